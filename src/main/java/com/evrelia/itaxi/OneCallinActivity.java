package com.evrelia.itaxi;

import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.widget.TextView;

import com.evrelia.itaxi.util.ServerUtil;

/**
 * Waiting screen shown while a car is being called. It keeps the screen bright while visible.
 */
public class OneCallinActivity extends CommonActivity {
	private Thread callThread = null;
	private PowerManager.WakeLock mWakeLock;
	
	
	private TextView txtMessage;
	
	public int isplay=0;
	public boolean isrun = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);
		pref = getSharedPreferences("itaxitzuserinfo", 0);
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// The lock is acquired in onResume and released in onPause. These two calls must stay
		// paired.
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "OneCallinActivity");
		txtMessage = (TextView) findViewById(R.id.txtMessage);
		String mes="正在为您招车...";
		txtMessage.setText(mes);
		PlayTTS("正在为您招车");
		
		
		callThread = new Thread(new Runnable() {
		     public void run() {
		    	 isplay=0;
		         while(true){
		        	 try {
		        		 // The interval is getOneCallState() in seconds, so "5" gives 5000 ms. A
		        		 // non-numeric value throws NumberFormatException.
		        		 Thread.sleep(Integer.parseInt(ServerUtil.serviceCenterInfo.getOneCallState())*1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
		         }
		     }
		 }); 
		callThread.start();
	}
	
	@Override
	protected void onResume() {
		mWakeLock.acquire();
		isrun=true;
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		mWakeLock.release();
		isrun=false;
		if (callThread != null) {
			// The interrupt only cuts short the current sleep.
			callThread.interrupt();
		}
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		isrun=false;
		super.onDestroy();
	}
	
	private void PlayTTS(String tts){
		pref.getInt("playtts", 1);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			openOptionsMenu();
			return true;
		}else if (keyCode == KeyEvent.KEYCODE_BACK) {
			isrun = false;
			closePD();
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		return super.onKeyDown(keyCode, msg);
	}
	
}
