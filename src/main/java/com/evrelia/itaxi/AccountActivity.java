/*
 * Shows the account's phone and balance and links to top-up and top-up history. The balance label
 * is filled in onResume rather than onCreate, so it shows the value held in
 * ServerUtil.serviceCenterInfo each time the screen comes back to the front.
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
 * 我的账户：余额、充值、充值记录
 */
public class AccountActivity extends CommonActivity {

	/**
	 * Set in onCreate and written in onResume, which always runs after onCreate, so it is non-null
	 * when used.
	 */
	private TextView txtMoney = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account);

		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});

		((TextView) findViewById(R.id.txtPhone)).setText(ServerUtil.serviceCenterInfo.getPhone());
		txtMoney = (TextView) findViewById(R.id.txtMoney);

		Button btnPay = (Button) findViewById(R.id.btnPay);
		btnPay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(AccountActivity.this, PayActivity.class));
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});

		LinearLayout btnHistory = (LinearLayout) findViewById(R.id.btnHistory);
		btnHistory.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(AccountActivity.this, PayListActivity.class));
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
	}

	/**
	 * The balance is read as a string and shown with the yuan suffix, e.g. "35" shows as 35元.
	 */
	@Override
	protected void onResume() {
		// 充值成功后PayActivity更新了余额，返回时重新显示
		txtMoney.setText(ServerUtil.serviceCenterInfo.getFreeMoney() + "元");
		super.onResume();
	}
}
