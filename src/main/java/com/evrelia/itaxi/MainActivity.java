/*
 * Top-level screen that hosts four tabs in a TabHost and switches them from a bottom RadioGroup.
 * onCreate first checks the city's cached ad against the server's ad name, using an icall_ad table
 * and a JPEG on external storage, and starts a background download when needed. It then logs in if
 * no service-center info exists yet, picks the first tab's content from the shake flag and server
 * states, and selects the tab given by "menuflag". It also starts the push service, offers the
 * update screen once, and registers a broadcast receiver. The badge views and radio buttons are
 * static so that the static SetBookNum can refresh the reservation count from elsewhere.
 */
package com.evrelia.itaxi;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.evrelia.itaxi.database.DBHelper;
import com.evrelia.itaxi.service.HomeKeyEventBroadCastReceiver;
import com.evrelia.itaxi.service.PushService;
import com.evrelia.itaxi.util.ServerUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;

/**
 * 
 * 顶级容器类
 * 
 */
@SuppressWarnings("deprecation")
public class MainActivity extends TabActivity implements
		RadioGroup.OnCheckedChangeListener {

	/**
	 * Holds the four tabs tagged ONE to FOUR; both menuflag and the radio buttons select tabs by
	 * these tags.
	 */
	private TabHost mHost;

	/**
	 * Static so the static SetBookNum and other classes can reach them; each onCreate reassigns
	 * them to the new views.
	 */
	public static RadioButton radio_button0;
	public static RadioButton radio_button1;
	public static RadioButton radio_button2;
	public static RadioButton radio_button3;
	public static TextView txtOneNum;
	public static TextView txtTwoNum;
	public static RelativeLayout viewBookNum;

	private RadioGroup radioGroup;

	/**
	 * Receives what codes 1 and 2 from the download thread through sendMessage; its switch lists
	 * only case 1 and takes no action there.
	 */
	public Handler mHandler;
	protected SharedPreferences pref = null;
	protected SharedPreferences.Editor editor = null;

	/**
	 * Registered for ACTION_CLOSE_SYSTEM_DIALOGS at the end of onCreate and unregistered in
	 * onDestroy.
	 */
	HomeKeyEventBroadCastReceiver receiver = new HomeKeyEventBroadCastReceiver();

	// ----支持多分辨率----//
	DisplayMetrics dm = new DisplayMetrics();

	/**
	 * db is reopened by onCreate branches and by the download thread, and each of them closes it
	 * right after use; onDestroy closes whatever is still open.
	 */
	public DBHelper dbh = null;
	public SQLiteDatabase db = null;

	/**
	 * Set true when a download starts and false in onDestroy; the download loop checks it after
	 * each chunk and stops early once it is false.
	 */
	public boolean isrun = false;
	
	// 文件路径
	public String filepath = "";
	
	/**
	 * 
	 * Activity被首次创建的时候会调用
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// 取得当前分辨率
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Ad images are saved as filepath + citycode + "ad.jpg", for example citycode "12" gives
		// .../icallupdate/12ad.jpg.
		filepath = Environment.getExternalStorageDirectory().getPath()
				+ "/icallupdate/";
		
		dbh = new DBHelper(this);

		pref = getSharedPreferences("itaxitzuserinfo", Context.MODE_PRIVATE);

		// The readable database is opened only for this lookup and closed before any branch below
		// opens it again.
		db = dbh.getReadableDatabase();

		String sql = "select adname from icall_ad where citycode=?";

		Cursor cur = db.rawQuery(sql, new String[] { pref.getString("citycode",
				"-1") });
		// Stays "-1" when no row matches the stored citycode (itself "-1" when unset); the ad
		// branch below uses this as "nothing cached".
		String adname = "-1";
		if (cur.moveToNext()) {
			adname = cur.getString(cur.getColumnIndex("adname"));
		}

		cur.close();
		db.close();

		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					break;
				}
			}
		};

		// 已取得服务中心信息时检查广告
		if (ServerUtil.serviceCenterInfo != null) {
			// 判断是否需要下载广告
			if ("-1".equals(adname)) {
				// 广告缓存没有广告
				if (!"".equals(ServerUtil.serviceCenterInfo.getAdAddress())) {
					// 下载
					DownLoadPic(1);
				} else {
					// No cached row and no ad address: the name is recorded without a download, so
					// the next launch compares names instead of inserting again.
					db = dbh.getWritableDatabase();
					db.execSQL("insert into icall_ad(citycode,adname) values(?,?)",
							new Object[] {
									pref.getString("citycode", "-1"),
									ServerUtil.serviceCenterInfo
											.getAdName() });
					db.close();
				}
			} else {
				// 检测广告是否更新
				if (!adname.equals(ServerUtil.serviceCenterInfo.getAdName())) {

					// The cached name differs from the server's. With an address, flag 2 updates
					// the row only after the image is saved; without one, only the name is
					// updated.
					if (!"".equals(ServerUtil.serviceCenterInfo
							.getAdAddress())) {
						// 下载
						DownLoadPic(2);
					} else {
						db = dbh.getWritableDatabase();
						db.execSQL("update icall_ad set adname=? where citycode=?",
								new Object[] {
										ServerUtil.serviceCenterInfo
												.getAdName(),
										pref.getString("citycode", "-1") });
						db.close();
					}
				} else {
					// Names match, so the ad is re-downloaded only if its JPEG is missing; flag 3
					// rewrites the file and leaves the table row untouched.
					File file = new File(filepath + pref.getString("citycode", "-1") + "ad.jpg");
					if (!file.exists()) {
						// 广告图片丢失，则重新下载
						if (!"".equals(ServerUtil.serviceCenterInfo
								.getAdAddress())) {
							// 下载
							DownLoadPic(3);
						}
					}
				}
			}
		}

		viewBookNum = (RelativeLayout) findViewById(R.id.viewBookNum);
		txtOneNum = (TextView) findViewById(R.id.txtOneNum);
		txtTwoNum = (TextView) findViewById(R.id.txtTwoNum);
		// All badge parts start hidden; SetBookNum below shows the right one.
		viewBookNum.setVisibility(View.GONE);
		txtOneNum.setVisibility(View.GONE);
		txtTwoNum.setVisibility(View.GONE);
		txtOneNum.getPaint().setFakeBoldText(true);
		txtTwoNum.getPaint().setFakeBoldText(true);

		if (ServerUtil.serviceCenterInfo != null) {
			// 保存用户id
			editor = pref.edit();
			// With service-center info already present, its user ID is kept in preferences as
			// deviceID.
			editor.putString("deviceID", ServerUtil.serviceCenterInfo
					.getUserID());
			editor.commit();
		} else {
			// 取得版本
			Context mContext = getApplicationContext();
			// Without it, the app's versionName is stored in ServerUtil.ver before Login, which
			// gets the saved account, last coordinates (default "0") and the screen height in
			// pixels.
			try {
				PackageManager pm = mContext.getPackageManager();
				PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);
				ServerUtil.ver = pi.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			// 登录
			ServerUtil.Login(pref.getString("loginaccount", ""), pref
					.getString("loginpwd", ""), Double.parseDouble(pref
					.getString("lastlat", "0")), Double.parseDouble(pref
					.getString("lastlon", "0")), dm.heightPixels);
		}

		// 设置显示预约个数
		SetBookNum();

		// 启动无线推送服务
		PushService.actionStart(getApplicationContext());

		radio_button0 = (RadioButton) findViewById(R.id.radio_button0);
		radio_button1 = (RadioButton) findViewById(R.id.radio_button1);
		radio_button2 = (RadioButton) findViewById(R.id.radio_button2);
		radio_button3 = (RadioButton) findViewById(R.id.radio_button3);

		mHost = this.getTabHost();

		// 判断是否是摇一摇过来的
		if (getIntent().getIntExtra("isshake", 0) == 1) {
			// Shake entry: records shakeauto=1 and makes TaxiListActivity the first tab, passing
			// isshake=1 on to it.
			editor = pref.edit();
			editor.putInt("shakeauto", 1);
			editor.commit();

			Intent intent = new Intent(this, TaxiListActivity.class);
			intent.putExtra("isshake", 1);
			mHost.addTab(mHost.newTabSpec("ONE").setIndicator("ONE").setContent(
					intent));
		} else {
			// OneCallActivity is the first tab when pay and core states are both "1" or the
			// isonecall extra is 1; otherwise it is TaxiListActivity. For example pay "1", core
			// "0" and no extra gives TaxiListActivity.
			if (ServerUtil.serviceCenterInfo != null) {
				// 判断第一个标签页是否显示一键叫车
				if (("1".equals(ServerUtil.serviceCenterInfo.getPayState()) && "1"
						.equals(ServerUtil.serviceCenterInfo.getCoreState()))
						|| getIntent().getIntExtra("isonecall", 0) == 1) {
					Intent intent = new Intent(this, OneCallActivity.class);
					intent.putExtra("isonecall", getIntent().getIntExtra(
							"isonecall", 0));

					mHost.addTab(mHost.newTabSpec("ONE").setIndicator("ONE")
							.setContent(intent));
				} else {
					mHost.addTab(mHost.newTabSpec("ONE").setIndicator("ONE")
							.setContent(
									new Intent(this, TaxiListActivity.class)));
				}
			} else {
				// With no service-center info the first tab is always OneCallActivity.
				Intent intent = new Intent(this, OneCallActivity.class);
				intent.putExtra("isonecall", getIntent().getIntExtra(
						"isonecall", 0));

				mHost.addTab(mHost.newTabSpec("ONE").setIndicator("ONE")
						.setContent(intent));
			}

		}

		// The other three tabs are added in a fixed order; their tags must match the ones used in
		// both tab switches.
		mHost.addTab(mHost.newTabSpec("TWO").setIndicator("TWO").setContent(
				new Intent(this, BookAddActivity.class)));

		mHost.addTab(mHost.newTabSpec("THREE").setIndicator("THREE").setContent(
				new Intent(this, ServerActivity.class)));

		mHost.addTab(mHost.newTabSpec("FOUR").setIndicator("FOUR").setContent(
				new Intent(this, SetActivity.class)));

		radioGroup = (RadioGroup) findViewById(R.id.main_radio);
		radioGroup.setOnCheckedChangeListener(this);

		// Defaults to 1 (first tab). A value outside 1 to 4 leaves every button at its normal
		// background and does not change the tab.
		int menuflag = getIntent().getIntExtra("menuflag", 1);

		// All four get their normal background first, so only the chosen one ends with the
		// selected variant.
		radio_button0.setBackgroundResource(R.drawable.menu1);
		radio_button1.setBackgroundResource(R.drawable.menu2);
		radio_button2.setBackgroundResource(R.drawable.menu3);
		radio_button3.setBackgroundResource(R.drawable.menu4);

		switch (menuflag) {
		// 叫车
		case 1:
			radio_button0.setBackgroundResource(R.drawable.menu11);
			mHost.setCurrentTabByTag("ONE");
			break;
		// 预约
		case 2:
			radio_button1.setBackgroundResource(R.drawable.menu21);
			mHost.setCurrentTabByTag("TWO");
			break;
		// 服务
		case 3:
			radio_button2.setBackgroundResource(R.drawable.menu31);
			mHost.setCurrentTabByTag("THREE");
			break;
		// 更多
		case 4:
			radio_button3.setBackgroundResource(R.drawable.menu41);
			mHost.setCurrentTabByTag("FOUR");
			break;
		}

		// 如果是第一次进入，则判断是否需要更新版本
		if (pref.getInt("versioncheck", 0) == 0) {
			// The flag is written before the check, so the update screen is offered at most once
			// for these preferences, even if service-center info was missing this time.
			editor = pref.edit();
			editor.putInt("versioncheck", 1);
			editor.commit();

			if (ServerUtil.serviceCenterInfo != null) {
				// Only a verState of "0" opens UpdateActivity.
				if ("0".equals(ServerUtil.serviceCenterInfo.getVerState())) {
					startActivity(new Intent(this, UpdateActivity.class));
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
				}
			}
		}

		// Any exception from registration is swallowed and onCreate goes on.
		try {
			// 注册广播
			registerReceiver(receiver, new IntentFilter(
					Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		} catch (Exception e) {

		}

	}

	/**
	 * 
	 * 底部菜单切换
	 * 
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Same reset-then-select pattern as the menuflag switch in onCreate, driven by the checked
		// button id.
		radio_button0.setBackgroundResource(R.drawable.menu1);
		radio_button1.setBackgroundResource(R.drawable.menu2);
		radio_button2.setBackgroundResource(R.drawable.menu3);
		radio_button3.setBackgroundResource(R.drawable.menu4);

		switch (checkedId) {
		// 叫车
		case R.id.radio_button0:
			radio_button0.setBackgroundResource(R.drawable.menu11);
			mHost.setCurrentTabByTag("ONE");
			break;
		// 预约
		case R.id.radio_button1:
			if (ServerUtil.serviceCenterInfo != null) {
				String booknum = ServerUtil.serviceCenterInfo
						.getReservationNumber();
				// For example a count of "3" shows the hint toast; null, "" or "0" do not.
				if (booknum != null && !"".equals(booknum)
						&& !"0".equals(booknum)) {
					Toast.makeText(this, "请点击右上方按钮查看进行中的预约", Toast.LENGTH_SHORT).show();
				}
			}

			radio_button1.setBackgroundResource(R.drawable.menu21);
			mHost.setCurrentTabByTag("TWO");
			break;
		// 服务
		case R.id.radio_button2:
			radio_button2.setBackgroundResource(R.drawable.menu31);
			mHost.setCurrentTabByTag("THREE");
			break;
		// 更多
		case R.id.radio_button3:
			radio_button3.setBackgroundResource(R.drawable.menu41);
			mHost.setCurrentTabByTag("FOUR");
			break;
		}

	}

	@Override
	public void finish() {
		// Every finish call, including the one from the back key, gets the fade transition.
		super.finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The fade is also applied whenever this screen is paused.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	/**
	 * 释放资源
	 * 
	 */
	@Override
	protected void onDestroy() {
		// Clearing the flag makes a running download stop at its next chunk check and skip saving
		// the image.
		this.isrun = false;
		
		unregisterReceiver(receiver);
		

		// 关闭数据库
		if (db != null) {
			db.close();
		}
		if (dbh != null) {
			dbh.close();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back calls finish (which already fades) and then still passes the event on to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			openOptionsMenu();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Static refresh of the reservation badge from serviceCenterInfo. A count of 0, or a null or
	 * empty value, hides everything; 1 to 9 uses txtOneNum; 10 or more uses txtTwoNum. For example
	 * "12" shows "12" in txtTwoNum. The NullPointerException catch covers calls made before the
	 * static views are assigned.
	 */
	public static void SetBookNum() {
		try {
			if (ServerUtil.serviceCenterInfo != null) {
				String booknum = ServerUtil.serviceCenterInfo
						.getReservationNumber();

				if (booknum != null && !"".equals(booknum)) {
					int ibooknum = Integer.parseInt(booknum);
					if (ibooknum == 0) {
						viewBookNum.setVisibility(View.GONE);
						txtOneNum.setVisibility(View.GONE);
						txtTwoNum.setVisibility(View.GONE);
					} else if (ibooknum < 10) {
						viewBookNum.setVisibility(View.VISIBLE);
						txtOneNum.setVisibility(View.VISIBLE);
						txtTwoNum.setVisibility(View.GONE);
						// The original string is shown, not the parsed int.
						txtOneNum.setText(booknum + "");
					} else {
						viewBookNum.setVisibility(View.VISIBLE);
						txtOneNum.setVisibility(View.GONE);
						txtTwoNum.setVisibility(View.VISIBLE);
						txtTwoNum.setText(booknum + "");
					}
				} else {
					viewBookNum.setVisibility(View.GONE);
					txtOneNum.setVisibility(View.GONE);
					txtTwoNum.setVisibility(View.GONE);
				}

			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Delivers what=id to mHandler on the main thread; does nothing before the handler exists.
	 */
	public void sendMessage(int id) {
		if (mHandler != null) {
			Message message = Message.obtain(mHandler, id);
			mHandler.sendMessage(message);
		}
	}

	/**
	 * 下载图片
	 * 
	 */
	public void DownLoadPic(final int flag) {
		// Set before the thread starts so the loop does not stop on its first check.
		isrun = true;
		Thread adInfoThread = new Thread(new Runnable() {
			public void run() {
				BufferedInputStream in = null;
				try {
					// 打开一个URL连接
					URL imgUrl = new URL(
							ServerUtil.serviceCenterInfo.getAdAddress());
					in = new BufferedInputStream(imgUrl
							.openStream());

					// 使用ByteArrayOutputStream动态存储在读取过程中获得的字节，以便于后续将字节变回位图。
					ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
					BufferedOutputStream out = new BufferedOutputStream(
							dataStream);

					// Reads in 1024-byte chunks, checking isrun once per chunk.
					byte[] b = new byte[1024];
					int read;
					while ((read = in.read(b)) != -1) {
						if (isrun) {
							out.write(b, 0, read);
						} else {
							break;
						}

					}

					// Flushing the buffered stream is needed, or the last buffered bytes would be
					// missing from dataStream.toByteArray.
					out.flush();
					// 获取正确的图片
					if (isrun) {
						// The bytes are decoded and then re-encoded as JPEG at quality 100, so the
						// saved file is JPEG whatever format was downloaded.
						byte[] data = dataStream.toByteArray();
						// 将字节（byte）数组变成位图
						Bitmap bitmap = BitmapFactory
								.decodeByteArray(data, 0, data.length);
						// Bytes that are no image leave no file and no table row.
						if (bitmap == null) {
							return;
						}
						// mkdir creates only the last directory level.
						File file = new File(filepath);
						if (!file.exists()) {
							file.mkdir();
						}
						
						// Same path that onCreate checks for existence.
						File f = new File(filepath + pref.getString("citycode", "-1") + "ad.jpg");
						f.createNewFile();
						FileOutputStream fOut = null;
						// Opening the stream truncates any older image at this path.
						fOut = new FileOutputStream(f);
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);

						fOut.flush();
						fOut.close();
						
						

						// Flag 1 inserts the row, flag 2 updates it, and flag 3 writes no row; the
						// row is written only after the image is saved.
						if (flag == 1) {
							db = dbh.getWritableDatabase();
							db.execSQL(
									"insert into icall_ad(citycode,adname) values(?,?)",
									new Object[] {
											pref.getString("citycode", "-1"),
											ServerUtil.serviceCenterInfo
													.getAdName() });
							db.close();
						} else if (flag == 2) {
							db = dbh.getWritableDatabase();
							db.execSQL(
									"update icall_ad set adname=? where citycode=?",
									new Object[] {
											ServerUtil.serviceCenterInfo
													.getAdName(),
											pref.getString("citycode", "-1") });
							db.close();
						}

						// Sent only after the file and any table write; 2 is sent when the
						// download was stopped.
						sendMessage(1);
					} else {
						sendMessage(2);
					}
				} catch (FileNotFoundException e) {
					// Failures are only logged and no message is sent. The table is not changed,
					// so the next launch takes the same branch and tries again.
					Log.e("FileNotFoundException", "文件未找到", e);
				} catch (IOException e) {
					Log.e("IOException", "输入输出异常", e);
				} catch (Exception e) {
					Log.e("Exception", "下载图片异常", e);
				} finally {
					// Closed however the download ends: finished, stopped or failed.
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
							Log.e("IOException", "输入输出异常", e);
						}
					}
				}
			}
		});
		// 启动线程
		adInfoThread.start();
	}

}
