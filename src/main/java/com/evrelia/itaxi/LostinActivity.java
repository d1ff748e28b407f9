/*
 * Shows a waiting screen while the lost-item data passed in the "lostinfo" extra is sent to the
 * server on a background thread. The outcome comes back to the main thread through a Handler,
 * which finishes the screen with result code 1 on success or 2 on failure. A caller that started
 * this screen for a result reads that code.
 */
package com.evrelia.itaxi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.TextView;

import com.evrelia.itaxi.dto.LostAddInfo;
import com.evrelia.itaxi.util.ServerUtil;

/**
 * 提交遗失信息类
 */
public class LostinActivity extends CommonActivity {

	/**
	 * Serialized copy taken from the starting intent; passed unchanged to ServerUtil.addLost.
	 */
	private LostAddInfo lostinfo = null;
	private boolean added = false;

	/**
	 * 
	 * Activity被首次创建的时候会调用
	 * 
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);

		TextView txtMessage = (TextView) findViewById(R.id.txtMessage);
		txtMessage.setText("正在提交，请稍等...");

		lostinfo = (LostAddInfo) getIntent().getSerializableExtra("lostinfo");

		// Created on the main thread in onCreate, so runnables posted to it run on the main
		// thread, where setResult and finish belong.
		final Handler handler = new Handler();
		// 开启线程提交遗失信息，结果通过setResult返回
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs off the main thread; the main thread reads added only in the runnable
				// posted after this write.
				added = ServerUtil.addLost(lostinfo);

				handler.post(new Runnable() {
					@Override
					public void run() {
						if (added) {
							Intent intent = new Intent();
							// setResult must come before finish so the code reaches the caller;
							// the empty Intent carries no data, only the code.
							setResult(1, intent);
							finish();
							overridePendingTransition(android.R.anim.fade_in,
									android.R.anim.fade_out);

						} else {
							Intent intent = new Intent();
							setResult(2, intent);
							finish();
							overridePendingTransition(android.R.anim.fade_in,
									android.R.anim.fade_out);
						}
					}
				});
			}
		});
		// 开始执行线程
		thread.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key opens the options menu; every other key, back included, returns false
		// without reaching the superclass.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			openOptionsMenu();
			return true;
		}
		return false;
	}

}
