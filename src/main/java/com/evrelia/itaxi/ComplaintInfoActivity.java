/*
 * Shows one complaint record that arrives as a string array under the "compInfo" extra, filling
 * labels from fixed indices. When index 18 holds anything other than the literal "NULL", the text
 * content is hidden and a play button streams audio from that value. The content and opinion rows
 * open DetailActivity with a fixed title and the full text. The single MediaPlayer field is shared
 * by the play button, the background preparation thread and the lifecycle callbacks: onPause
 * releases it and clears playStatus, and onResume creates a fresh one.
 */
package com.evrelia.itaxi;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ComplaintInfoActivity extends CommonActivity {
	private Button btnPlay;
	private RelativeLayout viewPlay;
	private ImageView imgResult;
	private ImageView txtContentImg;
	private LinearLayout btnContent;
	private LinearLayout btnResult;
	/**
	 * Indices follow the list screen's packing: 2 type label, 4 accept time, 7 car code, 9 travel
	 * time, 12 status label, 13 opinion, 14 processer, 16 process date, 18 attachment, 19 full
	 * content.
	 */
	private String[] compInfoArray;
	
	private TextView txtContentTitle;
	private MediaPlayer player;
	/**
	 * Created during construction on the main thread, so runnables posted from the preparation
	 * thread run on the UI thread.
	 */
	private Handler handler = new Handler();
	/**
	 * True from a play request until pause, completion, failed preparation or onPause; the play
	 * button toggles on it.
	 */
	private boolean playStatus = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.complaintinfo);
		btnPlay = (Button) findViewById(R.id.btnPlay);
		viewPlay = (RelativeLayout) findViewById(R.id.viewPlay);
		viewPlay.setVisibility(View.GONE);
		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});
		Intent intent = this.getIntent();
		compInfoArray = intent.getStringArrayExtra("compInfo");
		
		TextView txtType = (TextView) findViewById(R.id.txtType);
		txtType.setText(compInfoArray[2]);
		TextView txtVname = (TextView) findViewById(R.id.txtVname);
		txtVname.setText(compInfoArray[7]);
		TextView txtATime = (TextView) findViewById(R.id.txtATime);
		txtATime.setText(compInfoArray[9]);
		TextView txtBTime = (TextView) findViewById(R.id.txtBTime);
		txtBTime.setText(compInfoArray[4]);
		TextView txtStatus = (TextView) findViewById(R.id.txtStatus);
		txtStatus.setText(compInfoArray[12]);
		TextView txtContent = (TextView) findViewById(R.id.txtContent);
		txtContent.setText(compInfoArray[19]);
		TextView txtDoMan = (TextView) findViewById(R.id.txtDoMan);
		txtDoMan.setText(compInfoArray[14]);
		TextView txtDoTime = (TextView) findViewById(R.id.txtDoTime);
		txtDoTime.setText(compInfoArray[16]);
		TextView txtResult = (TextView) findViewById(R.id.txtResult);
		txtResult.setText(compInfoArray[13]);
		
		txtContentTitle = (TextView) findViewById(R.id.txtContentTitle);
		txtContentImg = (ImageView) findViewById(R.id.txtContentImg);
		imgResult = (ImageView) findViewById(R.id.imgResult);
		btnContent = (LinearLayout)findViewById(R.id.btnContent);
		btnResult = (LinearLayout)findViewById(R.id.btnResult);
		
		// The chevron is hidden only when there is neither an attachment nor text, because the row
		// then has nothing to open.
		if ("NULL".equals(compInfoArray[18]) && "".equals(compInfoArray[19])) {
			txtContentImg.setVisibility(View.INVISIBLE);
		}
		
		if ("".equals(compInfoArray[13])) {
			imgResult.setVisibility(View.INVISIBLE);
		}
		
		btnContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("NULL".equals(compInfoArray[18]) && !"".equals(compInfoArray[19])) {
					Intent intent = new Intent(ComplaintInfoActivity.this, DetailActivity.class);
					intent.putExtra("detailTitle", "工单内容");
					intent.putExtra("detailContent", compInfoArray[19]);						
					startActivity(intent);
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}
			}
		});
		
		btnResult.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!"".equals(compInfoArray[13])) {
					Intent intent = new Intent(ComplaintInfoActivity.this, DetailActivity.class);
					intent.putExtra("detailTitle", "办理意见");
					intent.putExtra("detailContent", compInfoArray[13]);						
					startActivity(intent);
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}
			}
		});
		
		// Any value other than "NULL" counts as an audio location, including the "null" text that
		// results from packing a missing map entry.
		if (!"NULL".equals(compInfoArray[18])) {
			txtContentTitle.setVisibility(View.GONE);
			txtContentImg.setVisibility(View.GONE);
			txtContent.setVisibility(View.GONE);
			viewPlay.setVisibility(View.VISIBLE);
			btnPlay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					// Pausing does not keep the position, because the next tap resets the player
					// and prepares the source again from the start.
					if (playStatus){
						playStatus = false;
						if (player != null) {
							player.pause();
						}
					}else{
						// reset returns an existing player to the idle state that setDataSource
						// requires.
						if (player == null) {
							player = new MediaPlayer();
						}else {
							player.reset();
						}
						try {
							playRecordFromServer();
						} catch (Exception e) {
							e.printStackTrace();
						}
						playStatus = true;
					}
				}
			});
		}
	}

	/**
	 * Does the blocking setDataSource and prepare on a worker thread. Playback itself is started
	 * by the prepared listener registered below. A failure is posted back through the handler to
	 * clear playStatus and show a toast.
	 */
	private void playRecordFromServer() throws Exception {
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					player.setDataSource(compInfoArray[18]);
					player.setAudioStreamType(AudioManager.STREAM_MUSIC); // 设置音频流类型

					player.prepare();
				} catch (Exception e) {
					e.printStackTrace();
					handler.post(new Runnable() {
						@Override
						public void run() {
							playStatus = false;
							toast("播放失败", false, 1);
						}
					});
				}
			}
		}).start();
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				player.start();
			}
		});
		
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Reset, not stop, so that the next tap can set the data source again on the same
				// player.
				player.reset();
				playStatus = false;
			}
		});
	}
	
	@Override
    protected void onPause() {
    	if (player != null){
    		if (player.isPlaying()){
    			player.stop();
    		}
    		// Released whether or not it was playing; the field is nulled so the click handler
    		// builds a new one if needed.
    		player.release();
			player = null;
    	}
    	playStatus = false;
    	super.onPause();
    }
	
    @Override
    protected void onResume() {
    	super.onResume();
    	// A fresh player each time the screen comes back, because onPause released the previous
    	// one.
    	player = new MediaPlayer();
    }
}
