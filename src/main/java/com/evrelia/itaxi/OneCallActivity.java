/*
 * One-tap taxi request. The Baidu location client supplies the passenger's position, which is
 * reverse-geocoded into the pickup address; the drop-off comes from HistoryAddressActivity and the
 * tip from four buttons. Calling starts OneCallinActivity, whose result switches the page from the
 * request form (viewAll) to the answering driver (viewMain2) or to a no-taxi notice (viewMain3).
 * The answer's ids are kept for cancelling, which goes through CancleBookActivity to confirm and
 * then CancleBookinActivity. Position, pickup address and the last order are stored in the shared
 * preferences so they survive restarts.
 */
package com.evrelia.itaxi;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.evrelia.itaxi.util.ServerUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 一键叫车（底部菜单第一个标签页）。请求码：1 叫车(OneCallinActivity)，2 下车地点，3 上车地点，
 * 4 确认取消，5 取消订单
 */
public class OneCallActivity extends CommonActivity {

	/**
	 * 1表示正在叫车，预约页面据此拦截操作；叫车结束后置回0
	 */
	public static int iscall = 0;

	/**
	 * In this class only the relocate button starts it; onDestroy stops it and drops the
	 * reference.
	 */
	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListenner();

	private LinearLayout viewAll = null;
	private LinearLayout viewMain2 = null;
	private LinearLayout viewMain3 = null;
	private TextView txtGetAddress = null;
	private TextView txtEndAddress = null;
	private Button btnPrice0 = null;
	private Button btnPrice1 = null;
	private Button btnPrice2 = null;
	private Button btnPrice3 = null;
	// 小费，取自所选按钮的文字(onecall_price0~3)
	private String price = "";
	// 本次叫车的上车经纬度
	private String lon = null;
	private String lat = null;
	// 应答车辆：0 Suid 1 Vname 2 Phone 4 Model 6 DriverName 8 Company 9 CarLon 10 CarLat
	private String[] taxiInfoArray = null;
	/**
	 * Order number, opid and trano from the latest answer; the cancel flow sends them back to
	 * identify the order.
	 */
	private String bussno, opid, trano;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.onecall);
		pref = getSharedPreferences("itaxitzuserinfo", MODE_PRIVATE);

		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(myListener);

		viewAll = (LinearLayout) findViewById(R.id.viewAll);
		viewMain2 = (LinearLayout) findViewById(R.id.viewMain2);
		viewMain3 = (LinearLayout) findViewById(R.id.viewMain3);
		// 服务中心暂停服务时只显示致歉信息
		if (ServerUtil.serviceCenterInfo != null
				&& "3".equals(ServerUtil.serviceCenterInfo.getCoreState())) {
			// Checked only at creation; a null serviceCenterInfo leaves the form shown.
			findViewById(R.id.sorryinfo).setVisibility(View.VISIBLE);
			viewAll.setVisibility(View.GONE);
		}

		// 从招车列表切换过来时可以返回
		Button btnBack = (Button) findViewById(R.id.btnBack);
		// The button is hidden by default. When shown, it finishes this page and reopens
		// MainActivity rather than relying on the back stack.
		if (getIntent().getIntExtra("isonecall", 0) == 1) {
			btnBack.setVisibility(View.VISIBLE);
		}
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				startActivity(new Intent(OneCallActivity.this, MainActivity.class));
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});

		// 上车地点
		txtGetAddress = (TextView) findViewById(R.id.txtGetAddress);
		// Starts from the last reverse-geocoded address saved by the location listener, which is
		// empty on first use.
		txtGetAddress.setText(pref.getString("onaddress", ""));
		txtGetAddress.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(OneCallActivity.this, OnAddressActivity.class);
				intent.putExtra("fromaddress", txtGetAddress.getText().toString());
				// OnAddressActivity gets the current text and answers with result 3 or 5, which
				// are both handled the same way.
				startActivityForResult(intent, 3);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});

		// 重新定位
		Button btnLoc = (Button) findViewById(R.id.btnLoc);
		btnLoc.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// One fix is asked for between start and stop; any answer arrives in
				// MyLocationListenner.onReceiveLocation.
				mLocationClient.start();
				mLocationClient.requestLocation();
				mLocationClient.stop();
			}
		});

		// 在地图上查看我的位置
		Button btnPos = (Button) findViewById(R.id.btnPos);
		btnPos.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// setPoint fills lon and lat, falling back to the stored position, before they are
				// handed to the map screen.
				setPoint();
				Intent intent = new Intent(OneCallActivity.this, PositionActivity.class);
				intent.putExtra("ShowMe", 1);
				intent.putExtra("positionInfo", new String[] { lon, lat });
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});

		// 下车地点
		txtEndAddress = (TextView) findViewById(R.id.txtEndAddress);
		LinearLayout btnEndAddress = (LinearLayout) findViewById(R.id.btnEndAddress);
		btnEndAddress.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(OneCallActivity.this, HistoryAddressActivity.class);
				intent.putExtra("endaddress", txtEndAddress.getText().toString());
				startActivityForResult(intent, 2);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});

		// 小费
		btnPrice0 = (Button) findViewById(R.id.btnPrice0);
		btnPrice1 = (Button) findViewById(R.id.btnPrice1);
		btnPrice2 = (Button) findViewById(R.id.btnPrice2);
		btnPrice3 = (Button) findViewById(R.id.btnPrice3);
		btnPrice0.setOnClickListener(priceListener);
		btnPrice1.setOnClickListener(priceListener);
		btnPrice2.setOnClickListener(priceListener);
		btnPrice3.setOnClickListener(priceListener);
		// The first button is selected at start, so price is never empty when a call is made.
		priceListener.onClick(btnPrice0);

		Button btnCall = (Button) findViewById(R.id.btnCall);
		btnCall.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if ("".equals(txtGetAddress.getText().toString())) {
					toast("请输入上车地点", false, 1);
				} else {
					// setPoint runs first so lon and lat are current; iscall stays 1 until
					// onActivityResult clears it for request 1.
					setPoint();
					iscall = 1;
					Intent intent = new Intent(OneCallActivity.this, OneCallinActivity.class);
					intent.putExtra("from", txtGetAddress.getText().toString());
					intent.putExtra("to", txtEndAddress.getText().toString());
					intent.putExtra("fromcost", price);
					intent.putExtra("lon", lon);
					intent.putExtra("lat", lat);
					intent.putExtra("city", ServerUtil.serviceCenterInfo.getCity());
					startActivityForResult(intent, 1);
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}
			}
		});

		// 呼叫应答的司机
		LinearLayout btnDriver = (LinearLayout) findViewById(R.id.btnDriver);
		btnDriver.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(OneCallActivity.this, CallActivity.class);
				// taxiInfoArray is null until an answer arrives with result 1.
				intent.putExtra("taxiInfo", taxiInfoArray);
				intent.putExtra("calltype", "0");
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});

		// 取消订单，先确认
		Button btnDel = (Button) findViewById(R.id.btnDel);
		btnDel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(OneCallActivity.this, CancleBookActivity.class);
				// A confirm result of 3 is what moves on to the actual cancel request, code 5, in
				// onActivityResult.
				intent.putExtra("onecall", 1);
				startActivityForResult(intent, 4);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});

		// 无车应答后点击返回叫车
		viewMain3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Tapping the no-taxi notice hides it and shows the form again, keeping the
				// entered addresses and tip.
				viewMain3.setVisibility(View.GONE);
				viewAll.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * 按PayActivity的方式高亮所选小费按钮
	 */
	private View.OnClickListener priceListener = new View.OnClickListener() {
		public void onClick(View v) {
			// The outer buttons use end-piece backgrounds and the middle two use the middle piece.
			// The chosen button gets the "1" variant with white text and the others revert.
			btnPrice0.setBackgroundResource(v == btnPrice0 ? R.drawable.left1 : R.drawable.left);
			btnPrice0.setTextColor(v == btnPrice0 ? Color.WHITE : Color.BLACK);
			btnPrice1.setBackgroundResource(v == btnPrice1 ? R.drawable.middle1 : R.drawable.middle);
			btnPrice1.setTextColor(v == btnPrice1 ? Color.WHITE : Color.BLACK);
			btnPrice2.setBackgroundResource(v == btnPrice2 ? R.drawable.middle1 : R.drawable.middle);
			btnPrice2.setTextColor(v == btnPrice2 ? Color.WHITE : Color.BLACK);
			btnPrice3.setBackgroundResource(v == btnPrice3 ? R.drawable.right1 : R.drawable.right);
			btnPrice3.setTextColor(v == btnPrice3 ? Color.WHITE : Color.BLACK);
			// The tip is the button's label itself, later parsed as a whole number when the
			// balance is updated.
			price = ((Button) v).getText().toString();
		}
	};

	/**
	 * 取当前位置，未定位时用最后保存的位置
	 */
	private void setPoint() {
		// A value below 1 in either field, including the initial 0, counts as no fix. For example,
		// latitude 0 reads lastlat, and with nothing stored both values become "0.0".
		if (latitude < 1 || longitude < 1) {
			latitude = Double.parseDouble(pref.getString("lastlat", "0"));
			longitude = Double.parseDouble(pref.getString("lastlon", "0"));
		}
		// The fallback is written back into latitude and longitude, so later calls reuse it until
		// a real fix replaces it.
		lon = longitude + "";
		lat = latitude + "";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// iscall is cleared whatever the call screen returned, so it never stays at 1 after that
		// screen closes.
		if (requestCode == 1) {
			// 叫车结束
			iscall = 0;
			// Only results 1 and 17 change the page; any other result leaves the form as it was.
			if (resultCode == 1) {
				// 有车应答：data为OneCallInfo的各字段
				taxiInfoArray = new String[13];
				// Only eight of the thirteen slots are filled; slots 3, 5, 7, 11 and 12 stay null.
				taxiInfoArray[0] = data.getStringExtra("Suid");
				taxiInfoArray[1] = data.getStringExtra("Vname");
				taxiInfoArray[2] = data.getStringExtra("Phone");
				taxiInfoArray[4] = data.getStringExtra("Model");
				taxiInfoArray[6] = data.getStringExtra("DriverName");
				taxiInfoArray[8] = data.getStringExtra("Company");
				taxiInfoArray[9] = data.getStringExtra("CarLon");
				taxiInfoArray[10] = data.getStringExtra("CarLat");
				bussno = data.getStringExtra("BussNo");
				opid = data.getStringExtra("Opid");
				trano = data.getStringExtra("Trano");
				((TextView) findViewById(R.id.txtVname)).setText(taxiInfoArray[1]);
				((TextView) findViewById(R.id.txtDriver)).setText(taxiInfoArray[6]);
				((TextView) findViewById(R.id.txtCompany)).setText(taxiInfoArray[8]);
				((TextView) findViewById(R.id.txtPhone)).setText(taxiInfoArray[2]);
				viewAll.setVisibility(View.GONE);
				viewMain2.setVisibility(View.VISIBLE);
				// 更新本地余额：中心已扣除小费
				int money = Integer.parseInt(ServerUtil.serviceCenterInfo.getFreeMoney());
				// Example: balance "20" and tip "5" store "15"; both strings must be whole numbers
				// for parseInt.
				ServerUtil.serviceCenterInfo.setFreeMoney((money - Integer.parseInt(price)) + "");
				// 告知服务中心乘客已收到应答
				ServerUtil.sendSuccessInfo(taxiInfoArray[1], taxiInfoArray[9], taxiInfoArray[10]);
				// 保存本次叫车记录："上车地点|下车地点|时间"
				editor = pref.edit();
				editor.putString("lastorder", txtGetAddress.getText().toString() + "|"
						+ txtEndAddress.getText().toString() + "|"
						+ new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
				editor.commit();
			} else if (resultCode == 17) {
				// 附近无车应答
				viewAll.setVisibility(View.GONE);
				viewMain3.setVisibility(View.VISIBLE);
			}
		} else if (requestCode == 2 && resultCode == 2) {
			// An empty drop-off from the history screen keeps the current text instead of clearing
			// it.
			if (!"".equals(data.getStringExtra("endaddress"))) {
				txtEndAddress.setText(data.getStringExtra("endaddress"));
			}
		} else if (requestCode == 3 && (resultCode == 3 || resultCode == 5)) {
			txtGetAddress.setText(data.getStringExtra("fromaddress"));
		} else if (requestCode == 4 && resultCode == 3) {
			// The cancel request reuses the ids and the answering car's coordinates (indexes 9 and
			// 10) saved when result 1 arrived.
			Intent intent = new Intent(this, CancleBookinActivity.class);
			intent.putExtra("onecall", 1);
			intent.putExtra("bussid", bussno);
			intent.putExtra("opid", opid);
			intent.putExtra("trano", trano);
			intent.putExtra("fromlon", taxiInfoArray[9]);
			intent.putExtra("fromlat", taxiInfoArray[10]);
			startActivityForResult(intent, 5);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		} else if (requestCode == 5 && resultCode == 4) {
			// 订单已取消，回到叫车页面
			viewMain2.setVisibility(View.GONE);
			viewAll.setVisibility(View.VISIBLE);
		}
		// Calling super keeps CommonActivity's close-on-result-8 handling for dialogs opened with
		// alert.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Stopping the client and dropping it here ends location requests once the page is gone.
		if (mLocationClient != null) {
			mLocationClient.stop();
			mLocationClient = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			openOptionsMenu();
			return true;
		}
		// Unlike the other screens here, keys other than Menu go on to Activity's default
		// handling.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Handles each fix asked for by the relocate button, writing the inherited volatile latitude
	 * and longitude that setPoint reads.
	 */
	public class MyLocationListenner implements BDLocationListener {

		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				return;
			}
			latitude = location.getLatitude();
			longitude = location.getLongitude();
			// When the imitatecity resource is "1", the real fix is replaced by the latitude and
			// longitude resources.
			if ("1".equals(getString(R.string.imitatecity))) {
				latitude = Double.parseDouble(getText(R.string.latitude).toString());
				longitude = Double.parseDouble(getText(R.string.longitude).toString());
			}
			// Values of 1 or less are not stored, so a failed fix never overwrites the saved
			// position or address.
			if (latitude > 1 && longitude > 1) {
				// The position is also copied into ServerUtil's static lat and lon, outside this
				// activity.
				ServerUtil.lat = latitude;
				ServerUtil.lon = longitude;
				editor = pref.edit();
				editor.putString("lastlon", longitude + "");
				editor.putString("lastlat", latitude + "");
				// 地址取不到时保留原上车地点
				String adds = ServerUtil.getGoogleAddress(latitude, longitude, 1);
				if (!"".equals(adds)) {
					editor.putString("onaddress", adds);
					txtGetAddress.setText(adds);
				}
				// The coordinates and any address found are saved together in this one commit
				// after the lookup.
				editor.commit();
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
}
