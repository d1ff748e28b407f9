/*
 * Confirmation dialog for cancelling a booking that reports the user's choice back to the caller.
 * The message keeps the layout's default text unless the "onecall" extra is 1 or the service
 * centre's city code equals ServerConfig.QCCITY. Confirming sets result code 3 and closes. The
 * cancel button and the back key close without setting a result.
 */
package com.evrelia.itaxi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrelia.itaxi.util.ServerConfig;
import com.evrelia.itaxi.util.ServerUtil;

/**
 * 显示取消预约提示页面
 */
public class CancleBookActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.canclebook);

		TextView txtMes = (TextView) findViewById(R.id.txtMes);
		// The onecall check comes first, so for a one-call order the city hint is never shown.
		if(getIntent().getIntExtra("onecall", 0)==1){
			txtMes.setText(getString(R.string.canclebookhint2));
		}else if(ServerConfig.QCCITY.equals(ServerUtil.serviceCenterInfo.getCityCode())){
			txtMes.setText(getString(R.string.canclebookhint3));
		}
		// 确认按钮
		LinearLayout btnYes = (LinearLayout) findViewById(R.id.btnYes);

		// 为确认按钮注册监听事件
		btnYes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 返回确认取消的结果
				Intent intent = new Intent();
				// Result code 3 tells the caller the user confirmed; the empty intent carries no
				// data.
				CancleBookActivity.this.setResult(3, intent);
				finish();
				// 设置切换动画，淡入淡出
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}

		});

		// 取消按钮
		LinearLayout btnNo = (LinearLayout) findViewById(R.id.btnNo);

		// 为取消按钮注册监听事件
		btnNo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 关闭当前页面
				finish();
				// 设置切换动画，淡入淡出
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}

		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the menu key is reported as handled. The back key closes the screen but still
		// returns false.
		boolean nRet = false;
		// 按下菜单按钮
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			openOptionsMenu();
			nRet = true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			// 设置切换动画，淡入淡出
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
		return nRet;
	}

}
