/*
 * Loading screen that cancels a booking or, when "onecall" is 1, an order. It reads the ids and
 * start coordinates from the intent and calls ServerUtil.orderDel on a worker thread. Back on the
 * UI thread, it either shows a failure toast or stores the returned reservation number, calls
 * MainActivity.SetBookNum and returns result code 4.
 */
package com.evrelia.itaxi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.TextView;

import com.evrelia.itaxi.util.ServerUtil;

/**
 * 取消预约中
 */
public class CancleBookinActivity extends CommonActivity {

	// 预约编码
	private String booknum;
	// 业务编号
	private String bussid;
	private String opid, trano;
	private String fromlon = null;
	private String fromlat = null;
	/**
	 * Cancellation type sent to orderDel: "1" for a booking, switched to "0" for a one-call order.
	 */
	private String stype = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);

		// 设置标题信息
		TextView txtMessage = (TextView) findViewById(R.id.txtMessage);

		// 取消预约
		txtMessage.setText("正在取消预约，请稍等...");
		
		if(getIntent().getIntExtra("onecall", 0)==1){
			txtMessage.setText("正在取消订单，请稍等...");
			stype = "0";
		}

		bussid = getIntent().getStringExtra("bussid");
		opid = getIntent().getStringExtra("opid");
		trano = getIntent().getStringExtra("trano");
		fromlon = getIntent().getStringExtra("fromlon");
		fromlat = getIntent().getStringExtra("fromlat");

		Handler handler = new Handler();
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// 获取预约结果
				booknum = ServerUtil.orderDel(bussid, stype, opid, trano,
						fromlon, fromlat);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// On failure the toast shows and the screen closes.
						if (booknum == null || "".equals(booknum)) {
							// A null or empty reply counts as failure; nothing is stored and no
							// result code is set.
							toast("操作失败", true, 1);
						} else {
							// The reply becomes the service centre's reservation number before
							// MainActivity.SetBookNum is called.
							ServerUtil.serviceCenterInfo
									.setReservationNumber(booknum);
							MainActivity.SetBookNum();
							toast("操作成功", false, 0);
							// 返回结果并关闭
							Intent intent = new Intent();
							CancleBookinActivity.this.setResult(4, intent);
							finish();
							// 设置切换动画，淡入淡出
							overridePendingTransition(android.R.anim.fade_in,
									android.R.anim.fade_out);
						}
					}
				});
			}
		});
		thread.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the menu key is handled here. Every other key returns false without calling super.
		boolean nRet = false;
		// 按下菜单按钮
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			openOptionsMenu();
			nRet = true;
		}
		return nRet;
	}
}
