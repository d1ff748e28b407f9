/*
 * Shake screen: on create it stores shakeauto = 1 and loads an alert sound, then waits for either
 * a device shake, reported by ShakeListener, or a tap on the shake button. Both paths call Shake,
 * which hides the button, animates two halves apart and back together, stops the listener, plays
 * the sound, and after 2000 ms stops the sound and replaces this screen with the main screen.
 * onDestroy stops the listener and releases the sound pool.
 */
package com.evrelia.itaxi;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;

import com.evrelia.itaxi.adapter.ShakeListener;

import java.util.HashMap;

public class ShakeActivity extends CommonActivity {
	private Button mImgUp ;
	private Button mImgDn ;
	ShakeListener mShakeListener = null;				// 摇一摇查车
	private Button btnShake = null;
	// 声音池
	private SoundPool mySoundpool;
	/**
	 * Maps a local sound key to the sample id returned by SoundPool.load; only key 1, the alert,
	 * is loaded, so playSound must be called with 1.
	 */
	private HashMap<Integer, Integer> soundPoolMap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shake);
		
		pref = getSharedPreferences("itaxitzuserinfo", MODE_PRIVATE);	
		
		// Records that the shake screen has been opened; this is committed in the same preferences
		// file the other screens read.
		editor = pref.edit();
		editor.putInt("shakeauto", 1);
		editor.commit();	

		// Allows up to 4 simultaneous streams on the music stream; the sample loads
		// asynchronously, so a shake right after opening may start before it is ready.
		mySoundpool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
		soundPoolMap = new HashMap<Integer, Integer>();
		soundPoolMap.put(1, mySoundpool.load(this, R.raw.alert, 1));

		mImgUp = (Button) findViewById(R.id.shakeImgUp);
	    mImgDn = (Button) findViewById(R.id.shakeImgDown);
		btnShake = (Button) findViewById(R.id.btnShake);
		// Both the sensor callback and the button tap converge on Shake, so the behaviour is
		// identical whichever comes first.
		mShakeListener = new ShakeListener(this);
	    mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener(){

		@Override
		public void onShake() {
			Shake();
			
		}
    	  
      });
	
		btnShake.setOnClickListener(new View.OnClickListener(){
		
			@Override
			public void onClick(View v) {
				Shake();
			}
		});
		
		 
	}

	/**
	 * Hiding the button and stopping the listener keep a second tap or shake from starting another
	 * sequence during the 2000 ms wait.
	 */
	private void Shake() {
		 btnShake.setVisibility(View.GONE);
	     startAnim();  //开始动画
	     mShakeListener.stop();
	     // Keeps the stream id returned by play so the delayed task can stop exactly this playback
	     // before leaving.
	     final int stream = playSound(1,0);
	     Handler handler = new Handler();
	     // The 2000 ms delay equals the two 1000 ms animation phases, so the screen switches when
	     // the halves are back in place; MainActivity gets isshake = 1 to know it came from here.
	     handler.postDelayed(new Runnable(){
	      public void run() {
				// Left with back during the delay: the main screen is not opened.
				if (isFinishing()) return;
				mySoundpool.stop(stream);
				finish();
				startActivity(new Intent(ShakeActivity.this, MainActivity.class).putExtra("isshake", 1));
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	      }
	     }, 2000);
	}

	/**
	 * Each half runs two translations in one set: the first moves it 0.5 of its own height away
	 * over 0 to 1000 ms, the second starts at 1000 ms and moves it 0.5 back, so the sum returns it
	 * to its origin at 2000 ms.
	 */
	public void startAnim (){   //定义摇一摇动画动画
		 
		 // Passing true makes the children share the set's interpolator.
		 AnimationSet animup = new AnimationSet(true);
		 //高度向上偏移0.5
	     TranslateAnimation mytranslateanimup0 = new TranslateAnimation(
	       Animation.RELATIVE_TO_SELF, 0f,Animation.RELATIVE_TO_SELF
	       , 0f,Animation.RELATIVE_TO_SELF, 0f
	       ,Animation.RELATIVE_TO_SELF, -0.5f);
	     mytranslateanimup0.setDuration(1000);
	     //再向下偏移0.5，回到原位
	     TranslateAnimation mytranslateanimup1 = new TranslateAnimation(
	       Animation.RELATIVE_TO_SELF, 0f,Animation.RELATIVE_TO_SELF
	       , 0f,Animation.RELATIVE_TO_SELF, 0f
	       ,Animation.RELATIVE_TO_SELF, 0.5f);
	     mytranslateanimup1.setDuration(1000);
	     mytranslateanimup1.setStartOffset(1000);
	     animup.addAnimation(mytranslateanimup0);
	     animup.addAnimation(mytranslateanimup1);
	     //给相应的按钮添加动画
	     mImgUp.startAnimation(animup);

	     //向下移动动画
	     AnimationSet animdn = new AnimationSet(true);
	     // Mirror of the upper half: down 0.5 of its height first, then up 0.5, ending where it
	     // began.
	     TranslateAnimation mytranslateanimdn0 = new TranslateAnimation(
	       Animation.RELATIVE_TO_SELF, 0f,Animation.RELATIVE_TO_SELF
	       , 0f,Animation.RELATIVE_TO_SELF, 0f
	       ,Animation.RELATIVE_TO_SELF, 0.5f);
	     mytranslateanimdn0.setDuration(1000);
	     TranslateAnimation mytranslateanimdn1 = new TranslateAnimation(
	    	       Animation.RELATIVE_TO_SELF, 0f,Animation.RELATIVE_TO_SELF
	    	       , 0f,Animation.RELATIVE_TO_SELF, 0f
	    	       ,Animation.RELATIVE_TO_SELF, -0.5f);
	     mytranslateanimdn1.setDuration(1000);
	     mytranslateanimdn1.setStartOffset(1000);
	     animdn.addAnimation(mytranslateanimdn0);
	     animdn.addAnimation(mytranslateanimdn1);
	     mImgDn.startAnimation(animdn);

	   }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mShakeListener != null)
			mShakeListener.stop();
		// Releases the pool's native resources; the delayed task returns early once finishing, so
		// it does not stop a stream on a released pool.
		mySoundpool.release();
	}

	/**
	 * 摇一摇提示音，建议使用SoundPool ，避免开销
	 */
	private int playSound(int sound, int loop) {

		// Scales playback to the user's current music volume: for example current 6 of maximum 15
		// gives 6 / 15 = 0.4 for both channels.
		AudioManager mgr = (AudioManager) this
				.getSystemService(Context.AUDIO_SERVICE);
		float streamVolumeCurrent = mgr
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		float streamVolumeMax = mgr
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		float volume = streamVolumeCurrent / streamVolumeMax;
		// Priority 1, the given loop count (0 plays once) and rate 1f, normal speed; returns the
		// stream id, or 0 when playback could not start.
		return mySoundpool.play(soundPoolMap.get(sound), volume, volume, 1, loop, 1f);
	}
	
	/**
	 * The menu key opens the options menu and is consumed; other keys use the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU)
		{
			openOptionsMenu();
			return true;	
		}
		else
			return super.onKeyDown(keyCode, event);
	}
}
