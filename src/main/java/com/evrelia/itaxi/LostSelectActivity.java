/*
 * Shows a choice between two lost-item forms and confirms a successful submission. Each entry
 * opens its own form activity for a result, and the back button closes this screen with a fade.
 * When a form returns, only the pair of request code 1 and result code 1 produces the confirmation
 * toast.
 */
package com.evrelia.itaxi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * 遗失物品选择类
 */
public class LostSelectActivity extends CommonActivity {

	/**
	 * 
	 * Activity被首次创建的时候会调用
	 * 
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lostselect);

		// 返回键
		Button btnBack = (Button) findViewById(R.id.btnBack);
		// Closing only this screen returns to whatever activity launched it.
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});

		LinearLayout btnLostOne = (LinearLayout) findViewById(R.id.btnLostOne);
		LinearLayout btnLostTwo = (LinearLayout) findViewById(R.id.btnLostTwo);
		btnLostOne.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LostSelectActivity.this,
						LostOneActivity.class);
				// Both entries use request code 1, so onActivityResult cannot tell which form came
				// back; only the result code decides what happens.
				startActivityForResult(intent, 1);

				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});
		btnLostTwo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LostSelectActivity.this,
						LostTwoActivity.class);
				startActivityForResult(intent, 1);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});
	}

	/**
	 * 接收提交遗失信息的回调函数
	 * 
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result, such as a form left with back (the default canceled code 0), shows
		// nothing and goes straight to the superclass.
		if (requestCode == 1 && resultCode == 1) {
			toast("提交成功", true, 0);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

}
