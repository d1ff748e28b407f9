/*
 * Displays the passenger's and the driver's scores and remarks exactly as the four string extras
 * myscore, myremark, driverscore and driverremark give them. Nothing is fetched, parsed or
 * formatted here, so the caller decides how every value reads on screen.
 */
package com.evrelia.itaxi;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * 评价信息：我的评价和司机的评价
 */
public class AssessInfoActivity extends CommonActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.assessinfo);

		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});

		((TextView) findViewById(R.id.txtMyScore)).setText(getIntent().getStringExtra("myscore"));
		((TextView) findViewById(R.id.txtMyRemark)).setText(getIntent().getStringExtra("myremark"));
		((TextView) findViewById(R.id.txtDriverScore)).setText(getIntent().getStringExtra("driverscore"));
		((TextView) findViewById(R.id.txtDriverRemark)).setText(getIntent().getStringExtra("driverremark"));
	}
}
