/*
 * Shows the user's bookings in a pull-to-refresh list and opens a detail screen for a tapped row.
 * Each time the screen resumes, processData fetches the bookings on a worker thread through
 * GetData and posts the binding back to the UI thread. A pull-down does the same fetch in an
 * AsyncTask through refreshData. Both paths write the shared listItems and simpleAdapter fields,
 * then bind them and show either the list or the status panel. ItemClickListener flattens the
 * tapped row's map into a fixed-order string array for BookInfoActivity.
 */
package com.evrelia.itaxi;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.evrelia.itaxi.dto.OrderInfo;
import com.evrelia.itaxi.ui.MyListView;
import com.evrelia.itaxi.util.ServerUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 预约列表
 */
public class BookListActivity extends CommonActivity {

	// 消息适配器
	private SimpleAdapter simpleAdapter = null;
	/**
	 * Adapter rows, one map per booking. GetData replaces the whole list from a background thread,
	 * and the UI thread reads it after each load.
	 */
	private List<Map<String, Object>> listItems = null;
	private MyListView mylist = null;
	private TextView txtMessage = null;
	/**
	 * Status panel that holds the spinner and txtInfo. It is shown while loading and when there is
	 * nothing to list, and hidden once rows exist.
	 */
	private RelativeLayout lltLoad = null;
	private ProgressBar pbarLoad = null;
	private TextView txtInfo = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.booklist);

		// 为返回按钮添加监听事件
		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			// 重写单击事件处理方法
			@Override
			public void onClick(View v) {
				// 关闭当前Activity
				BookListActivity.this.finish();
				// 设置切换动画，淡入淡出
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});

		// 提示语句
		txtMessage = (TextView) findViewById(R.id.txtMessage);
		mylist = (MyListView) findViewById(R.id.mylist);
		lltLoad = (RelativeLayout) findViewById(R.id.lltLoad);
		pbarLoad = (ProgressBar) findViewById(R.id.pbarLoad);
		txtInfo = (TextView) findViewById(R.id.txtInfo);

		// 如果选择了下拉刷新
		mylist.setOnRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The fetch runs off the UI thread. The one-second sleep before it delays
				// onPostExecute, and so onRefreshComplete, by at least that long even when the
				// server answers at once.
				new AsyncTask<Void, Void, Void>() {
					// 在后台执行
					@Override
					protected Void doInBackground(Void... params) {
						try {
							Thread.sleep(1000);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// refreshData both refetches and builds a new adapter, so onPostExecute
						// only has to attach it.
						refreshData();
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						// 在主线程执行
						mylist.setAdapter(simpleAdapter);
						// The click listener is set again along with the new adapter, as BindBuss
						// also does.
						mylist.setOnItemClickListener(new ItemClickListener());
						// 通知界面显示
						mylist.onRefreshComplete();
						// An empty result, including a fetch that produced no rows, shows the
						// no-bookings text in the status panel with the spinner hidden. Unlike
						// processData, this path makes no network check.
						if (listItems == null || listItems.size() <= 0) {
							txtInfo.setText("无预约信息！");
							lltLoad.setVisibility(View.VISIBLE);
							pbarLoad.setVisibility(View.GONE);
							txtMessage.setVisibility(View.GONE);
						} else {
							lltLoad.setVisibility(View.GONE);
							txtMessage.setVisibility(View.VISIBLE);
						}
					}
				}.execute((Void) null);

			}
		});
	}

	/**
	 * 获取数据
	 */
	private void processData() {
		// Before the fetch, the list message is hidden and the status panel shows the spinner with
		// a loading text.
		txtMessage.setVisibility(View.GONE);
		lltLoad.setVisibility(View.VISIBLE);
		pbarLoad.setVisibility(View.VISIBLE);
		txtInfo.setText("数据加载中...");

		// Created in onResume on the UI thread, so runnables posted to it run there and may touch
		// views.
		Handler handler = new Handler();
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				GetData();
				handler.post(new Runnable() {
					@Override
					public void run() {
						// In the empty case the adapter is still bound, so any old rows are
						// cleared. checkNet then picks between the no-network text and the
						// no-bookings text.
						if (listItems == null || listItems.size() <= 0) {
							BindBuss();
							pbarLoad.setVisibility(View.GONE);
							txtMessage.setVisibility(View.GONE);
							if (!checkNet()) {
								txtInfo.setText("无法连接网络，请检查网络设置！");
							} else {
								txtInfo.setText("无预约信息！");
							}
						} else {
							BindBuss();
							lltLoad.setVisibility(View.GONE);
							txtMessage.setVisibility(View.VISIBLE);

						}
					}
				});
			}
		});
		thread.start();
	}

	/***********************************************************************************************************************
	 * 获取信息
	 **********************************************************************************************************************/
	private void GetData() {
		// A new list, filled and then published, so a null or empty server result leaves an
		// empty list, not null. Callers treat that as no bookings.
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		// Fetches the bookings with the argument "1". A null or empty answer yields no rows.
		List<OrderInfo> orderList = ServerUtil.getBussList("1");
		if (orderList != null && orderList.size() > 0) {
			for (int i = 0; i < orderList.size(); i++) {
				OrderInfo orderInfo = orderList.get(i);
				Map<String, Object> listItem = new HashMap<String, Object>();

				// These keys are read back by the adapter and by ItemClickListener, so renaming
				// one needs the same change there.
				listItem.put("UserID", orderInfo.getUserid());
				listItem.put("DriverID", orderInfo.getDriverid());
				listItem.put("ReservationID", orderInfo.getBusinessid());
				listItem.put("ReservationType", orderInfo.getBusinessType());
				// Maps the business type code to a status label. Codes "0" to "5" each have a
				// label; any other value, including null, keeps the waiting label.
				String rType = "等待接单";
				if ("0".equals(orderInfo.getBusinessType())) {
					rType = "等待接单";
				} else if ("1".equals(orderInfo.getBusinessType())) {
					rType = "预约成功";
				} else if ("2".equals(orderInfo.getBusinessType())) {
					rType = "乘客取消";
				} else if ("3".equals(orderInfo.getBusinessType())) {
					rType = "司机取消";
				} else if ("4".equals(orderInfo.getBusinessType())) {
					rType = "预约失败";
				} else if ("5".equals(orderInfo.getBusinessType())) {
					rType = "预约完成";
				}
				listItem.put("ReservationTypeName", rType);
				listItem.put("Lon", orderInfo.getLon());
				listItem.put("Lat", orderInfo.getLat());
				listItem.put("FromAddress", orderInfo.getFromaddress());
				listItem.put("ToAddress", orderInfo.getToaddress());
				String onad = orderInfo.getFromaddress();
				// Addresses longer than eight characters are cut to their first eight plus "...".
				// A ten-character address becomes eight characters and the dots, and one of
				// exactly eight is kept whole. The full text stays under FromAddress and
				// ToAddress.
				if (onad.length() > 8) {
					onad = onad.substring(0, 8) + "...";
				}
				String offad = orderInfo.getToaddress();
				if (offad.length() > 8) {
					offad = offad.substring(0, 8) + "...";
				}
				// Combined row label in the form 从<from>到<to>, built from the shortened addresses.
				listItem.put("ToAddressName", "从" + onad + "到" + offad);
				listItem.put("CallTime", orderInfo.getCalltime());
				// The raw CallTime is kept for the detail screen, while CallTimeShow holds
				// ServerUtil.getDateName's display form for the row.
				listItem.put("CallTimeShow",
						ServerUtil.getDateName(orderInfo.getCalltime()));
				listItem.put("Price", orderInfo.getPrice());
				listItem.put("City", orderInfo.getCity());
				listItem.put("Suid", orderInfo.getSuid());
				listItem.put("Vname", orderInfo.getVname());
				listItem.put("DriverName", orderInfo.getDrivername());
				listItem.put("Phone", orderInfo.getPhone());
				listItem.put("Company", orderInfo.getCompany());
				listItem.put("driverremark", orderInfo.getDriverremark());
				listItem.put("driverassess", orderInfo.getDriverassess());
				listItem.put("userremark", orderInfo.getUserremark());
				listItem.put("userassess", orderInfo.getUserassess());
				listItem.put("BusinessPrice", orderInfo.getBusinessPrice());
				listItem.put("FromLat", orderInfo.getFromLat());
				listItem.put("FromLon", orderInfo.getFromLon());
				listItem.put("opid", orderInfo.getOpid());
				listItem.put("trano", orderInfo.getTrano());
				items.add(listItem);

			}
		}
		// The field is set once, after every row has been built.
		listItems = items;
	}

	/**
	 * Pull-to-refresh path, run on the AsyncTask thread. It fetches and builds the three-column
	 * adapter but does not bind it; onPostExecute does that.
	 */
	private void refreshData() {
		GetData();
		// 消息适配器
		simpleAdapter = new SimpleAdapter(this,
				listItems,// listItems适配器值，即填充的数据
				R.layout.bookitem, // listitem的XML实现
				// 动态数组与子项对应的键
				new String[] { "CallTimeShow", "ToAddressName",
						"ReservationTypeName" },
				// 子项XML文件里面的三个TextView ID
				new int[] { R.id.txtOnTime, R.id.txtOffAddress, R.id.txtState });
	}

	/**
	 * UI-thread binding used by processData. It builds the same adapter as refreshData, sets it
	 * and reattaches the click listener.
	 */
	private void BindBuss() {
		// 消息适配器
		simpleAdapter = new SimpleAdapter(this,
				listItems,// listItems适配器值，即填充的数据
				R.layout.bookitem, // listitem的XML实现
				// 动态数组与子项对应的键
				new String[] { "CallTimeShow", "ToAddressName",
						"ReservationTypeName" },
				// 子项XML文件里面的三个TextView ID
				new int[] { R.id.txtOnTime, R.id.txtOffAddress, R.id.txtState });
		// 添加并且显示
		mylist.setAdapter(simpleAdapter);
		// 添加点击事件
		mylist.setOnItemClickListener(new ItemClickListener());
	}

	/**
	 * Opens BookInfoActivity for the tapped booking, passing its fields as the string-array extra
	 * "bussInfo".
	 */
	private final class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// 列表首行为下拉刷新头部
			@SuppressWarnings("unchecked")
			Map<String, Object> listItem = (Map<String, Object>) parent
					.getItemAtPosition(position);
			// Order matters because the receiver reads by index: 23 entries, from ReservationID at
			// 0 to Suid at 22. Lat comes before Lon, but FromLon comes before FromLat.
			// Concatenating with "" turns a missing or null value into the text "null".
			String[] bussInfoArray = new String[] { "" + listItem.get("ReservationID"),
					"" + listItem.get("CallTime"),
					"" + listItem.get("ReservationTypeName"),
					"" + listItem.get("FromAddress"),
					"" + listItem.get("ToAddress"), "" + listItem.get("Vname"),
					"" + listItem.get("DriverName"), "" + listItem.get("Phone"),
					"" + listItem.get("Company"),
					"" + listItem.get("ReservationType"),
					"" + listItem.get("driverremark"),
					"" + listItem.get("driverassess"),
					"" + listItem.get("userremark"),
					"" + listItem.get("userassess"),
					"" + listItem.get("BusinessPrice"), "" + listItem.get("Lat"),
					"" + listItem.get("Lon"), "" + listItem.get("opid"),
					"" + listItem.get("trano"), "" + listItem.get("FromLon"),
					"" + listItem.get("FromLat"), "" + listItem.get("City"),
					"" + listItem.get("Suid") };

			// 启动
			Intent intent = new Intent(BookListActivity.this,
					BookInfoActivity.class);
			intent.putExtra("bussInfo", bussInfoArray);
			// 启动
			startActivity(intent);
			// 设置切换动画，淡入淡出
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
	}

	/**
	 * 每次显示页面时重新加载数据
	 */
	@Override
	protected void onResume() {
		// Loading starts before super.onResume, and the whole list is fetched again on every
		// return to this screen, for example after coming back from the detail page.
		processData();
		super.onResume();
	}
}
