/*
 * Loading screen showing a version-check message. It stores itself in the static instance field on
 * creation, so other code can reach the running screen. Only the menu key is handled.
 */
package com.evrelia.itaxi;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

/**
 * 检查支付宝是否为安全支付版本
 */
public class CheckAlipayActivity extends CommonActivity {

	public static CheckAlipayActivity instance = null;

	/**
	 * 第一次初始化页面
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);
		// 注册
		instance = this;

		// 设置标题信息
		TextView txtMessage = (TextView) findViewById(R.id.txtMessage);
		txtMessage.setText("正在检测安全支付服务版本");

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean nRet = false;
		// 按下菜单按钮
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			openOptionsMenu();
			nRet = true;
		}
		return nRet;
	}

}
