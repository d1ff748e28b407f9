// Stand-in for the Baidu map SDK: hands on the device's GPS location from Android's
// LocationManager (the last known fix at once, later fixes as they come) on the main looper.
package com.baidu.mapapi;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class MKLocationManager {
	private LocationManager lm;
	private Map<LocationListener, android.location.LocationListener> listeners = new HashMap<LocationListener, android.location.LocationListener>();

	MKLocationManager(Context context) {
		lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void requestLocationUpdates(final LocationListener listener) {
		final Location last = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (last != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					listener.onLocationChanged(last);
				}
			});
		}
		android.location.LocationListener l = listener::onLocationChanged;
		listeners.put(listener, l);
		lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, l, Looper.getMainLooper());
	}

	public void removeUpdates(LocationListener listener) {
		android.location.LocationListener l = listeners.remove(listener);
		if (l != null) {
			lm.removeUpdates(l);
		}
	}
}
