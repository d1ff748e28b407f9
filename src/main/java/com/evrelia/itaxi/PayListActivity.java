/*
 * Shows the user's spending records in a pull-to-refresh list. Each time the screen resumes, a
 * background thread fetches records from ServerUtil into the listItems field, then posts back to
 * the main thread to bind them and switch between the list and a loading or empty-state panel.
 * Pull-to-refresh does the same fetch in an AsyncTask, but builds the adapter off the main thread
 * and attaches it in onPostExecute. listItems and simpleAdapter are written on worker threads and
 * read on the main thread, so the UI code reads them only after the worker is done.
 */
package com.evrelia.itaxi;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.evrelia.itaxi.dto.PayInfo;
import com.evrelia.itaxi.ui.MyListView;
import com.evrelia.itaxi.util.ServerUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类名：PayListActivity <br>
 * 功能：消费记录 <br>
 */
public class PayListActivity extends CommonActivity {

	private SimpleAdapter simpleAdapter = null;

	private List<Map<String, Object>> listItems = null;

	private MyListView mylist = null;

	private TextView txtMessage = null;

	private LinearLayout lltLoad;

	private ProgressBar pbarLoad;

	private TextView txtInfo;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paylist);
		txtMessage = (TextView) findViewById(R.id.txtMessage);

		mylist = (MyListView) findViewById(R.id.mylist);

		lltLoad = (LinearLayout) findViewById(R.id.lltLoad);
		pbarLoad = (ProgressBar) findViewById(R.id.pbarLoad);
		txtInfo = (TextView) findViewById(R.id.txtInfo);

		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});

		// The refresh path skips the network check that processData does, so an empty result here
		// always reads as "no records", even offline.
		mylist.setOnRefreshListener(new MyListView.OnRefreshListener() {
			public void onRefresh() {
				new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						try {
							// Delays the fetch by one second, so the refresh header stays visible
							// for at least that long.
							Thread.sleep(1000);
						}
						catch (Exception e) {
							e.printStackTrace();
						}
						refreshData();
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						// A fresh adapter is attached on the main thread because refreshData only
						// builds it; views must not be touched from doInBackground.
						mylist.setAdapter(simpleAdapter);
						mylist.onRefreshComplete();
						if (null != listItems && listItems.size() > 0) {
							lltLoad.setVisibility(View.GONE);// 数据加载成功
							txtMessage.setVisibility(View.VISIBLE);
						}
						else {
							txtInfo.setText("无消费记录！");
							lltLoad.setVisibility(View.VISIBLE);
							pbarLoad.setVisibility(View.GONE);
							txtMessage.setVisibility(View.GONE);
						}
					}
				}.execute((Void) null);
			}
		});
	}

	private void processData() {
		// Hides the list and shows the spinner panel before the fetch, so a stale list is not
		// visible while loading.
		txtMessage.setVisibility(View.GONE);
		lltLoad.setVisibility(View.VISIBLE);
		pbarLoad.setVisibility(View.VISIBLE);
		txtInfo.setText("数据加载中...");
		// Created here on the main thread (processData runs from onResume), so the Handler is
		// bound to the main looper and the posted block can safely update views.
		final Handler handler = new Handler();
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				GetData();
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Both branches call BindPay, so an empty result also replaces any earlier
						// list with an empty one instead of leaving old rows.
						if (null != listItems && listItems.size() > 0) {
							BindPay();
							lltLoad.setVisibility(View.GONE);// 数据加载成功
							txtMessage.setVisibility(View.VISIBLE);
						}
						else {
							BindPay();
							pbarLoad.setVisibility(View.GONE);
							txtMessage.setVisibility(View.GONE);
							// Uses checkNet() to tell a lost connection apart from a genuinely
							// empty history; the spinner panel stays visible to hold the message.
							if (!checkNet()) {
								txtInfo.setText("无法连接网络，请检查网络设置！");
							}
							else {
								txtInfo.setText("无消费记录！");
							}
						}
					}
				});
			}
		});
		thread.start();
	}

	/**
	 * 方法名：GetData <BR>
	 * 功能描述：获取数据 <BR>
	 */
	private void GetData() {
		// A fresh list, published once filled, so a null or empty server reply leaves listItems
		// empty, never null.
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		List<PayInfo> payList = ServerUtil.getPayList();
		if (payList != null) {
			if (payList.size() > 0) {
				PayInfo info = null;
				for (int i = 0; i < payList.size(); i++) {
					info = payList.get(i);
					Map<String, Object> listItem = new HashMap<String, Object>();
					// These keys must match the from-array in refreshData and BindPay, or the
					// matching TextView stays blank.
					listItem.put("phone", info.getIEAccount());
					listItem.put("date", info.getIEDate());
					listItem.put("mode", info.getIEMode());
					// The unit suffix is appended here, so an amount of 20 is shown as "20魔豆".
					listItem.put("money", info.getIEMoney() + "魔豆");
					items.add(listItem);
				}
			}
		}
		listItems = items;
	}

	private void refreshData() {
		GetData();
		// Runs on the AsyncTask worker thread and only builds the adapter; onPostExecute attaches
		// it.
		simpleAdapter = new SimpleAdapter(this, listItems,// 数据源
				R.layout.payitem,// ListItem的XML布局实现
				new String[] { "phone", "date", "mode", "money" }, new int[] { R.id.txtPhone, R.id.txtDate, R.id.txtMode, R.id.txtMoney });
	}

	private void BindPay() {
		simpleAdapter = new SimpleAdapter(this, listItems,// 数据源
				R.layout.payitem,// ListItem的XML布局实现
				new String[] { "phone", "date", "mode", "money" }, new int[] { R.id.txtPhone, R.id.txtDate, R.id.txtMode, R.id.txtMoney });
		mylist.setAdapter(simpleAdapter);
	}

	protected void onResume() {
		// Runs on every resume, so coming back to this screen always reloads the records from the
		// server.
		processData();
		super.onResume();
	}
}
