/*
 * A map view that tracks whether a gesture moved between press and release. Only when it did is
 * the map centre passed to the static PositionActivity.getPosition; a tap without movement
 * triggers nothing. The base handling runs first, so the map has already panned by the time the
 * centre is read.
 */
package com.evrelia.itaxi.pos;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.baidu.mapapi.MapView;

/**
 * The map of PositionActivity: when the user lets go after dragging, the new centre is looked up.
 */
public class MyMapView extends MapView {
	private boolean moved = false;

	public MyMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = super.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Reset on each new press, so a drag from an earlier gesture does not count.
			moved = false;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			moved = true;
		} else if (event.getAction() == MotionEvent.ACTION_UP && moved) {
			PositionActivity.getPosition(getMapCenter());
		}
		return result;
	}
}
