/*
 * Shows one position on a Baidu map, either a taxi's or, when the "ShowMe" extra is 1, the user's
 * own, using a different marker and title. The caller passes a "positionInfo" string array of
 * longitude then latitude. setLocation turns it into an overlay, and the map is set up only if
 * that works; otherwise the screen closes at once. A MyLocationOverlay with compass is added on
 * top, and map-manager network errors raise a toast with an icon.
 */
package com.evrelia.itaxi;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKGeneralListener;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.baidu.mapapi.Overlay;
import com.evrelia.itaxi.dto.HutsItemizedOverlay;
import com.evrelia.itaxi.util.ServerUtil;

import java.util.List;

/**
 * 类名：PositionActivity <br>
 * 功能：位置 <br>
 * 详细：获取出租车 <br>
 */
public class PositionActivity extends MapCommonActivity {

	HutsItemizedOverlay huts = null;

	public MKGeneralListener myGeneralListener = new MyGeneralListener();

	/**
	 * 1 switches to own-location mode; the default 0 shows the taxi marker.
	 */
	public int ShowMe = 0;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.position);
		ShowMe = getIntent().getIntExtra("ShowMe", 0);
		if (ShowMe == 1) {
			((TextView) findViewById(R.id.txttop)).setText("我的位置");
		}
		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});

		// Must run before the map setup, which adds huts as an overlay and centres on it; a null
		// huts ends onCreate here.
		setLocation();
		if (huts == null) {
			finish();
			return;
		}
		// mBMapMan comes from MapCommonActivity; it is created and initialised only when still
		// null, then started on every onCreate.
		if (null == mBMapMan) {
			// 创建并初始化BMapManager对象
			mBMapMan = new BMapManager(getApplication());
			mBMapMan.init("YOUR_BAIDU_MAP_KEY", myGeneralListener);
		}
		mBMapMan.start();
		super.initMapActivity(mBMapMan);

		MapView map = (MapView) findViewById(R.id.map);
		// 开启卫星图,false为标准图
		map.setSatellite(false);
		List<Overlay> overlays = map.getOverlays();
		overlays.add(huts);
		map.setBuiltInZoomControls(true);// 设置启用内置的缩放控件
		MapController mapControl = map.getController();// 得到mMapView的控制权,可以用它控制和驱动平移和缩放
		// Zoom 15 with the centre taken from the overlay's own position.
		mapControl.setZoom(15);// 设置地图zoom级别
		mapControl.setCenter(huts.getCenter());
		// 显示位置定位
		MyLocationOverlay myLocation = new MyLocationOverlay(this, map);
		myLocation.enableMyLocation();
		myLocation.enableCompass();
		map.getOverlays().add(myLocation);
	}

	// 初始化设置位置
	private void setLocation() {
		Drawable marker = getResources().getDrawable(R.drawable.car); // 默认标记
		if (ShowMe == 1) {
			marker = getResources().getDrawable(R.drawable.nopoint);
		}
		String[] positionInfoArray = getIntent().getStringArrayExtra("positionInfo");
		try {
			// Index 0 is longitude and index 1 latitude. getBaiduPoint below takes latitude first,
			// so the two are swapped in the call.
			double taxiPositionLon = Double.valueOf(positionInfoArray[0]);// 给.0.0.0.0值,double报异常
			double taxiPositionLat = Double.valueOf(positionInfoArray[1]);
			GeoPoint taxiPoint = ServerUtil.getBaiduPoint(taxiPositionLat, taxiPositionLon);
			// Both array entries are the same converted point.
			huts = new HutsItemizedOverlay(marker, marker, new GeoPoint[] { taxiPoint, taxiPoint });
		}
		catch (Exception e) {
			e.printStackTrace();
			// Logs the raw strings that failed to parse and leaves huts null: onCreate then closes
			// the screen.
			Log.e("iCall Error", positionInfoArray[0] + " " + positionInfoArray[1]);
		}
	}

	// 常用事件监听，用来处理通常的网络错误，授权验证错误等
	public class MyGeneralListener implements MKGeneralListener {
		@Override
		public void onGetNetworkState(int iError) {
			Toast toast = Toast.makeText(PositionActivity.this, "您的网络出错啦", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			// Relies on the default toast view being a LinearLayout; inserting at index 0 puts the
			// failure icon before the text.
			LinearLayout linearLayout = (LinearLayout) toast.getView();
			ImageView imageView = new ImageView(PositionActivity.this);
			imageView.setImageResource(R.drawable.failedmark);
			linearLayout.addView(imageView, 0);
			toast.setView(linearLayout);
			toast.show();
		}

		/**
		 * Permission-state callbacks are received and ignored.
		 */
		@Override
		public void onGetPermissionState(int iError) {
		}
	}
}
