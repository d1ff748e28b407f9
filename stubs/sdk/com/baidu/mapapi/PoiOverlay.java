// Stand-in for the Baidu map SDK: search results over a MapView (the stand-in search finds none).
package com.baidu.mapapi;

import android.app.Activity;

import java.util.ArrayList;

public class PoiOverlay extends Overlay {
	public PoiOverlay(Activity activity, MapView mapView) {
	}

	/**
	 * The list is ignored here; the Baidu PoiOverlay marks each result on the map.
	 */
	public void setData(ArrayList<MKPoiInfo> pois) {
	}
}
