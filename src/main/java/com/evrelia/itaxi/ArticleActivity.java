/*
 * Shows the terms layout, which carries all of the content; the only logic is the back button,
 * which closes the page with a fade.
 */
package com.evrelia.itaxi;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * 使用条款和隐私政策
 */
public class ArticleActivity extends CommonActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.article);

		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
	}
}
