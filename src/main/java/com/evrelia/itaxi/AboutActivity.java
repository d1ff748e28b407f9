/*
 * Shows the app version, links to the terms page and shows the service center's fault-report phone
 * number. Tapping that number opens CallActivity with a taxiInfo array built here, so reporting a
 * fault uses the same dialing screen as calling a taxi.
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
 * 关于：版本、使用条款、服务中心报障电话
 */
public class AboutActivity extends CommonActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);

		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});

		((TextView) findViewById(R.id.txtVersion)).setText("V" + ServerUtil.ver);

		LinearLayout btnAticle = (LinearLayout) findViewById(R.id.btnAticle);
		btnAticle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(AboutActivity.this, ArticleActivity.class));
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});

		// Read once when the screen is created and captured as final for the click handler, so a
		// number that changes later is not seen until the screen is opened again.
		final String reportPhone = ServerUtil.serviceCenterInfo.getReportPhone();
		((TextView) findViewById(R.id.txtReportPhone)).setText(reportPhone);
		// 报障电话同样经CallActivity拨打：0位为"-1"，1、2位为电话
		LinearLayout btnReportPhone = (LinearLayout) findViewById(R.id.btnReportPhone);
		btnReportPhone.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A null or empty number makes the tap do nothing.
				if (reportPhone != null && !"".equals(reportPhone)) {
					// Thirteen slots match the size OneCallActivity uses for its taxiInfo array;
					// every slot after index 2 stays null.
					String[] taxiInfoArray = new String[13];
					taxiInfoArray[0] = "-1";
					taxiInfoArray[1] = reportPhone;
					taxiInfoArray[2] = reportPhone;
					Intent intent = new Intent(AboutActivity.this, CallActivity.class);
					intent.putExtra("taxiInfo", taxiInfoArray);
					intent.putExtra("iscall", "1");
					startActivity(intent);
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}
			}
		});
	}
}
