// Stand-in for the Baidu map SDK: one marked point of an ItemizedOverlay.
package com.baidu.mapapi;

import android.graphics.drawable.Drawable;

public class OverlayItem {
	GeoPoint point;
	Drawable marker;

	/**
	 * Title and snippet are dropped here; the Baidu class keeps both.
	 */
	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
	}

	public void setMarker(Drawable marker) {
		this.marker = marker;
	}
}
