/*
 * Has no layout of its own: it forwards the taxiInfo array to CallActivity and finishes in
 * onCreate, so it never stays in the back stack.
 */
package com.evrelia.itaxi;

import android.content.Intent;
import android.os.Bundle;

/**
 * 即时招车：把所选车辆("taxiInfo")交给CallActivity拨打，calltype "0"表示即时叫车
 */
public class DispatchActivity extends CommonActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(this, CallActivity.class);
		intent.putExtra("taxiInfo", getIntent().getStringArrayExtra("taxiInfo"));
		intent.putExtra("calltype", "0");
		startActivity(intent);
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
