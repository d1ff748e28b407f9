// Stand-in for the Baidu map SDK: the map search service. No map service answers here, so every
// search is answered on the caller's looper with no result and a non-zero error code.
package com.baidu.mapapi;

import android.os.Handler;
import android.os.Looper;

public class MKSearch {
	private MKSearchListener listener;

	public void init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
	}

	public void reverseGeocode(GeoPoint point) {
		new Handler(Looper.myLooper()).post(new Runnable() {
			public void run() {
				listener.onGetAddrResult(null, 100);
			}
		});
	}
}
