// Stand-in for the Baidu map SDK: receiver of MKLocationManager's fixes.
package com.baidu.mapapi;

import android.location.Location;

public interface LocationListener {
	void onLocationChanged(Location location);
}
