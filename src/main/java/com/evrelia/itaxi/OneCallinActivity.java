/*
 * Shows a waiting screen while a background thread polls the service center for a taxi at the
 * intent's lat and lon. When a poll reports state "1", the driver and car fields are copied into
 * the result intent with code 1 and the screen finishes. When the tries run out, OneTipActivity
 * opens with request 17 and its result is passed straight back to this screen's caller. Polling
 * asks and counts only while isrun is true; onResume sets it, and onPause, onDestroy and the back
 * key clear it. A screen-bright wake lock is held from onResume to onPause.
 */
package com.evrelia.itaxi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.widget.TextView;

import com.evrelia.itaxi.dto.OneCallInfo;
import com.evrelia.itaxi.util.ServerUtil;

public class OneCallinActivity extends CommonActivity {
	private volatile Thread callThread = null;
	private PowerManager.WakeLock mWakeLock;
	
	
	private TextView txtMessage;
	private TextToSpeech tts;
	
	public int isplay=0;
	public volatile boolean isrun = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);
		pref = getSharedPreferences("itaxitzuserinfo", MODE_PRIVATE);
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "OneCallinActivity");
		txtMessage = (TextView) findViewById(R.id.txtMessage);
		String mes="正在为您招车...";
		txtMessage.setText(mes);
		PlayTTS("正在为您招车");
		
		
		callThread = new Thread(new Runnable() {
		     public void run() {
		    	 isplay=0;
		    	 Intent in = getIntent();
		    	 final OneCallInfo oneinfo = new OneCallInfo();
		    	 oneinfo.setLat(in.getStringExtra("lat"));
		    	 oneinfo.setLon(in.getStringExtra("lon"));
		    	 // The center gives up after OneCallTime seconds, asked every OneCallState seconds while
		    	 // this screen shows; the thread lives as long as the screen (until onDestroy drops it).
		    	 int wait = Integer.parseInt(ServerUtil.serviceCenterInfo.getOneCallState());
		    	 // Example: OneCallTime 60 and OneCallState 5 give 12 tries, 5 s apart.
		    	 // OneCallTime 3 with OneCallState 5 gives 3/5 = 0, which is raised to 1 try.
		    	 int tries = Math.max(1, Integer.parseInt(ServerUtil.serviceCenterInfo.getOneCallTime()) / wait);
		         // onDestroy nulls callThread, which ends this loop at its next check.
		         while(callThread != null && !isFinishing()){
		        	 if(isrun && ServerUtil.getOneClickInfo(oneinfo, in.getStringExtra("from"), in.getStringExtra("to"), in.getStringExtra("fromcost"), in.getStringExtra("city"))
		        			 && "1".equals(oneinfo.getState())){
		        		 // Switches to the UI thread to set the result and finish; the worker
		        		 // returns at once.
		        		 runOnUiThread(new Runnable() {
		        			 public void run() {
		        				 Intent intent = new Intent();
		        				 String[] keys = {"Suid","Vname","Phone","BussNo","Model","DriverName","Company","DriverID","Opid","Trano","OutTime","CarLon","CarLat"};
		        				 String[] values = {oneinfo.getSuid(),oneinfo.getVname(),oneinfo.getPhone(),oneinfo.getBussNo(),oneinfo.getModel(),oneinfo.getDriverName(),oneinfo.getCompany(),oneinfo.getDriverID(),oneinfo.getOpid(),oneinfo.getTrano(),oneinfo.getOutTime(),oneinfo.getCarLon(),oneinfo.getCarLat()};
		        				 for(int i=0;i<keys.length;i++) intent.putExtra(keys[i], values[i]);
		        				 setResult(1, intent);
		        				 finish();
		        			 }
		        		 });
		        		 return;
		        	 }
		        	 // Paused rounds neither poll nor use up tries; the thread only sleeps until
		        	 // isrun is set again.
		        	 if(isrun && --tries<=0){
		        		 runOnUiThread(new Runnable() {
		        			 public void run() {
		        				 if(!isFinishing()) startActivityForResult(new Intent(OneCallinActivity.this, OneTipActivity.class), 17);
		        			 }
		        		 });
		        		 return;
		        	 }
		        	 try {
		        		 Thread.sleep(wait*1000);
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
			callThread.interrupt();
		}
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		isrun=false;
		callThread = null;
		if(tts!=null) tts.shutdown();
		super.onDestroy();
	}
	
	private void PlayTTS(final String text){
		// Speech plays unless the stored playtts preference holds a value other than 1; 1 is also
		// the default.
		if(pref.getInt("playtts", 1)==1){
			tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
				public void onInit(int status) {
					if(status==TextToSpeech.SUCCESS) tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				}
			});
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 无车应答：以提示页的结果结束
		if(requestCode==17){
			// OneTipActivity returns code 17 after its delay, so in that case the caller receives
			// 17.
			setResult(resultCode, data);
			finish();
		}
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
