/*
 * Shows a notice whose title, text and flags come from intent extras, and plays a sound each time
 * it is created. The confirm button may send a "received" reply through
 * CommonActivity.publishMessage, sets result code 8 when asked to, and closes. A second button
 * that only closes is shown only when the "istwo" extra is true. The latest created screen is kept
 * in a static field for code outside this class.
 */
package com.evrelia.itaxi;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrelia.itaxi.util.ServerUtil;

/**
 * 公告详情类
 */
public class MQTTMessageActivity extends Activity {

	/**
	 * Assigned the newest instance in onCreate; nothing in this class resets it.
	 */
	public static MQTTMessageActivity instance = null;

	private String title = null;
	private String mes = null;
	// 确认后是否返回结果码8
	private boolean isclose = false;
	// 是否显示两个按钮
	private boolean istwo = false;
	/**
	 * Expected as "id|flag" fields split on '|'; read only by the confirm button.
	 */
	private String mesid = null;

	/**
	 * 
	 * Activity被首次创建的时候会调用
	 * 
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mqttmessage);

		// Plays the sound each time the activity is created, including recreation, and releases
		// the player when it ends.
		MediaPlayer mediaPlayer = MediaPlayer.create(this,R.raw.smsmusic);
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		mediaPlayer.start();
		
		// ----全局变量----//
		instance = this;

		// 获取传过来的参数
		title = getIntent().getStringExtra("show_title");
		mes = getIntent().getStringExtra("show_message");
		isclose = getIntent().getBooleanExtra("isclose", false);
		istwo = getIntent().getBooleanExtra("istwo", false);
		mesid = getIntent().getStringExtra("mesid");

		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		// A missing or empty title falls back to the app name string.
		if (title == null || "".equals(title)) {
			title = getString(R.string.appname);
		}
		txtTitle.setText(title);

		TextView txtMessage = (TextView) findViewById(R.id.txtMessage);
		txtMessage.setText(mes);

		LinearLayout btnYes = (LinearLayout) findViewById(R.id.btnYes);
		btnYes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 是否需要回复已收到
				if (mesid != null && !"".equals(mesid)) {
					// A non-empty mesid must hold at least two '|'-separated fields. For example
					// "57|1" gives flag "1", so the published text is the user ID, "|57|", then
					// the received text; "57|0" publishes nothing.
					String issuemes = mesid.split("\\|")[1];
					if ("1".equals(issuemes)) {
						// 发送已收到
						CommonActivity.publishMessage("AL/A2", ServerUtil.serviceCenterInfo
								.getUserID()
								+ "|"
								+ mesid.split("\\|")[0]
								+ "|"
								+ "已收到");
					}
				}

				// Without isclose no result is set, so the caller gets the default canceled code
				// 0.
				if (isclose) {
					Intent intent = new Intent();
					setResult(8, intent);
				}

				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});

		LinearLayout btnNo = (LinearLayout) findViewById(R.id.btnNo);
		LinearLayout viewNo = (LinearLayout) findViewById(R.id.viewNo);
		btnNo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});

		// 是否只需要显示一个按钮
		if (!istwo) {
			// GONE rather than INVISIBLE, so the hidden part takes no room in the layout.
			viewNo.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same key handling as the other screens: menu opens options, anything else returns false.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			openOptionsMenu();
			return true;
		}
		return false;
	}

}
