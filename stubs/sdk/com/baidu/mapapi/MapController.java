// Stand-in for the Baidu map SDK: moves and zooms its MapView.
package com.baidu.mapapi;

public class MapController {
	private MapView map;

	MapController(MapView map) {
		this.map = map;
	}

	public void setZoom(int zoom) {
		map.zoom = zoom;
		map.invalidate();
	}

	public void setCenter(GeoPoint point) {
		map.center = point;
		map.invalidate();
	}
}
