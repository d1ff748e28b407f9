/*
 * Payment-password menu: the back button closes the screen with a fade, and two rows open the
 * password-edit and reset screens.
 */
package com.evrelia.itaxi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * 类名：PwdActivity <br>
 * 功能：支付密码 <br>
 */
public class PwdActivity extends CommonActivity {

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pwd);

		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});

		// Rows are LinearLayouts used as buttons, and each opens its screen with the same fade
		// animation as Back.
		LinearLayout btnEdit = (LinearLayout) findViewById(R.id.btnEdit);
		btnEdit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(PwdActivity.this, EditPwdActivity.class));
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});

		LinearLayout btnGive = (LinearLayout) findViewById(R.id.btnGive);
		btnGive.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The btnGive row opens ResetPwdActivity; this screen stays on the back stack.
				startActivity(new Intent(PwdActivity.this, ResetPwdActivity.class));
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});

	}
}
