/*
 * A map child activity that follows the device location and reverse-geocodes a chosen point into
 * an address line for the enclosing MapAddressActivity. onCreate starts the map manager, location
 * updates, a map view with two location overlays, and an MKSearch whose address callback sets the
 * static selectaddress and a shortened on-screen label. Points get geocoded in three ways: the
 * first location fix centres the map, the location button recentres on that fix, and the static
 * getPosition is handed a map point. Each route sets culat and culon first, for the callback's own
 * lookup. onPause stops the manager and compasses, onResume restarts them, and onDestroy removes
 * updates and clears the static map objects.
 */
package com.evrelia.itaxi.pos;

import android.location.Location;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKGeneralListener;
import com.baidu.mapapi.MKLocationManager;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MyLocationOverlay;
import com.baidu.mapapi.PoiOverlay;
import com.evrelia.itaxi.R;
import com.evrelia.itaxi.util.ServerUtil;

import java.text.DecimalFormat;

public class PositionActivity extends MapActivity {
	static BMapManager mBMapMan = null;
	MyLocationOverlay mLocationOverlay = null;
	MyLocationOverlay myLocation = null;
	public MKLocationManager mLocationManager = null;
	public LocationListener myListener = new MyLocationListener();
	/**
	 * The point last passed to reverseGeocode. The address callback looks up these values rather
	 * than the point in its result.
	 */
	public static double culat = 0;
	public static double culon = 0;
	static MyMapView mMapView;
	public static GeoPoint gp;
	/**
	 * Holds the first fix. A value of 0/0 means no fix yet, which both the listener's guard and
	 * the location button depend on.
	 */
	public double startlat = 0;
	public double startlon = 0;
	/**
	 * Stays "" until an address callback produces an address. MapAddressActivity tests for ""
	 * before returning a result.
	 */
	public static String selectaddress = "";
	public TextView txtTitle;
	public TextView txtMapAddress;
	static MKSearch mkSearch;
	public MKGeneralListener myGeneralListener = new MyGeneralListener();
	static LocationListener mLocationListener = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map);
		txtTitle = (TextView) this.findViewById(R.id.txtTitle);
		// Reads the slot index that MapAddressActivity set before starting this activity.
		txtTitle.setText("可拖动地图选择"
				+ MapAddressActivity.addresslist[MapAddressActivity.addressitem]);
		txtMapAddress = (TextView) this.findViewById(R.id.txtMapAddress);
		mBMapMan = new BMapManager(getApplicationContext());
		mBMapMan.init("YOUR_BAIDU_MAP_KEY",
				myGeneralListener);
		mBMapMan.start();
		super.initMapActivity(mBMapMan);
		mLocationManager = mBMapMan.getLocationManager();
		// myListener gets the updates until onDestroy removes them.
		mLocationManager.requestLocationUpdates(myListener);
		mMapView = (MyMapView) this.findViewById(R.id.bmapsView);
		mLocationOverlay = new MyLocationOverlay(this, mMapView);
		mMapView.getOverlays().add(mLocationOverlay);
		mMapView.setBuiltInZoomControls(true);
		mMapView.getController().setZoom(15);
		// A second overlay with its compass; both compasses follow pause and resume.
		myLocation = new MyLocationOverlay(this, mMapView);
		myLocation.enableCompass();
		mMapView.getOverlays().add(myLocation);

		// Static, so that the static getPosition can reach it.
		mkSearch = new MKSearch();
		mkSearch.init(mBMapMan, new MKSearchListener() {
			public void onGetAddrResult(MKAddrInfo res, int error) {
				// Asks ServerUtil first, using culat/culon. The SDK result res is used only when
				// that returns "". If both fail, nothing changes and selectaddress keeps its
				// earlier value.
				String adds = ServerUtil.getGoogleAddress(culat, culon, 2);
				if ("".equals(adds)) {// 如果谷歌地图连不上
					if (res != null) {
						// District plus street, with a null street written as "".
						adds = res.addressComponents.district
								+ (res.addressComponents.street == null ? ""
										: res.addressComponents.street);
						// selectaddress keeps the full address. Only the label is cut: a
						// 15-character address shows its first 12 characters plus "...", while one
						// of exactly 12 is shown whole.
						selectaddress = MapAddressActivity.addresslist[MapAddressActivity.addressitem]
								+ "：" + adds;
						if (adds.length() > 12) {
							adds = adds.substring(0, 12) + "...";
						}
						txtMapAddress
								.setText(MapAddressActivity.addresslist[MapAddressActivity.addressitem]
										+ "：" + adds);
					}
				} else {// 使用谷歌地图
					selectaddress = MapAddressActivity.addresslist[MapAddressActivity.addressitem]
							+ "：" + adds;
					if (adds.length() > 12) {
						adds = adds.substring(0, 12) + "...";
					}
					txtMapAddress
							.setText(MapAddressActivity.addresslist[MapAddressActivity.addressitem]
									+ "：" + adds);
				}
			}

			@Override
			public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {
			}

			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult arg0,
					int arg1) {
			}

			@Override
			public void onGetPoiDetailSearchResult(int arg0, int arg1) {
			}

			@Override
			public void onGetPoiResult(MKPoiResult res, int type, int error) {
				// Each POI result adds another overlay, and earlier ones are not removed.
				if (res != null) {
					PoiOverlay poioverlay = new PoiOverlay(
							PositionActivity.this, mMapView);
					poioverlay.setData(res.getAllPoi());
					mMapView.getOverlays().add(poioverlay);

				}
			}

			@Override
			public void onGetRGCShareUrlResult(String arg0, int arg1) {
			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {
			}

			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult arg0,
					int arg1) {
			}

			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult arg0,
					int arg1) {
			}

		});
		Button btnLocation = (Button) this.findViewById(R.id.btnLocation);
		btnLocation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Returns to the first fix, but MapAddressActivity.lat and lon keep whatever
				// values they last held.
				culat = startlat;
				culon = startlon;
				// Degrees are scaled by 1e6 and cast to int, so 39.915 becomes 39915000.
				GeoPoint g = new GeoPoint((int) (startlat * 1e6),
						(int) (startlon * 1e6));
				mMapView.getController().setCenter(g);
				mkSearch.reverseGeocode(g);
			}

		});
	}

	public class MyLocationListener implements LocationListener {
		public void onLocationChanged(Location location) {
			// Only the first fix centres the map and picks its point; a later one would undo a
			// drag.
			if (location != null && startlat == 0 && startlon == 0) {
				// Stored as plain double-to-string text, unlike the five-decimal format in
				// getPosition.
				MapAddressActivity.lon = location.getLongitude() + "";
				MapAddressActivity.lat = location.getLatitude() + "";
				startlat = location.getLatitude();
				startlon = location.getLongitude();
				culat = startlat;
				culon = startlon;
				GeoPoint g = new GeoPoint((int) (location.getLatitude() * 1e6),
						(int) (location.getLongitude() * 1e6));
				mMapView.getController().setCenter(g);
				mkSearch.reverseGeocode(g);
			}
		}
	}

	public class MyGeneralListener implements MKGeneralListener {
		@Override
		public void onGetNetworkState(int iError) {
			Toast toast = Toast.makeText(PositionActivity.this,
					"您的网络出错啦", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			LinearLayout linearLayout = (LinearLayout) toast.getView();
			ImageView imageView = new ImageView(PositionActivity.this);
			imageView.setImageResource(R.drawable.failedmark);
			linearLayout.addView(imageView, 0);
			toast.setView(linearLayout);
			toast.show();
		}

		@Override
		public void onGetPermissionState(int iError) {

		}
	}

	@Override
	protected boolean isRouteDisplayed() {
		// No route is ever drawn on this map.
		return false;
	}

	/**
	 * Needs mkSearch from onCreate. culat/culon are set before reverseGeocode, so the address
	 * callback uses this point. For example, a longitude of 116404000 becomes "116.40400".
	 */
	public static void getPosition(GeoPoint g) {
		DecimalFormat dflatlon = new DecimalFormat("0.00000");
		MapAddressActivity.lon = "" + dflatlon.format(g.getLongitudeE6() / 1e6);
		MapAddressActivity.lat = "" + dflatlon.format(g.getLatitudeE6() / 1e6);
		// culat and culon keep the full E6/1e6 value, while lat and lon above are rounded to five
		// decimals.
		culat = (g.getLatitudeE6() / 1e6);
		culon = (g.getLongitudeE6() / 1e6);
		mkSearch.reverseGeocode(g);
	}

	@Override
	protected void onPause() {
		// Both overlays' compasses and the manager are stopped before super.onPause. onResume
		// undoes each step in the same order.
		mLocationOverlay.disableCompass();
		myLocation.disableCompass();
		mBMapMan.stop();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mLocationOverlay.enableCompass();
		myLocation.enableCompass();
		mBMapMan.start();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Updates are removed while the manager still exists; mBMapMan, the map view and the
		// search are then nulled so the static fields do not keep a destroyed instance.
		if (mLocationManager != null)
			mLocationManager.removeUpdates(myListener);
		if (mBMapMan != null) {
			mBMapMan.destroy();
			mBMapMan = null;
		}
		mMapView = null;
		mkSearch = null;
		super.onDestroy();
	}
}
