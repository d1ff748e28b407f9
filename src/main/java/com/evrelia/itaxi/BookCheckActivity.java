/*
 * Asks the user to confirm a booking by showing the time text and both addresses, then finishes
 * with a result code that BookAddActivity reads: 3 for yes, 4 for no, 5 for back. Only 3 makes
 * BookAddActivity go on and send the booking.
 */
package com.evrelia.itaxi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BookCheckActivity extends Activity {
	public TextView txtMessage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.bookcheck);

		txtMessage = (TextView) findViewById(R.id.txtMessage);
		
		String onads = this.getIntent().getStringExtra("onad");
		// Addresses longer than 8 characters are cut, e.g. a 12-character address shows its first
		// 8 followed by "...".
		if (onads.length() > 8) {
			onads = onads.substring(0, 8) + "...";
		}
		String offads = this.getIntent().getStringExtra("offad");
		if (offads.length() > 8) {
			offads = offads.substring(0, 8) + "...";
		}
		
		// Fills the format string with time, pickup and drop-off, in that order.
		txtMessage.setText(String.format(getString(R.string.bookcheck_content), this.getIntent().getStringExtra("ontime"), onads, offads));

		LinearLayout btnYes = (LinearLayout) findViewById(R.id.btnYes);
		btnYes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				// 关闭当前窗口，返回预约添加界面
				BookCheckActivity.this.setResult(3, intent);
				BookCheckActivity.this.finish();
				BookCheckActivity.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});

		LinearLayout btnNo = (LinearLayout) findViewById(R.id.btnNo);
		btnNo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// BookAddActivity ignores result 4, so the form stays as it was.
				Intent intent = new Intent();
				// 关闭当前窗口，返回预约添加界面
				BookCheckActivity.this.setResult(4, intent);
				BookCheckActivity.this.finish();
				BookCheckActivity.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			this.openOptionsMenu();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			// 关闭当前窗口，返回预约添加页面
			setResult(5, intent);
			finish();
			overridePendingTransition(
					android.R.anim.fade_in, android.R.anim.fade_out);
			// Back finishes with result 5 and still returns false, so the key is reported as not
			// handled.
			return false;
		} else {
			return false;
		}
	}
}
