/*
 * Generic screen for long text whose only inputs are two intent extras. Any caller can reuse it by
 * setting them, and back closes it with the usual fade.
 */
package com.evrelia.itaxi;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * 显示一段较长的文字："detailTitle"为标题，"detailContent"为内容
 */
public class DetailActivity extends CommonActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail);

		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});

		((TextView) findViewById(R.id.txttop)).setText(getIntent().getStringExtra("detailTitle"));
		((TextView) findViewById(R.id.txtContent)).setText(getIntent().getStringExtra("detailContent"));
	}
}
