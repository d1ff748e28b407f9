/*
 * Dialog-style screen that shows a title and message taken from its launching intent and closes on
 * Yes or No. The static instance points to the most recently created screen. Yes may acknowledge
 * the message through CommonActivity.publishMessage, and when isclose is set it returns result 8,
 * so a MapCommonActivity caller finishes too. No just closes, and its view is hidden unless istwo
 * is set.
 */
package com.evrelia.itaxi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrelia.itaxi.util.ServerUtil;

public class MessageActivity extends Activity {
	public static MessageActivity instance = null;
	private String title = null;
	private String mes = null;
	private boolean isclose = false;
	private boolean istwo = false;
	private String mesid = null;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message);
		instance = this;
		title = getIntent().getStringExtra("show_title");
		mes = getIntent().getStringExtra("show_message");
		isclose = getIntent().getBooleanExtra("isclose", false);
		istwo = getIntent().getBooleanExtra("istwo", false);
		mesid = getIntent().getStringExtra("mesid");
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		// A null or empty title falls back to the app name string.
		if (title==null || "".equals(title)) {
			title = getString(R.string.appname);
		}
		txtTitle.setText(title);
		TextView txtMessage = (TextView) findViewById(R.id.txtMessage);
		txtMessage.setText(mes);
		LinearLayout btnYes = (LinearLayout) findViewById(R.id.btnYes);
		btnYes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mesid!=null && !"".equals(mesid)) {
					// mesid is split on the pipe. If the second field is "1", an acknowledgement
					// made of the user id, the first field and the received text is published; for
					// example "42|1" sends userID|42|已收到.
					if ("1".equals(mesid.split("\\|")[1])) {
						CommonActivity.publishMessage("AL/A2", ServerUtil.serviceCenterInfo.getUserID() + "|"+mesid.split("\\|")[0]+"|已收到");
					}
				}
				if (isclose) {
					Intent intent = new Intent();
	            	MessageActivity.this.setResult(8, intent);
				}
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				
			}
		});
		LinearLayout btnNo = (LinearLayout) findViewById(R.id.btnNo);
		LinearLayout viewNo = (LinearLayout) findViewById(R.id.viewNo);
		btnNo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		if (!istwo) {
			viewNo.setVisibility(View.GONE);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			openOptionsMenu();
			return true;
		}
		// Only the menu key is consumed; all other keys, back included, skip Activity's own
		// onKeyDown.
		return false;
	}
	
}
