/*
 * Drives the booking form: it fills in defaults for pickup time and places, opens picker screens
 * with request codes 2 to 5, and routes their replies back through onActivityResult. Submitting
 * runs sendBook, which checks the addresses and the lead time and then opens the confirmation
 * screen with code 6. A result of 3 from that screen starts BookAddinActivity with the pickup
 * coordinates. The static fields hold form state and the views of the latest instance, so
 * BookAddinActivity can reset the form after a successful booking.
 */
package com.evrelia.itaxi;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrelia.itaxi.database.DBHelper;
import com.evrelia.itaxi.pos.MapAddressActivity;
import com.evrelia.itaxi.util.ServerConfig;
import com.evrelia.itaxi.util.ServerUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BookAddActivity extends CommonActivity {

	/**
	 * Static so BookAddinActivity can rewrite the shown time after a successful booking; each
	 * onCreate points it at the new view.
	 */
	public static TextView txtOnTime = null;
	/**
	 * Pickup time in yyyy-MM-dd HH:mm form, the value checked against booksecond and sent to the
	 * server; txtOnTime shows a display form of it.
	 */
	public static String ontime = "";
	public static TextView txtOnAddress = null;
	/**
	 * Pickup text sent with the booking; it starts from a saved preference while the view shows
	 * the current-position label.
	 */
	public static String onaddress = "";
	/**
	 * Pickup coordinates as strings, first taken from ServerUtil and then replaced by the map
	 * picker's result.
	 */
	public static String lon;
	public static String lat;
	public static TextView txtEndAddress = null;
	private TextView txtOnName = null;
	private LinearLayout btnOnTime = null;
	private LinearLayout btnOnAddress = null;
	private LinearLayout btnEndAddress = null;
	private Button btnBookAdd = null;

	public DBHelper dbh = null;
	public SQLiteDatabase db = null;
	/**
	 * Minimum number of seconds between now and the pickup time that sendBook accepts.
	 */
	public int booksecond=0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.bookadd);
		
		TextView txtRule = (TextView)findViewById(R.id.txtRule);
		if (ServerConfig.QCCITY.equals(ServerUtil.serviceCenterInfo.getCityCode())) {
			txtRule.setText(R.string.bookrule2);
			// 1600 s is under the 30-minute default lead set below and 6600 s is under the 2-hour
			// one, so the default time passes the check.
			booksecond=1600;
		} else {
			txtRule.setText(R.string.bookrule);
			booksecond=6600;
		}
		
		pref = this.getSharedPreferences("itaxitzuserinfo", Activity.MODE_PRIVATE);
		
		// 初始化数据库
		dbh = new DBHelper(this);

		pref = getSharedPreferences("itaxitzuserinfo", Activity.MODE_PRIVATE);

		TextView txttop = (TextView) findViewById(R.id.txttop);
		txttop.setText("预约 ( " + ServerUtil.serviceCenterInfo.getCity() + " )");

		// 初始化控件

		txtOnName = (TextView) findViewById(R.id.txtOnName);
		txtOnTime = (TextView) findViewById(R.id.txtOnTime);
		btnOnTime = (LinearLayout) findViewById(R.id.btnOnTime);
		txtOnAddress = (TextView) findViewById(R.id.txtOnAddress);
		btnOnAddress = (LinearLayout) findViewById(R.id.btnOnAddress);
		txtEndAddress = (TextView) findViewById(R.id.txtEndAddress);
		btnEndAddress = (LinearLayout) findViewById(R.id.btnEndAddress);
		btnBookAdd = (Button) findViewById(R.id.btnBookAdd);

		txtOnName = (TextView) findViewById(R.id.txtOnName);
		// Shows the first character of the name plus a title chosen by sex, so the name must not
		// be empty.
		if ("男".equals(ServerUtil.serviceCenterInfo.getSex()))
			txtOnName.setText(ServerUtil.serviceCenterInfo.getName().substring(
					0, 1)
					+ "先生");
		else
			txtOnName.setText(ServerUtil.serviceCenterInfo.getName().substring(
					0, 1)
					+ "女士");

		// 上车时间设定
		txtOnTime = (TextView) findViewById(R.id.txtOnTime);

		// 上车时间
		btnOnTime.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BookAddActivity.this,
						SelectTimeActivity.class);
				BookAddActivity.this.startActivityForResult(intent, 4);

				BookAddActivity.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);

			}
		});

		// 上车地址
		txtOnAddress.setText("当前位置");
		onaddress = pref.getString("onaddress", "附近");
		lon = ServerUtil.lon + "";
		lat = ServerUtil.lat + "";

		// 上车地址选择按钮
		btnOnAddress.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(BookAddActivity.this,
						MapAddressActivity.class);
				BookAddActivity.this.startActivityForResult(intent, 3);
				BookAddActivity.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});

		// 地址输入
		txtEndAddress.setText("请选择");

		// 地址选择
		btnEndAddress.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 打开地址列表
				Intent intent = new Intent(BookAddActivity.this,
						HistoryAddressActivity.class);
				// Passes the current drop-off, or an empty string while the placeholder is still
				// shown.
				String address = ("请选择".equals(txtEndAddress.getText()
						.toString()) ? "" : txtEndAddress.getText().toString());
				intent.putExtra("endaddress", address);
				BookAddActivity.this.startActivityForResult(intent, 2);
				BookAddActivity.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});

		btnBookAdd.setOnClickListener(new OnClickListener() {
			@SuppressWarnings("unused")
			@Override
			public void onClick(View v) {
				// 判断用户是否正在叫车，如果是，
				// 提示正在请求。
				if (OneCallActivity.iscall == 1) {
					toast("正在为您招车，请稍后再预约", false, 1);
				} else {
					sendBook();
				}
			}
		});

		// 点击我的预约去预约查询页面
		Button btnBook = (Button) findViewById(R.id.btnBook);
		btnBook.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				BookAddActivity.this.startActivityForResult(new Intent(
						BookAddActivity.this, BookListActivity.class), 89);
				BookAddActivity.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});

		// 获取当前上车时间
		Calendar ca = Calendar.getInstance();
		// The default pickup time is now plus 30 minutes in QCCITY and now plus 2 hours elsewhere,
		// matching booksecond.
		if (ServerConfig.QCCITY.equals(ServerUtil.serviceCenterInfo
				.getCityCode())) {
			ca.add(Calendar.MINUTE, 30);
		} else {
			ca.add(Calendar.HOUR_OF_DAY, 2);
		}
		txtOnTime.setText(ServerUtil.getDateName(new SimpleDateFormat(
				"yyyy-MM-dd HH:mm").format(ca.getTime())));

		// Keeps the unformatted value for sendBook and the server, while the view gets
		// getDateName's text.
		ontime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(ca.getTime());

	}

	/**
	 * Empty drop-off text and the placeholder both count as a missing drop-off.
	 */
	private void sendBook() {
		if ("".equals(onaddress)) {
			toast("请输入上车地点", false, 1);
		} else if ("".equals(txtEndAddress.getText().toString())
				|| "请选择".equals(txtEndAddress.getText().toString())) {
			toast("请输入下车地点", false, 1);
		} else {
			try {
				// Minute precision drops the seconds, so the lead can be up to 59 s shorter than
				// picked. Outside QCCITY the default gives 7141 to 7200 s, above 6600; after about
				// ten minutes on this screen it falls below that and the time picker opens.
				long pickupSeconds = new SimpleDateFormat("yyyy-MM-dd HH:mm")
						.parse(ontime).getTime() / 1000;

				long nowSeconds = (new Date()).getTime() / 1000;
				if ((pickupSeconds - nowSeconds) < booksecond) {
					Intent intent = new Intent(this,
							SelectTimeActivity.class);
					// Request 5: a returned time is stored and sendBook runs again, so the check
					// repeats until the time is far enough ahead.
					startActivityForResult(intent, 5);
					overridePendingTransition(
							android.R.anim.fade_in, android.R.anim.fade_out);
					return;
				}
			} catch (ParseException e) {
				// If ontime cannot be parsed, the lead check is skipped and the flow goes on to
				// the confirmation screen.
				e.printStackTrace();
			}
			Intent intent = new Intent(this,
					BookCheckActivity.class);
			// The confirmation screen gets the display text of the time, not ontime.
			intent.putExtra("ontime", txtOnTime.getText().toString());
			intent.putExtra("onad", onaddress);
			intent.putExtra("offad", txtEndAddress.getText().toString());
			// Request 6; only result 3 from that screen goes on to the server request.
			startActivityForResult(intent, 6);
			this.overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);

		}
	}

	/**
	 * Each branch needs both the request code and its matching result code; any other pair, such
	 * as a cancelled picker, changes nothing here.
	 */
	@Override
	protected
	void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 2 && resultCode == 2) {
			// An empty drop-off from the list leaves the previous one in place.
			if (!"".equals(data.getStringExtra("endaddress"))) {
				txtEndAddress.setText(data.getStringExtra("endaddress"));
			}
		}else if (requestCode == 3 && resultCode == 3) {
			// 上车地点返回
			txtOnAddress.setText(data.getStringExtra("fromaddress").substring(5));
			// The first five characters of the returned address are dropped before it is shown and
			// stored.
			onaddress = data.getStringExtra("fromaddress").substring(5);
			lon=data.getStringExtra("lon");
			lat=data.getStringExtra("lat");
			// 判断是否需要将地点保存到数据库
			if (data.getIntExtra("isadd", 0) == 0) {
				// 将上车地点插入on_address表
				db = dbh.getWritableDatabase();
				// Runs only when isadd is 0, which is also the value when the extra is missing;
				// the database is opened for this insert and closed right after.
				db.execSQL(
						"insert into on_address(userid,address,lon,lat) values(?,?,?,?)",
						new Object[] {
								ServerUtil.serviceCenterInfo.getUserID(),
								onaddress, lon, lat });
				db.close();
			}
		}else if (requestCode == 4 && resultCode == 4) {
			// 上车时间返回
			txtOnTime.setText(ServerUtil.getDateName(data
					.getStringExtra("ontime")));
			ontime=data.getStringExtra("ontime");
		}else if (requestCode == 5 && resultCode == 4) {
			// 上车时间返回
			txtOnTime.setText(ServerUtil.getDateName(data
					.getStringExtra("ontime")));
			ontime=data.getStringExtra("ontime");
			// 再次判断是否符合预约时间
			this.sendBook();
		}else if (requestCode == 6 && resultCode == 3) {
			// 去处理预约请求的界面
			Intent intent = new Intent(this,
					BookAddinActivity.class);
			// When the pickup label no longer shows the current position, fixed offsets are
			// subtracted, e.g. lon 120.0 becomes about 119.993421 and lat 30.0 about 29.994014.
			if (txtOnAddress
					.getText().equals("当前位置")) {
				intent.putExtra("lon", lon);
				intent.putExtra("lat", lat);
			} else {
				intent.putExtra("lon", (Double.parseDouble(lon) - 0.006579)
						+ "");
				intent.putExtra("lat", (Double.parseDouble(lat) - 0.005986)
						+ "");
			}
			intent.putExtra("onaddress", onaddress);
			intent.putExtra("offaddress", txtEndAddress.getText().toString());
			// Sends the raw minute-precision time; BookAddinActivity appends the seconds.
			intent.putExtra("ontime", ontime);
			// Started without a result request, so this screen receives no result from it; the
			// form is reset through the static fields instead.
			startActivity(intent);
			this.overridePendingTransition(
					android.R.anim.fade_in, android.R.anim.fade_out);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	protected
	void onDestroy() {
		if (db != null) {
			db.close();
		}
		if (dbh != null) {
			dbh.close();
		}
		super.onDestroy();
	}
	@Override
	public
	boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key is consumed to open the options menu; other keys keep the default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			this.openOptionsMenu();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
