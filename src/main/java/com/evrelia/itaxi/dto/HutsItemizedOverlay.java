/*
 * Map overlay that places one marker at each of a fixed set of GeoPoints. A constructor copies the
 * points, anchors the markers, then calls populate, which builds the items through size and
 * createItem; the two-marker constructor gives the first point its own icon. getCenter averages
 * the points, and taps are consumed with no action.
 */
package com.evrelia.itaxi.dto;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;

public class HutsItemizedOverlay extends ItemizedOverlay<OverlayItem> {
	public GeoPoint[] hutPoints; // 图标标注位置
	Drawable myMarker;
	Drawable defaultMarker;

	/**
	 * 点标注图标Overlay类构造函数
	 * 
	 * @param marker 标注图标
	 * @param p 标注坐标
	 */
	public HutsItemizedOverlay(Drawable marker, GeoPoint[] p) {
		super(marker);
		hutPoints = new GeoPoint[p.length];
		// Copies the array so later changes to the caller's array leave the markers unchanged; the
		// GeoPoint objects themselves are shared.
		System.arraycopy(p, 0, hutPoints, 0, p.length);
		boundCenterBottom(marker);
		// Must run after hutPoints is set, because building the items reads size and createItem.
		populate();
	}

	public HutsItemizedOverlay(Drawable myMarker, Drawable defaultMarker,
			GeoPoint[] p) {
		super(null);
		this.myMarker = myMarker;
		this.defaultMarker = defaultMarker;
		hutPoints = new GeoPoint[p.length];
		System.arraycopy(p, 0, hutPoints, 0, p.length);
		boundCenterBottom(myMarker);
		boundCenterBottom(defaultMarker);
		populate();
	}

	/**
	 * 获取第i个Overlay Item
	 * 
	 * @param i 第i个
	 * @return 第 i 个 Overlay Item
	 */
	@Override
	protected OverlayItem createItem(int i) {
		OverlayItem overItem = new OverlayItem(hutPoints[i],null,null);
		// Index 0 gets myMarker and every other index gets defaultMarker; with the single-marker
		// constructor both fields are null.
		if (i == 0) {
			overItem.setMarker(myMarker);
		} else {
			overItem.setMarker(defaultMarker);
		}
		return overItem;
	}

	/**
	 * 获得一组标注位置的中心位置.
	 * 
	 * @return 一组标注位置的中心位置
	 */
	@Override
	public GeoPoint getCenter() {
		// Summed as long: twenty points near 116 degrees (116000000 in E6) pass the int range.
		long latSpanCenter = 0;
		long lonSpanCenter = 0;
		for (GeoPoint point : hutPoints) {
			latSpanCenter = latSpanCenter + point.getLatitudeE6();
			lonSpanCenter = lonSpanCenter + point.getLongitudeE6();
		}
		// Integer average: latitudes 39000000 and 40000001 sum to 79000001 and give 39500000; an
		// empty array makes this a long division by zero, which throws.
		latSpanCenter = latSpanCenter / hutPoints.length;
		lonSpanCenter = lonSpanCenter / hutPoints.length;

		return (new GeoPoint((int) latSpanCenter, (int) lonSpanCenter));
	}

	/**
	 * 获取标注点的个数
	 * 
	 * @return 标注点的个数
	 */
	@Override
	public int size() {
		return hutPoints.length;
	}
	
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {   
	    // Passes false for shadow whatever the caller asked for.
	    super.draw(canvas, mapView, false);   
	} 

	/**
	 * 处理标注点的点击事件.
	 * 
	 * @param i 标注点的索引标识
	 * @return true 处理了该事件; false 没有处理该事件
	 */
	@Override
	protected boolean onTap(int i) {
		// Returning true consumes the tap, so nothing else handles it.
		return true;
	}

}
