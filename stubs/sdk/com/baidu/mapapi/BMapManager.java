// Stand-in for the Baidu map SDK: the map engine. No map service answers here, so init reports
// permission state 300 and returns false.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	private Context context;
	private MKLocationManager locationManager;

	public BMapManager(Context context) {
		this.context = context;
	}

	public boolean init(String key, MKGeneralListener listener) {
		if (listener != null) {
			listener.onGetPermissionState(300);
		}
		return false;
	}

	/**
	 * Does nothing here, while the Baidu engine starts its map service on start().
	 */
	public void start() {
	}

	public void stop() {
	}

	public void destroy() {
	}

	public MKLocationManager getLocationManager() {
		if (locationManager == null) {
			locationManager = new MKLocationManager(context);
		}
		return locationManager;
	}
}
