/*
 * SimpleAdapter that binds each row's map values to views by key. getCount is guarded so that a
 * null list shows no rows instead of failing.
 */
package com.evrelia.itaxi.ui;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 列表适配器：按from的键把每行的值绑定到to的视图
 */
public class MyAdapter extends SimpleAdapter {
	private ArrayList<HashMap<String, Object>> data;

	public MyAdapter(Context context, ArrayList<HashMap<String, Object>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		this.data = data;
	}

	// CityActivity binds a null list when the fetch failed: no rows then.
	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}
}
