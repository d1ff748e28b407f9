/*
 * Registers the account while a loading screen shows, then logs in with the same credentials and
 * reports to RegisterActivity through a result code. A worker thread calls ServerUtil.setreginfo,
 * and a Handler created on the main thread posts the follow-up, so login, preference writes and
 * finishing run there. Result 1 means both calls succeeded, and result 2 means the account was
 * created but login failed. A failed registration only shows a toast and keeps this screen open.
 */
package com.evrelia.itaxi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.widget.TextView;

import com.evrelia.itaxi.util.ServerUtil;

/**
 * 注册页面
 */
public class RegisterinActivity extends CommonActivity {
	
	private String phone = null;
	private String pwd = null;
	private String name = null;
	private String sex = null;
	/**
	 * Written on the worker thread, then read in the runnable it posts afterwards, so the posted
	 * code sees the registration outcome.
	 */
	private boolean isRegister = false;
	/**
	 * Filled in onCreate; its heightPixels value is sent with the login call.
	 */
	DisplayMetrics dm = new DisplayMetrics();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		pref = getSharedPreferences("itaxitzuserinfo", MODE_PRIVATE);
		TextView txtMessage = (TextView)findViewById(R.id.txtMessage);
		txtMessage.setText("正在注册，请稍等...");
		
		phone = getIntent().getStringExtra("phone");
		pwd = getIntent().getStringExtra("pwd");
		name = getIntent().getStringExtra("name");
		sex = getIntent().getStringExtra("sex");
		isRegister = false;
		// Created on the main thread, so runnables posted from the worker run there.
		final Handler handler = new Handler();
        Thread thread = new Thread(new Runnable(){
            public void run() {
            	isRegister = ServerUtil.setreginfo(phone, pwd, name, sex);
            	handler.post(new Runnable() {
                    public void run() {
                    	if(isRegister){
                    		// The last position comes from preferences with "0" as fallback, so a
                    		// first run logs in at 0,0. This call runs on the main thread inside
                    		// the posted runnable.
                    		boolean bResult = ServerUtil.Login(phone, pwd, Double.parseDouble(pref.getString("lastlat", "0")), Double.parseDouble(pref.getString("lastlon", "0")), dm.heightPixels);
                    		if(bResult&&ServerUtil.serviceCenterInfo!=null){
                    			// Written only when login succeeds and serviceCenterInfo is set.
                    			// It stores the account, password, service-centre phone and city
                    			// code, and sets versioncheck and shakeauto to 0. commit writes
                    			// synchronously before the activity finishes.
                    			editor = pref.edit();
                    			editor.putString("loginphone", ServerUtil.serviceCenterInfo.getPhone());
                    			editor.putString("loginaccount", phone);
                    			editor.putString("loginpwd", pwd);
                    			editor.putInt("loginauto", 1);
                    			editor.putInt("versioncheck", 0);
                    			editor.putInt("shakeauto", 0);
                    			editor.putString("citycode", ServerUtil.serviceCenterInfo.getCityCode());
                    			editor.commit();
                    			Intent intent = new Intent();
                            	RegisterinActivity.this.setResult(1, intent);
                            	RegisterinActivity.this.finish();
                            	RegisterinActivity.this.overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
                    		} else {
                    			Intent intent = new Intent();
                            	RegisterinActivity.this.setResult(2, intent);
                            	RegisterinActivity.this.finish();
                            	RegisterinActivity.this.overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
                    		}
                    	} else toast("操作失败", true, 1);
                    }
                });
            }
        });
        thread.start();
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Only the menu key is handled; every other key returns false without calling
		// super.onKeyDown.
		boolean handled = false;
		if(keyCode == KeyEvent.KEYCODE_MENU){ 
			openOptionsMenu();
			handled = true;
		}
		return handled;
	}
}
