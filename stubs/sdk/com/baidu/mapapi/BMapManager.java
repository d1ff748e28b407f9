// Stand-in for the Baidu map SDK: the map engine. Its key check is a licence check, so init
// always refuses the key.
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
