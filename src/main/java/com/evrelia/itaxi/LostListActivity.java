/*
 * Lists lost-item records fetched with ServerUtil.getLostList and opens one in LostInfoActivity
 * when it is tapped. Each onResume runs processData, which fetches on a new thread and binds the
 * list on the main thread through a Handler. Pull-to-refresh takes a second path: an AsyncTask
 * waits one second, fetches and builds the adapter in the background, then attaches it in
 * onPostExecute. Both paths share listItems and simpleAdapter. GetData flattens each record into a
 * map, and the item click handler turns that map into the 25-slot array that LostInfoActivity
 * reads by index.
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

import com.evrelia.itaxi.dto.LostInfo;
import com.evrelia.itaxi.ui.MyListView;
import com.evrelia.itaxi.util.ServerUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LostListActivity extends CommonActivity {

	/**
	 * Rebuilt on every load, by BindLost on the resume path or by refreshData on the
	 * pull-to-refresh path.
	 */
	private SimpleAdapter simpleAdapter = null;

	/**
	 * Written by GetData on a background thread and read on the main thread only after that load
	 * has finished.
	 */
	private List<Map<String, Object>> listItems = null;

	private MyListView mylist = null;
	
	/**
	 * Loading or empty-state panel that holds pbarLoad and txtInfo. It is hidden once rows exist.
	 */
	private RelativeLayout lltLoad;

	private ProgressBar pbarLoad;

	private TextView txtInfo;
	
	/**
	 * Shown only when the loaded list has at least one row.
	 */
	private TextView txtMessage = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lostlist);
		
		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});
		
		// Opens LostSelectActivity. When the user comes back, onResume reloads the list.
		Button btnAdd = (Button) findViewById(R.id.btnAdd);
		btnAdd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(LostListActivity.this,LostSelectActivity.class);
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
			}
		});
		
		txtMessage=(TextView)this.findViewById(R.id.txtMessage);

		mylist = (MyListView) findViewById(R.id.mylist);
		lltLoad = (RelativeLayout) findViewById(R.id.lltLoad);
		pbarLoad = (ProgressBar) findViewById(R.id.pbarLoad);
		txtInfo = (TextView) findViewById(R.id.txtInfo);

		// 监听下拉刷新事件
		mylist.setOnRefreshListener(new MyListView.OnRefreshListener() {

			public void onRefresh() {
				// doInBackground sleeps one second and then calls refreshData. The network fetch
				// and adapter creation therefore run off the main thread, while all view changes
				// wait for onPostExecute.
				new AsyncTask<Void, Void, Void>() {
					protected Void doInBackground(Void... params) {
						try {
							Thread.sleep(1000);
						} catch (Exception e) {
							e.printStackTrace();
						}
						LostListActivity.this.refreshData();
						return null;
					}

					protected void onPostExecute(Void result) {
						mylist.setAdapter(simpleAdapter);
						mylist.setOnItemClickListener(new ItemClickListener());
						// Ends the pull-to-refresh state only after the new adapter is attached.
						mylist.onRefreshComplete();

						if (listItems != null && listItems.size() > 0) {
							lltLoad.setVisibility(View.GONE);
							txtMessage.setVisibility(View.VISIBLE);
						} else {
							// Unlike processData, this path does not call checkNet, so an empty
							// result always shows the "no lost-item information" text.
							txtInfo.setText("无失物信息！");
							lltLoad.setVisibility(View.VISIBLE);
							pbarLoad.setVisibility(View.GONE);
							txtMessage.setVisibility(View.GONE);
						}
					}
				}.execute((Void) null);
			}
		});
	}

	/**
	 * Shows the loading panel first, then fetches on a new thread. The Handler is created here, on
	 * the thread that calls processData, which is the main thread via onResume. Its posted
	 * Runnable therefore runs there and can touch the views.
	 */
	private void processData() {
		txtMessage.setVisibility(View.GONE);
		lltLoad.setVisibility(View.VISIBLE);
		pbarLoad.setVisibility(View.VISIBLE);
		txtInfo.setText("数据加载中...");

		@SuppressWarnings("deprecation")
		final Handler handler = new Handler();

		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				GetData();

				handler.post(new Runnable() {
					public void run() {
						if (listItems != null && listItems.size() > 0) {
							BindLost();
							lltLoad.setVisibility(View.GONE);
							txtMessage.setVisibility(View.VISIBLE);
						} else {
							// BindLost also runs for an empty result, so rows from an earlier load
							// are replaced by the empty list.
							BindLost();
							pbarLoad.setVisibility(View.GONE);
							txtMessage.setVisibility(View.GONE);
							// When checkNet returns false, the empty message reads as a
							// network-settings hint; otherwise it says there is no lost-item
							// information.
							if(!checkNet()){
								txtInfo.setText("无法连接网络，请检查网络设置！");
							}
							else{
								txtInfo.setText("无失物信息！");
							}
						}
					}
				});
			}
		});

		thread.start();
	}

	/**
	 * Replaces listItems with a fresh list, once filled, on each call, so readers must use the
	 * field after this returns. A null or empty server list leaves it empty.
	 */
	private void GetData() {

		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

		List<LostInfo> lostList = ServerUtil.getLostList();

		if (lostList != null && lostList.size() > 0) {
			for (int i = 0; i < lostList.size(); i++) {
				LostInfo lostInfo = lostList.get(i);

				Map<String, Object> listItem = new HashMap<String, Object>();
				listItem.put("Createdate", lostInfo.getCreatedate());
				// A display name is computed only when Createdate is neither the text "null" nor
				// empty; otherwise it is "".
				listItem.put(
						"CreatedateName",
						(!"null".equals(lostInfo.getCreatedate()))
								&& (!"".equals(lostInfo.getCreatedate())) ? ServerUtil
								.getDateName(lostInfo.getCreatedate()) : "");
				listItem.put("Goodsname", lostInfo.getGoodsname());
				// Adds the prefix "遗失" ("lost") to the item name for the row title.
				listItem.put("GoodsnameShow", "遗失" + lostInfo.getGoodsname());
				listItem.put("IsCash", lostInfo.getIsCash());
				listItem.put("IsCert", lostInfo.getIsCert());
				listItem.put("IsElec", lostInfo.getIsElec());
				listItem.put("IsExpe", lostInfo.getIsExpe());
				listItem.put("Lostid", lostInfo.getLostid());
				listItem.put("Money", lostInfo.getMoney());
				listItem.put("OffAddress", lostInfo.getOffAddress());
				listItem.put("Offdate", lostInfo.getOffdate());

				listItem.put(
						"OffdateName",
						(!"null".equals(lostInfo.getOffdate()))
								&& (!"".equals(lostInfo.getOffdate())) ? ServerUtil
								.getDateName(
										lostInfo.getOffdate().split(" ")[0]
												+ " 00:00:00").split(" ")[0]
								+ " " + lostInfo.getOffdate().split(" ")[1]
								: "");

				listItem.put("OnAddress", lostInfo.getOnAddress());
				listItem.put("Ondate", lostInfo.getOndate());
				listItem.put(
						"OndateName",
						(!"null".equals(lostInfo.getOndate()))
								&& (!"".equals(lostInfo.getOndate())) ? ServerUtil
								.getDateName(
										lostInfo.getOndate().split(" ")[0]
												+ " 00:00:00").split(" ")[0]
								+ " " + lostInfo.getOndate().split(" ")[1]
								: "");
				listItem.put("PickAddress", lostInfo.getPickAddress());
				listItem.put("PickPhone", lostInfo.getPickPhone());
				listItem.put("PickRemark", lostInfo.getPickRemark());
				listItem.put("Price", lostInfo.getPrice());
				// A server value of "NULL" becomes "". LostInfoActivity then treats the remark as
				// empty and hides its arrow.
				listItem.put("Remark",
						"NULL".equals(lostInfo.getRemark()) ? "" : lostInfo
								.getRemark());
				listItem.put("State", lostInfo.getState());
				listItem.put("Stop1Address", lostInfo.getStop1Address());
				listItem.put("Stop2Address", lostInfo.getStop2Address());
				listItem.put("Vname", lostInfo.getVname());
				listItem.put("Worth", lostInfo.getWorth());

				items.add(listItem);
			}
		}

		listItems = items;
	}

	/**
	 * Differs from BindLost in that it neither touches the list view nor sets the click listener,
	 * which lets it run on the AsyncTask's background thread.
	 */
	private void refreshData() {
		GetData();
		simpleAdapter = new SimpleAdapter(this, listItems, R.layout.lostitem,
				new String[] { "GoodsnameShow", "State", "CreatedateName" },
				new int[] { R.id.txtName, R.id.txtState, R.id.txtTime });
	}

	private void BindLost() {
		simpleAdapter = new SimpleAdapter(this, listItems, R.layout.lostitem,
				new String[] { "GoodsnameShow", "State", "CreatedateName" },
				new int[] { R.id.txtName, R.id.txtState, R.id.txtTime });
		mylist.setAdapter(simpleAdapter);
		mylist.setOnItemClickListener(new ItemClickListener());
	}

	private final class ItemClickListener implements AdapterView.OnItemClickListener {
		@SuppressWarnings("unchecked")
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			{
				// Read from the list as it is bound; position 0 is the pull-to-refresh header.
				Map<String, Object> listItem = (Map<String, Object>) parent
						.getItemAtPosition(position);

				// The order defines the indexes LostInfoActivity reads: 25 entries, from
				// Createdate at 0 to Worth at 24. Because each value is concatenated with "", a
				// null map value arrives as the text "null".
				String[] lostInfoArray = new String[] {
						listItem.get("Createdate") + "",
						listItem.get("CreatedateName") + "",
						listItem.get("Goodsname") + "",
						listItem.get("IsCash") + "",
						listItem.get("IsCert") + "",
						listItem.get("IsElec") + "",
						listItem.get("IsExpe") + "",
						listItem.get("Lostid") + "",
						listItem.get("Money") + "",
						listItem.get("OffAddress") + "",
						listItem.get("Offdate") + "",
						listItem.get("OffdateName") + "",
						listItem.get("OnAddress") + "",
						listItem.get("Ondate") + "",
						listItem.get("OndateName") + "",
						listItem.get("PickAddress") + "",
						listItem.get("PickPhone") + "",
						listItem.get("PickRemark") + "",
						listItem.get("Price") + "",
						listItem.get("Remark") + "",
						listItem.get("State") + "",
						listItem.get("Stop1Address") + "",
						listItem.get("Stop2Address") + "",
						listItem.get("Vname") + "",
						listItem.get("Worth") + "", };

				Intent intent = new Intent(LostListActivity.this,
						LostInfoActivity.class);
				intent.putExtra("lostInfo", lostInfoArray);

				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		}
	}

	/**
	 * Reloads on every return to the foreground, for example after LostSelectActivity or
	 * LostInfoActivity closes.
	 */
	protected void onResume() {
		processData();
		super.onResume();
	}

}
