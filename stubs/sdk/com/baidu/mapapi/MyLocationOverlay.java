// Stand-in for the Baidu map SDK: the user's position and compass over a MapView (drawn as nothing).
package com.baidu.mapapi;

import android.content.Context;

public class MyLocationOverlay extends Overlay {
	public MyLocationOverlay(Context context, MapView mapView) {
	}

	/**
	 * Starts no location fix here, unlike the Baidu class.
	 */
	public void enableMyLocation() {
	}

	public void enableCompass() {
	}

	public void disableCompass() {
	}
}
