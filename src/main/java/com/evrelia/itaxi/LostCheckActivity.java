/*
 * Generic yes/no confirmation whose layout subclasses can replace. Yes returns result 3; no just
 * finishes, which leaves the caller with the default canceled result.
 */
package com.evrelia.itaxi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 提交遗失物品信息前的确认框：结果3表示确认
 */
public class LostCheckActivity extends CommonActivity {
	// 确认框的布局
	protected int layout = R.layout.lostcheck;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// AddressCheckActivity assigns layout in its constructor, which runs after the field
		// initializer and before onCreate reads it here.
		setContentView(layout);

		LinearLayout btnYes = (LinearLayout) findViewById(R.id.btnYes);
		btnYes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(3, new Intent());
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});

		LinearLayout btnNo = (LinearLayout) findViewById(R.id.btnNo);
		btnNo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
	}
}
