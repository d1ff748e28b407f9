/*
 * Lists the cities served. processData fetches the city list on a worker thread and puts every
 * entry except the first and last into listItems. It then posts BindCity to the UI thread, which
 * shows the first entry as the start city and the last as the end city, and binds the rest to the
 * scrolling list.
 */
package com.evrelia.itaxi;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evrelia.itaxi.dto.CityInfo;
import com.evrelia.itaxi.ui.MyAdapter;
import com.evrelia.itaxi.ui.ScrollListView;
import com.evrelia.itaxi.util.ServerUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 开通城市
 */
public class CityActivity extends CommonActivity {

	private List<CityInfo> cityList = null;

	private ArrayList<HashMap<String, Object>> listItems = null;// 存放城市信息
	private ScrollListView mylist = null;

	private TextView txtStartCity = null;
	private TextView txtEndCity = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city);

		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			// 重写单击事件处理方法
			@Override
			public void onClick(View v) {
				// 关闭当前Activity
				CityActivity.this.finish();
				// 设置切换动画，淡入淡出
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);

			}
		});

		// 始发地
		txtStartCity = (TextView) findViewById(R.id.txtStartCity);
		// 终到地
		txtEndCity = (TextView) findViewById(R.id.txtEndCity);
		// 消息列表
		mylist = (ScrollListView) findViewById(R.id.mylist);

		processData();
	}

	/**
	 * 处理所有的城市
	 */
	private void processData() {
		// Created on the UI thread in onCreate, so the posted BindCity runs there.
		Handler handler = new Handler();
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				cityList = ServerUtil.getCityList();
				if (cityList != null && cityList.size() > 0) {
					listItems = new ArrayList<HashMap<String, Object>>();
					// The first and last entries are skipped because they fill the start and end
					// labels. With five cities, indexes 1 to 3 are listed; with one or two cities
					// the list is empty.
					for (int i = 1; i < cityList.size() - 1; i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("city", cityList.get(i).getCity());
						listItems.add(map);
					}
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						BindCity();
					}
				});
			}
		});
		thread.start();
	}

	/**
	 * 绑定城市
	 */
	private void BindCity() {
		// 获取始发地和终到地
		if (cityList != null && cityList.size() > 0) {
			txtStartCity.setText(cityList.get(0).getCity());
			txtEndCity.setText(cityList.get(cityList.size() - 1).getCity());
		}
		// 绑定城市
		MyAdapter adapter = new MyAdapter(this, listItems, R.layout.cityitem,
				new String[] { "city" }, new int[] { R.id.txtCity });
		mylist.setAdapter(adapter);
	}
}
