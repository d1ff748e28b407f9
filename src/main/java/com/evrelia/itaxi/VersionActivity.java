/*
 * Shows a checking screen and, two seconds later, reads the version state cached in
 * ServerUtil.serviceCenterInfo. A state of "0" returns result code 1 to the caller and closes the
 * screen; any other value, including null, keeps the screen open and shows a toast.
 */
package com.evrelia.itaxi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.TextView;

import com.evrelia.itaxi.util.ServerUtil;

public class VersionActivity extends CommonActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.loading);
		
		pref = getSharedPreferences("itaxitzuserinfo", MODE_PRIVATE);
		
		TextView txtMessage = (TextView) findViewById(R.id.txtMessage);
		
		txtMessage.setText("正在检查...");
		
		Handler handler = new Handler();
		
	    handler.postDelayed(new Runnable(){

			@Override
			public void run() {
				// Comparing from the literal sends a null VerState to the else branch instead of
				// throwing.
				if("0".equals(ServerUtil.serviceCenterInfo.getVerState())){
					Intent intent = new Intent();
					VersionActivity.this.setResult(1, intent);
					VersionActivity.this.finish();
					VersionActivity.this.overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
				}else{
					toast("已经是最新版本了",true,0);
				}
			}
	    }, 2000);

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean handled = false;
		
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			openOptionsMenu();
			handled = true;
		}
		
		return handled;
	}

}
