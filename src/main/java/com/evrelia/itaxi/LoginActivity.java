/*
 * Collects phone and password, checks that neither is empty, and hands them to LogininActivity
 * with request code 1; only result 1 from there counts as logged in. On success this screen closes
 * and opens the guide if the guideauto preference is still 0, or MainActivity otherwise. Back,
 * register and the back key all replace this screen rather than stacking on top of it.
 */
package com.evrelia.itaxi;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.evrelia.itaxi.ui.MyEditText;

/**
 * 登录页面
 */
public class LoginActivity extends CommonActivity {

	private MyEditText txtPhone = null;
	private MyEditText txtPwd = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		pref = getSharedPreferences("itaxitzuserinfo", MODE_PRIVATE);

		// loginaccount is only read in this class; the empty default leaves the field blank on
		// first use.
		txtPhone = (MyEditText) findViewById(R.id.txtPhone);
		// 显示上次登录的账号
		txtPhone.setText(pref.getString("loginaccount", ""));
		txtPwd = (MyEditText) findViewById(R.id.txtPwd);

		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});

		Button btnLogin = (Button) findViewById(R.id.btnLogin);
		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closePD();
				// Only empty text is rejected; the format is not checked here.
				if ("".equals(txtPhone.getText().toString())) toast("手机号码不能为空", false, 1);
				else if ("".equals(txtPwd.getText().toString())) toast("密码不能为空", false, 1);
				else {
					// 登录在LogininActivity中进行，结果1表示登录成功
					Intent intent = new Intent(LoginActivity.this, LogininActivity.class);
					intent.putExtra("phone", txtPhone.getText().toString());
					intent.putExtra("pwd", txtPwd.getText().toString());
					startActivityForResult(intent, 1);
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}
			}
		});

		// 忘记密码
		Button btnPwd = (Button) findViewById(R.id.btnPwd);
		btnPwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closePD();
				startActivity(new Intent(LoginActivity.this, ResetPwdActivity.class));
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});

		// 注册
		Button btnReg = (Button) findViewById(R.id.btnReg);
		btnReg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closePD();
				// Finishing before starting RegisterActivity removes the login page from the
				// stack.
				finish();
				startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
	}

	// 返回入口页面
	private void goBack() {
		closePD();
		finish();
		// EntryActivity is started fresh, so back lands there even when EntryActivity is not in
		// the back stack.
		startActivity(new Intent(this, EntryActivity.class));
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			openOptionsMenu();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1 && resultCode == 1) {
			// finish comes first, so login leaves the stack. In the code here guideauto is set to
			// 1 only by GuideActivity's start button, so until it is pressed every login goes
			// through the guide, which then opens MainActivity because of register "1".
			finish();
			// 未看过功能引导时先进入引导页面
			if (pref.getInt("guideauto", 0) == 0) {
				Intent intent = new Intent(this, GuideActivity.class);
				intent.putExtra("register", "1");
				startActivity(intent);
			} else {
				startActivity(new Intent(this, MainActivity.class));
			}
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		// Calling super keeps CommonActivity's close-on-result-8 handling for messages shown with
		// alert.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
