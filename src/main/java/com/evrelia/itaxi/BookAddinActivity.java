/*
 * Shows a loading screen while a worker thread sends the booking to the server, then handles the
 * reply on the main thread through a Handler. The reply's status picks one of four outcomes. Each
 * outcome shows a toast and finishes with its own result code: 1 for a failed or malformed reply,
 * 2 for too many bookings, 3 for no service, 4 for success. On success it saves the order in
 * preferences, records the reservation number and resets BookAddActivity's static form state to
 * the defaults its onCreate uses.
 */
package com.evrelia.itaxi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.TextView;

import com.evrelia.itaxi.util.ServerConfig;
import com.evrelia.itaxi.util.ServerUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class BookAddinActivity extends CommonActivity {

	/**
	 * Booking data copied from the launching intent; lon and lat already carry any offset applied
	 * by BookAddActivity.
	 */
	private String onaddress;
	private String offaddress;
	private String ontime;
	private String lon;
	private String lat;
	/**
	 * Raw server reply, written on the worker thread and read in the posted Runnable.
	 */
	private String booknum;

	@Override
	protected
	void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.loading);
		pref = this.getSharedPreferences("itaxitzuserinfo",
				Activity.MODE_PRIVATE);

		((TextView) findViewById(R.id.txtMessage)).setText("正在添加预约，请稍等...");
		lon = this.getIntent().getStringExtra("lon");
		lat = this.getIntent().getStringExtra("lat");
		onaddress = this.getIntent().getStringExtra("onaddress");
		offaddress = this.getIntent().getStringExtra("offaddress");
		ontime = this.getIntent().getStringExtra("ontime");

		// Created on the main thread, so work posted to it runs there and may touch views.
		final Handler handler = new Handler();
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Appends seconds to the yyyy-MM-dd HH:mm time. The reply is read as
				// "number|status".
				booknum = ServerUtil.bookAdd(lon, lat, onaddress, offaddress,
						ontime + ":00", ServerUtil.serviceCenterInfo.getCity(),
						"0", "1");
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Status 1 means too many bookings, 2 means no booking service in that
						// city, and 0 means success. Any other reply is a failure.
						if (booknum == null || !booknum.matches(".*\\|[012]")) {
							toast("操作失败", false, 1);
							Intent intent = new Intent();
							BookAddinActivity.this.setResult(1, intent);
							BookAddinActivity.this.finish();
							BookAddinActivity.this.overridePendingTransition(
									android.R.anim.fade_in,
									android.R.anim.fade_out);
						} else if ("1".equals(booknum.split("\\|")[1])) {
							// 预约太多
							toast("亲，您的预约太多啦，稍后再约吧", false, 1);
							Intent intent = new Intent();
							BookAddinActivity.this.setResult(2, intent);
							BookAddinActivity.this.finish();
							BookAddinActivity.this.overridePendingTransition(
									android.R.anim.fade_in,
									android.R.anim.fade_out);
						} else if ("2".equals(booknum.split("\\|")[1])) {
							// 城市没有此服务
							toast("很抱歉，您选择的上车地点所在地城市暂未开通预约服务", false, 1);
							Intent intent = new Intent();
							BookAddinActivity.this.setResult(3, intent);
							BookAddinActivity.this.finish();
							BookAddinActivity.this.overridePendingTransition(
									android.R.anim.fade_in,
									android.R.anim.fade_out);
						} else if ("0".equals(booknum.split("\\|")[1])) {
							// 将用户的本次预约记录保存
							editor = pref.edit();
							// Saved as onaddress|offaddress|time, with the time still without
							// seconds.
							editor.putString("lastorder", onaddress + "|"
									+ offaddress + "|"
									+ ontime.toString());
							editor.commit();
							// The part before the bar, e.g. 12345 in 12345|0, becomes the
							// reservation number before MainActivity refreshes its count.
							ServerUtil.serviceCenterInfo
									.setReservationNumber(booknum.split("\\|")[0]);
							MainActivity.SetBookNum();
							toast_long("预约信息已发送，正在等待司机响应", false, 0, 10000);
							// Puts back the same defaults as BookAddActivity.onCreate, through its
							// static views and fields, so the next booking starts fresh.
							Calendar ca = Calendar.getInstance();
							if (ServerConfig.QCCITY
									.equals(ServerUtil.serviceCenterInfo
											.getCityCode())) {
								ca.add(Calendar.MINUTE, 30);
							} else {
								ca.add(Calendar.HOUR_OF_DAY, 2);
							}
							BookAddActivity.txtOnTime
									.setText(ServerUtil.getDateName(new SimpleDateFormat(
											"yyyy-MM-dd HH:mm").format(ca
											.getTime())));
							BookAddActivity.ontime = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm").format(ca.getTime());

							BookAddActivity.txtEndAddress.setText("请选择");
							BookAddActivity.txtOnAddress.setText("当前位置");
							BookAddActivity.onaddress = pref.getString(
									"onaddress", "附近");
							BookAddActivity.lon = ServerUtil.lon + "";
							BookAddActivity.lat = ServerUtil.lat + "";

							Intent intent = new Intent();
							BookAddinActivity.this.setResult(4, intent);
							BookAddinActivity.this.finish();
							BookAddinActivity.this.overridePendingTransition(
									android.R.anim.fade_in,
									android.R.anim.fade_out);
						}
					}
				});

			}
		});

		thread.start();
	}
	@Override
	public
	boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the menu key is handled; every other key, back included, returns false without
		// calling super.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			this.openOptionsMenu();
			return true;
		} else {
			return false;
		}
	}
}
