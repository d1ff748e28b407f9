// Stand-in for the Baidu map SDK: base of activities that show a MapView.
package com.baidu.mapapi;

import android.app.Activity;

public abstract class MapActivity extends Activity {
	protected abstract boolean isRouteDisplayed();

	public void initMapActivity(BMapManager manager) {
	}
}
