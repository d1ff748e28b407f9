/*
 * Submits a complaint on a background thread while the loading layout is shown, then closes
 * itself. It returns result 1 if ServerUtil.addComplaint succeeded and 2 otherwise, and all inputs
 * come from the launching intent's extras.
 */
package com.evrelia.itaxi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.TextView;

import com.evrelia.itaxi.util.ServerUtil;

/**
 * 提交投诉：结果1成功，2失败
 */
public class ComplaintinActivity extends CommonActivity {

	private boolean added = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);

		TextView txtMessage = (TextView) findViewById(R.id.txtMessage);
		txtMessage.setText("正在提交，请稍等...");

		final Intent data = getIntent();
		final Handler handler = new Handler();
		// 开启线程提交投诉信息，结果通过setResult返回
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				added = ServerUtil.addComplaint(data.getStringExtra("comptype"),
						data.getByteArrayExtra("buffer"), data.getStringExtra("txtCar"),
						data.getStringExtra("sTime"), data.getStringExtra("areaid"));
				// The handler was made on the main thread, so setting the result and finishing
				// happen there rather than on the worker thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						setResult(added ? 1 : 2, new Intent());
						finish();
						overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					}
				});
			}
		});
		thread.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			openOptionsMenu();
			return true;
		}
		// Every key except Menu, Back included, returns false here without being passed to
		// Activity's own handling.
		return false;
	}
}
