// Stand-in for the Baidu map SDK: an overlay drawing a marker at each of its items' points.
package com.baidu.mapapi;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private Drawable defaultMarker;
	private List<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	protected static Drawable boundCenterBottom(Drawable d) {
		int w = d.getIntrinsicWidth();
		d.setBounds(-w / 2, -d.getIntrinsicHeight(), w - w / 2, 0);
		return d;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	protected final void populate() {
		items.clear();
		for (int i = 0; i < size(); i++) {
			items.add(createItem(i));
		}
	}

	public GeoPoint getCenter() {
		return items.get(0).point;
	}

	/**
	 * Nothing in this stub calls onTap, so tapping a marker does nothing, unlike the map SDK,
	 * which calls it with the tapped item's index.
	 */
	protected boolean onTap(int i) {
		return false;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		GeoPoint c = mapView.getMapCenter();
		for (Item item : items) {
			Drawable d = item.marker != null ? item.marker : defaultMarker;
			if (d != null) {
				canvas.save();
				canvas.translate(mapView.getWidth() / 2f + (item.point.getLongitudeE6() - c.getLongitudeE6()) * mapView.scale(),
						mapView.getHeight() / 2f - (item.point.getLatitudeE6() - c.getLatitudeE6()) * mapView.scale());
				d.draw(canvas);
				canvas.restore();
			}
		}
	}
}
