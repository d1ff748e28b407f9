/*
 * Apology screen shown when no taxi has answered. It speaks the message if the playtts preference
 * allows, then after 10 seconds returns result 17 and finishes with a fade. Its speech engine is
 * shut down in onDestroy.
 */
package com.evrelia.itaxi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;

public class OneTipActivity extends Activity {
	SharedPreferences pref;
	private TextToSpeech tts;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading2);
		pref = getSharedPreferences("itaxitzuserinfo", MODE_PRIVATE);
		PlayTTS("很抱歉，您附近暂无空车应答，请稍后再试。");
		Handler handler = new Handler();
		// The Handler is created on the main thread, so the delayed task and its finish run on the
		// UI thread.
		handler.postDelayed(new Runnable(){
			public void run() {
				Intent intent = new Intent();
            	OneTipActivity.this.setResult(17, intent);
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		}, 10000);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			openOptionsMenu();
			return true;
		}
		// Only the menu key is consumed; all other keys skip Activity's own onKeyDown handling.
		return false;
	}
	
	private void PlayTTS(final String text){
		if(pref.getInt("playtts", 1)==1){
			tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
				public void onInit(int status) {
					if(status==TextToSpeech.SUCCESS) tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				}
			});
		}
	}
	
	@Override
	protected void onDestroy() {
		if(tts!=null) tts.shutdown();
		super.onDestroy();
	}
	
}
