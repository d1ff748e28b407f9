/*
 * Asks the user to confirm a call to the taxi passed in by the caller, then dials it. onCreate
 * fills taxiInfo from the "taxiInfo" string-array extra and shows its Vname. The confirm button
 * may report the call to the server and then starts ACTION_CALL. Returning from the call with
 * request code 0 closes the screen.
 */
package com.evrelia.itaxi;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrelia.itaxi.dto.TaxiInfo;
import com.evrelia.itaxi.util.ServerUtil;

/**
 * 打开电话应用程序
 */
public class CallActivity extends CommonActivity {

	// 声明按钮
	private LinearLayout btnYes = null;
	private LinearLayout btnNo = null;

	// 出租车信息
	private TaxiInfo taxiInfo = null;

	/**
	 * 声明共用事件处理器对象
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		// One listener serves both buttons and dispatches on the view id.
		@Override
		public void onClick(View v) {
			// 根据事件源ID进行判断
			switch (v.getId()) {
			case R.id.btnNo:
				// 返回
				CallActivity.this.finish();
				// 设置切换动画，淡入淡出
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
				break;

			case R.id.btnYes:
				// 非重复呼叫时上报业务信息
				if(!"1".equals(CallActivity.this.getIntent().getStringExtra("iscall"))){
					// The business report is sent unless the "iscall" extra is "1". It uses the
					// taxi's Suid, Lon and Lat plus the "calltype" extra, and runs before dialing.
					ServerUtil.sendBussinessInfo(CallActivity.this.taxiInfo.getSuid(),
						CallActivity.this.taxiInfo.getLon(), CallActivity.this.taxiInfo.getLat(), 
						CallActivity.this.getIntent().getStringExtra("calltype"));
				}
				
				try {
					// 打开系统电话系统程序
					Uri number = Uri.parse("tel:" + taxiInfo.getPhone());
					// ACTION_CALL places the call directly. It is started for result with code 0
					// so onActivityResult can close this screen afterwards.
					Intent dial = new Intent(Intent.ACTION_CALL, number);
					startActivityForResult(dial, 0);
					// 设置切换动画，淡入淡出
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
				} catch (RuntimeException e) {
					// A RuntimeException, such as a SecurityException from a missing call
					// permission or no activity to handle the call, only shows a toast and leaves
					// the screen open.
					toast("操作失败", false, 1);
				}

				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.call);

		// 初始化数据
		initialData();
		TextView txtPhone = (TextView) findViewById(R.id.txtPhone);
		// The prompt shows taxiInfo's Vname, not its phone number.
		txtPhone.setText(taxiInfo.getVname());

		// 获取控件
		btnYes = (LinearLayout) findViewById(R.id.btnYes);
		// 为确认按钮添加监听事件
		btnYes.setOnClickListener(listener);

		btnNo = (LinearLayout) findViewById(R.id.btnNo);
		// 为取消按钮添加监听事件
		btnNo.setOnClickListener(listener);

	}

	/**
	 * @see android.app.Activity#onActivityResult(int, int,
	 *      android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 根据上面发送过去的请求码来区别
		switch (requestCode) {
		// 拨打电话的返回
		case 0:
			// 返回
			finish();
			// 设置切换动画，淡入淡出
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			// Only request code 0 closes the screen; the result code and data are not examined.
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 从Intent读取出租车信息
	 */
	private void initialData() {
		taxiInfo = null;
		taxiInfo = new TaxiInfo();
		// The array needs at least 11 entries in this fixed order: Suid, Vname, Phone, Star,
		// Model, distance, DriverName, DriverPic, Company, Lon, Lat.
		String[] taxiInfoArray = getIntent().getStringArrayExtra("taxiInfo");
		taxiInfo.setSuid(taxiInfoArray[0]);
		taxiInfo.setVname(taxiInfoArray[1]);
		taxiInfo.setPhone(taxiInfoArray[2]);
		taxiInfo.setStar(taxiInfoArray[3]);
		taxiInfo.setModel(taxiInfoArray[4]);
		String distance = taxiInfoArray[5];
		// A null or empty distance is replaced with "1" before setDistanceFromString receives it.
		if (distance == null || "".equals(distance)) {
			distance = "1";
		}
		taxiInfo.setDistanceFromString(distance);
		taxiInfo.setDriverName(taxiInfoArray[6]);
		taxiInfo.setDriverPic(taxiInfoArray[7]);
		taxiInfo.setCompany(taxiInfoArray[8]);
		taxiInfo.setLon(taxiInfoArray[9]);
		taxiInfo.setLat(taxiInfoArray[10]);
	}
}
