/*
 * Shows the user's registration profile, read from the shared ServerUtil.serviceCenterInfo object.
 * Each row opens an edit screen. Because onResume re-reads the profile fields, values changed
 * there appear on return. The three rating counts are set only once, in onCreate. The mail row
 * turns the mail state code into a label and triggers a state check while the address is
 * unverified.
 */
package com.evrelia.itaxi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrelia.itaxi.util.ServerUtil;

/**
 * 类名：RegInfoActivity <br>
 * 功能：注册信息 <br>
 */
public class RegInfoActivity extends CommonActivity {

	private TextView txtName = null;

	private TextView txtSex = null;

	private TextView txtArea = null;

	private TextView txtPhone = null;

	private TextView txtMail = null;

	private LinearLayout btnName = null;

	private LinearLayout btnSex = null;

	private LinearLayout btnArea = null;

	private LinearLayout btnPhone = null;

	private LinearLayout btnMail = null;

	/**
	 * Row click listeners are wired here once; the text fields are filled in onResume, not here.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reginfo);

		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		txtName = (TextView) findViewById(R.id.txtName);
		txtSex = (TextView) findViewById(R.id.txtSex);
		txtArea = (TextView) findViewById(R.id.txtArea);
		txtPhone = (TextView) findViewById(R.id.txtPhone);
		txtMail = (TextView) findViewById(R.id.txtMail);

		btnName = (LinearLayout) findViewById(R.id.btnName);
		btnName.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(RegInfoActivity.this, EditNameActivity.class));
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});

		btnSex = (LinearLayout) findViewById(R.id.btnSex);
		btnSex.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(RegInfoActivity.this, EditSexActivity.class));
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});

		btnArea = (LinearLayout) findViewById(R.id.btnArea);
		btnArea.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

			}
		});

		btnPhone = (LinearLayout) findViewById(R.id.btnPhone);
		btnPhone.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(RegInfoActivity.this, EditPhoneActivity.class));
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});

		btnMail = (LinearLayout) findViewById(R.id.btnMail);
		btnMail.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(RegInfoActivity.this, EditMailActivity.class));
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});

		TextView txtAssess1 = (TextView) findViewById(R.id.txtAssess1);
		TextView txtAssess2 = (TextView) findViewById(R.id.txtAssess2);
		TextView txtAssess3 = (TextView) findViewById(R.id.txtAssess3);
		// Counts are wrapped in brackets, for example 5 becomes "(5)". They are not refreshed in
		// onResume.
		txtAssess1.setText("(" + ServerUtil.serviceCenterInfo.getGoodAssess() + ")");
		txtAssess2.setText("(" + ServerUtil.serviceCenterInfo.getBadAssess() + ")");
		txtAssess3.setText("(" + ServerUtil.serviceCenterInfo.getFailure() + ")");
	}

	/**
	 * Runs after onCreate and after each return from an edit screen, so the shown fields track
	 * serviceCenterInfo.
	 */
	protected void onResume() {
		super.onResume();
		txtName.setText(ServerUtil.serviceCenterInfo.getName());
		txtSex.setText(ServerUtil.serviceCenterInfo.getSex());
		txtArea.setText(ServerUtil.serviceCenterInfo.getUserCity());
		txtPhone.setText(ServerUtil.serviceCenterInfo.getPhone());
		// State "0" means no mail is bound and "1" bound but unverified. Any other value except
		// "2" leaves the label unchanged.
		if ("0".equals(ServerUtil.serviceCenterInfo.getMailState())) {
			txtMail.setText("未绑定");
		}
		else if ("1".equals(ServerUtil.serviceCenterInfo.getMailState())) {
			txtMail.setText("未验证");
			ServerUtil.mailState();
		}
		// A separate if rather than else-if, evaluated after ServerUtil.mailState(), so it sees
		// whatever state that call leaves.
		if ("2".equals(ServerUtil.serviceCenterInfo.getMailState())) {
			txtMail.setText("已验证");
		}
	}
}
