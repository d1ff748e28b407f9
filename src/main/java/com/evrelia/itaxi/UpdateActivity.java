/*
 * Shows an update prompt and, once the user accepts, downloads a new APK on a background thread
 * while a progress bar and a percentage follow it. The worker writes the file to external storage
 * in 1 KB chunks and posts DOWN_UPDATE messages to mHandler, which updates the views on the main
 * thread. At the end of the stream it posts DOWN_OVER, which closes the screen and calls
 * UpdateManager.installApk. The fields progress and interceptFlag carry data between the two
 * threads, and status records whether the screen is still prompting (1) or downloading (2).
 */
package com.evrelia.itaxi;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evrelia.itaxi.adapter.UpdateManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpdateActivity extends Activity {

	private TextView txtMessage = null; // 提示文本

	private ProgressBar mProgress = null; // 进度条

	private LinearLayout viewBar = null; // 进度条布局

	private static final int DOWN_UPDATE = 1;// 更新状态

	private static final int DOWN_OVER = 2;// 完成状态

	/**
	 * Percentage written by the worker just before each DOWN_UPDATE; the handler reads whatever
	 * value is current when the message runs, so fast chunks may skip visible steps.
	 */
	private int progress;// 进度

	private Thread downLoadThread; // 线程

	/**
	 * Set by the cancel button on the main thread and read by the worker loop; volatile makes the
	 * write visible, so the loop stops after its current chunk.
	 */
	private volatile boolean interceptFlag = false;// 是否停止下载
	
	/**
	 * The accept button sets this to 2, and the cancel button reads it to decide whether a running
	 * download has to be stopped.
	 */
	private int status = 1;//默认是：提示更新
	
	private LinearLayout viewYes = null;
	
	private TextView txtpro = null;

	private UpdateManager mUpdateManager;

	/**
	 * Built during field initialisation on the main thread, so handleMessage runs there and may
	 * touch views the worker thread cannot.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {

			case DOWN_UPDATE:// 更新

				mProgress.setProgress(progress);
				// From 50 percent on, the text turns white; for example, 600 KB of a 1000 KB file
				// gives 60 and the colour change.
				if(progress>=50){
					txtpro.setTextColor(Color.WHITE);
				}
				txtpro.setText(progress+"%");

				break;

			case DOWN_OVER:// 完成
				
				txtpro.setText("100%");

				// finish only schedules teardown, so the install call below still runs after it.
				UpdateActivity.this.finish();
				UpdateActivity.this.overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);

				mUpdateManager = new UpdateManager(UpdateActivity.this);

				mUpdateManager.installApk();

				break;

			default:

				break;

			}

		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.version);

		txtMessage = (TextView) findViewById(R.id.txtMessage);
		
		txtpro = (TextView) findViewById(R.id.txtpro);
		txtpro.setText("0%");

		viewBar = (LinearLayout) findViewById(R.id.viewBar);

		mProgress = (ProgressBar) findViewById(R.id.progress);
		
		LinearLayout btnYes = (LinearLayout) findViewById(R.id.btnYes);
		
		viewYes = (LinearLayout) findViewById(R.id.viewYes);
		
		btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switching to status 2 before the download starts means a later cancel also sets
				// interceptFlag.
				status = 2;
				txtMessage.setVisibility(View.GONE);
				viewBar.setVisibility(View.VISIBLE);
				viewYes.setVisibility(View.GONE);
				downloadApk();
			}
		});

		LinearLayout btnNo = (LinearLayout) findViewById(R.id.btnNo);

		btnNo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// In status 1 nothing is downloading, so the screen just closes; otherwise
				// interceptFlag stops the worker first, and any partly written file stays on
				// storage.
				if(status==1){
					UpdateActivity.this.finish();
					UpdateActivity.this.overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
				}else{
					interceptFlag = true;
					UpdateActivity.this.finish();
					UpdateActivity.this.overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
				}
			}
		});
	}

	private void downloadApk() {

		downLoadThread = new Thread(mdownApkRunnable);

		downLoadThread.start();

	}

	private Runnable mdownApkRunnable = new Runnable() {

		@Override
		public void run() {

			HttpURLConnection conn = null;

			try {

				// The download source is a fixed plain-HTTP URL, so changing the server means
				// editing this literal.
				String apkUrl = "http://203.0.113.10:82/icall/documents/icall.apk";

				URL url = new URL(apkUrl);

				conn = (HttpURLConnection) url.openConnection();

				conn.connect();

				// Total size from the response header, used as the divisor for the percentage.
				int length = conn.getContentLength();

				InputStream is = conn.getInputStream();
				
				String filepath = Environment.getExternalStorageDirectory()
						.getPath() + "/icallupdate/";
				
				File file = new File(filepath);
				
				// mkdir creates only the last folder level under the storage root.
				if (!file.exists()) {
					file.mkdir();
				}
				
				String apkPath = filepath + "icall.apk";
				
				File apkFile = new File(apkPath);

				// Opening the stream truncates any earlier icall.apk, so each run starts with an
				// empty file.
				FileOutputStream fos = new FileOutputStream(apkFile);

				int count = 0;

				byte buf[] = new byte[1024];

				try {
					do {

						int numread = is.read(buf);

						count += numread;

						// Float division, then truncation: count 3072 of length 10240 gives 0.3 *
						// 100 = 30.
						progress = (int) (((float) count / length) * 100);

						// 更新进度

						mHandler.sendEmptyMessage(DOWN_UPDATE);

						// A read of -1 marks end of stream; DOWN_OVER is sent only here, so a
						// cancelled or failed download never triggers install.
						if (numread <= 0) {

							// 下载完成通知安装
						
							mHandler.sendEmptyMessage(DOWN_OVER);

							break;

						}

						fos.write(buf, 0, numread);

					} while (!interceptFlag);// 点击取消就停止下载.
				} finally {

					// Both streams are closed here whether the loop ends, is cancelled, or a read
					// or write throws.
					fos.close();

					is.close();

				}

			} catch (MalformedURLException e) {

				e.printStackTrace();

			} catch (IOException e) {

				// A network or file failure shows a toast and closes the screen, with both steps
				// posted to the main thread because this code runs on the worker.
				e.printStackTrace();

				// 下载失败：提示并关闭进度界面
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(UpdateActivity.this, "下载失败，请稍后再试", Toast.LENGTH_SHORT).show();
						UpdateActivity.this.finish();
					}
				});

			} finally {

				// Releases the connection on every path, including the malformed-URL case.
				if (conn != null) conn.disconnect();

			}

		}

	};


	/**
	 * Reports only the menu key as handled, after opening the options menu; every other key
	 * returns false without calling the superclass.
	 */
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
