// Stand-in for the Baidu map SDK: a POI search result (the stand-in search never finds one).
package com.baidu.mapapi;

import java.util.ArrayList;

public class MKPoiResult {
	public ArrayList<MKPoiInfo> getAllPoi() {
		return new ArrayList<MKPoiInfo>();
	}
}
