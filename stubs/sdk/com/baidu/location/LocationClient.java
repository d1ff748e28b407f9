// Stand-in for the Baidu location SDK: requestLocation hands the device's last known GPS fix from
// Android's LocationManager to each listener at once, or null when the device has none.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private Context context;
	private List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();

	public LocationClient(Context context) {
		this.context = context;
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
	}

	public void stop() {
	}

	/**
	 * Listeners are called at once on the caller's thread, even before start(), while the Baidu
	 * client delivers its fixes later and only once started.
	 */
	public void requestLocation() {
		Location l = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
				.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		for (BDLocationListener listener : listeners) {
			listener.onReceiveLocation(l == null ? null : new BDLocation(l.getLatitude(), l.getLongitude()));
		}
	}
}
