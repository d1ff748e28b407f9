// Stand-in for the Baidu map SDK: the map renderer. It draws a plain background and its overlays,
// keeps centre and zoom, and a drag moves the centre (linear projection, 256 px per 360 degrees
// at zoom 0).
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
	GeoPoint center = new GeoPoint(0, 0);
	int zoom = 12;
	private List<Overlay> overlays = new ArrayList<Overlay>();
	private MapController controller = new MapController(this);
	private float lastX, lastY;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Does nothing here, while the Baidu MapView switches to satellite imagery.
	 */
	public void setSatellite(boolean on) {
	}

	/**
	 * Does nothing here; the Baidu MapView shows its zoom buttons.
	 */
	public void setBuiltInZoomControls(boolean on) {
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	/** Pixels per microdegree. */
	float scale() {
		return 256f * (1 << zoom) / 360e6f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xFFE8E6DF);
		for (Overlay o : overlays) {
			o.draw(canvas, this, false);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_MOVE) {
			center = new GeoPoint(center.getLatitudeE6() + (int) ((e.getY() - lastY) / scale()),
					center.getLongitudeE6() - (int) ((e.getX() - lastX) / scale()));
			invalidate();
		}
		lastX = e.getX();
		lastY = e.getY();
		return true;
	}
}
