/*
 * Lists complaint records fetched by ServerUtil.getComplaintList in a pull-to-refresh list. Each
 * record is turned into a map of raw and display fields, and four display fields are bound to each
 * row. Every onResume runs processData, which shows a loading state, fetches on a plain thread and
 * posts the binding and the empty or offline message back through a Handler. Pulling the list runs
 * the same fetch inside an AsyncTask. listItems and simpleAdapter are replaced on worker threads
 * and only read on the UI thread afterwards. Tapping a row packs its map into a string array for
 * ComplaintInfoActivity.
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

import com.evrelia.itaxi.dto.ComplaintInfo;
import com.evrelia.itaxi.ui.MyListView;
import com.evrelia.itaxi.util.ServerUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ComplaintListActivity extends CommonActivity {

	private TextView txtInfo;
	private RelativeLayout lltLoad;
	private ProgressBar pbarLoad;
	private MyListView mylist = null;
	private SimpleAdapter simpleAdapter = null;
	/**
	 * Rebuilt by each GetData call; every map has the same keys, and the adapters and the click
	 * listener read them by name.
	 */
	private List<Map<String, Object>> listItems = null;
	private TextView txtMessage = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.complaintlist);
		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});
		// Returning from the opened screen triggers onResume, which reloads the list.
		Button btnComp = (Button) findViewById(R.id.btnComp);
		btnComp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ComplaintListActivity.this,
						ComplaintActivity.class));
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});
		txtMessage = (TextView) findViewById(R.id.txtMessage);
		mylist = (MyListView) findViewById(R.id.mylist);
		lltLoad = (RelativeLayout) findViewById(R.id.lltLoad);
		pbarLoad = (ProgressBar) findViewById(R.id.pbarLoad);
		txtInfo = (TextView) findViewById(R.id.txtInfo);
		// The background step waits one second, fetches, and builds the adapter; only
		// onPostExecute touches views, which must happen on the UI thread.
		mylist.setOnRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						try {
							Thread.sleep(1000);
						} catch (Exception e) {
							e.printStackTrace();
						}
						refreshData();
						return null;
					}
					@Override
					protected void onPostExecute(Void result) {
						mylist.setAdapter(simpleAdapter);
						mylist.setOnItemClickListener(new ItemClickListener());
						mylist.onRefreshComplete();
						// Unlike processData, the empty case here shows the no-records text
						// without checking the network.
						if (listItems != null && listItems.size() > 0) {
							lltLoad.setVisibility(View.GONE);
							txtMessage.setVisibility(View.VISIBLE);
						} else {
							txtInfo.setText("无投诉信息！");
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
	 * Puts the screen into its loading state first, then fetches off the UI thread so the network
	 * call does not block it.
	 */
	private void processData() {
		txtMessage.setVisibility(View.GONE);
		lltLoad.setVisibility(View.VISIBLE);
		pbarLoad.setVisibility(View.VISIBLE);
		txtInfo.setText("数据加载中...");

		final Handler handler = new Handler();
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				GetData();
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (listItems != null && listItems.size() > 0) {
							BindComp();
							lltLoad.setVisibility(View.GONE);
							txtMessage.setVisibility(View.VISIBLE);
						} else {
							// Binding the empty list as well replaces any rows left from an
							// earlier load.
							BindComp();
							pbarLoad.setVisibility(View.GONE);
							txtMessage.setVisibility(View.GONE);

							// Only the empty case separates "no network" from "no records", using
							// checkNet.
							if (!checkNet()) {
								txtInfo.setText("无法连接网络，请检查网络设置！");

							} else {
								txtInfo.setText("无投诉信息！");
							}
						}
					}
				});
			}
		});
		thread.start();
	}

	/**
	 * 获取数据
	 */
	private void GetData() {
		// Published once filled, so listItems is never null after this. A null or empty server
		// result leaves an empty list.
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		List<ComplaintInfo> compList = ServerUtil.getComplaintList();
		if (compList == null || compList.size() <= 0) {
			listItems = items;
			return;
		}
		for (int i = 0; i < compList.size(); i++) {
			ComplaintInfo compInfo = compList.get(i);
			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("SHEETID", compInfo.getSHEETID());
			listItem.put("SHEETTYPE", compInfo.getSHEETTYPE());
			// Type codes "1" and "2" each get their own label; any other value, including null,
			// gets the fallback label.
			listItem.put("SHEETTYPENAME", "1".equals(compInfo.getSHEETTYPE()) ? "投诉" : "2".equals(compInfo.getSHEETTYPE()) ? "表扬" : "其他");
			listItem.put("ACCEPTTIME", compInfo.getACCEPTTIME());
			// Both the text "null" and an empty string give an empty label; any other value is
			// formatted by ServerUtil.getDateName.
			listItem.put("ACCEPTTIMENAME", "null".equals(compInfo.getACCEPTTIME()) || "".equals(compInfo.getACCEPTTIME())? "" : ServerUtil.getDateName(compInfo.getACCEPTTIME()));
			listItem.put("ACCEPTCONTENT", compInfo.getACCEPTCONTENT());
			listItem.put("SHEETFROM", compInfo.getSHEETFROM());
			listItem.put("CARCODE", compInfo.getCARCODE());
			listItem.put("TRAVELTIME", compInfo.getTRAVELTIME());
			listItem.put("TRAVELTIMENAME", "null".equals(compInfo.getTRAVELTIME()) || "".equals(compInfo.getTRAVELTIME())? "" : ServerUtil.getDateName(compInfo.getTRAVELTIME()));
			listItem.put("AREAID", compInfo.getAREAID());
			listItem.put("SHEETSTATUS", compInfo.getSHEETSTATUS());
			// Only status "2" gets the finished label; every other value gets the in-progress
			// label.
			listItem.put("SHEETSTATUSNAME", "2".equals(compInfo.getSHEETSTATUS())? "已办结" : "处理中");
			listItem.put("PROCESSOPINION", "null".equals(compInfo.getPROCESSOPINION()) || "".equals(compInfo.getPROCESSOPINION())? "" : compInfo.getPROCESSOPINION());
			listItem.put("PROCESSER", "null".equals(compInfo.getPROCESSER()) || "".equals(compInfo.getPROCESSER())? "" : compInfo.getPROCESSER());
			listItem.put("PROCESSDATE", compInfo.getPROCESSDATE());
			listItem.put("PROCESSDATENAME", "null".equals(compInfo.getPROCESSDATE()) || "".equals(compInfo.getPROCESSDATE())? "" : ServerUtil.getDateName(compInfo.getPROCESSDATE()));
			listItem.put("USERID", compInfo.getUSERID());
			listItem.put("ATTACHMENT", compInfo.getATTACHMENT());
			// Without an attachment, long text is cut for the row: a 20-character content shows
			// its first 15 characters plus "..." (18 in all), while 15 or fewer show whole. With
			// an attachment, a fixed recording label is shown instead.
			listItem.put("SHOWCONTENT", "NULL".equals(compInfo.getATTACHMENT()) ? (compInfo.getACCEPTCONTENT().length() > 15 ? compInfo.getACCEPTCONTENT().substring(0, 15) + "..." : compInfo.getACCEPTCONTENT()) : "录音文件");
			// Keeps the uncut text for the detail screen, which reads it as index 19.
			listItem.put("SHOWCONTENT2", "NULL".equals(compInfo.getATTACHMENT()) ? compInfo.getACCEPTCONTENT() : "录音文件");
			items.add(listItem);
		}
		listItems = items;
	}
	
	// 刷新数据
	private void refreshData() {
		GetData();
		// Builds the adapter without attaching it, because this runs on the AsyncTask's background
		// thread; the four keys map in order onto the four row views.
		simpleAdapter = new SimpleAdapter(this,
				listItems, R.layout.complaintitem, new String[] { "TRAVELTIMENAME",
				"SHOWCONTENT", "SHEETSTATUSNAME", "SHEETTYPENAME" }, new int[] { R.id.txtOnTime,
				R.id.txtOffAddress, R.id.txtState, R.id.txtType });
	}

	// 绑定列表
	private void BindComp() {
		// Same key-to-view mapping as refreshData, but this also attaches the adapter, so it must
		// run on the UI thread.
		simpleAdapter = new SimpleAdapter(this,
				listItems, R.layout.complaintitem, new String[] { "TRAVELTIMENAME",
				"SHOWCONTENT", "SHEETSTATUSNAME", "SHEETTYPENAME" }, new int[] { R.id.txtOnTime,
				R.id.txtOffAddress, R.id.txtState, R.id.txtType });
		mylist.setAdapter(simpleAdapter);
		mylist.setOnItemClickListener(new ItemClickListener());
	}

	@Override
	protected void onResume() {
		// Reloads on every return, including from the detail screen and the complaint screen.
		processData();
		super.onResume();
	}

	/**
	 * 内部类，实现项被单击后的事件响应
	 */
	private final class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View myView, int position,	long id) {
			// Read from the list as it is bound; position 0 is the pull-to-refresh header.
			Map<String, Object> listItem = (Map<String, Object>) parent.getItemAtPosition(position);
			// The index order must match what ComplaintInfoActivity reads. Concatenating with ""
			// turns a missing or null entry into the text "null".
			String[] compInfoArray = new String[20];
			compInfoArray[0] = "" + listItem.get("SHEETID");
			compInfoArray[1] = "" + listItem.get("SHEETTYPE");
			compInfoArray[2] = "" + listItem.get("SHEETTYPENAME");
			compInfoArray[3] = "" + listItem.get("ACCEPTTIME");
			compInfoArray[4] = "" + listItem.get("ACCEPTTIMENAME");
			compInfoArray[5] = "" + listItem.get("ACCEPTCONTENT");
			compInfoArray[6] = "" + listItem.get("SHEETFROM");
			compInfoArray[7] = "" + listItem.get("CARCODE");
			compInfoArray[8] = "" + listItem.get("TRAVELTIME");
			compInfoArray[9] = "" + listItem.get("TRAVELTIMENAME");
			compInfoArray[10] = "" + listItem.get("AREAID");
			compInfoArray[11] = "" + listItem.get("SHEETSTATUS");
			compInfoArray[12] = "" + listItem.get("SHEETSTATUSNAME");
			compInfoArray[13] = "" + listItem.get("PROCESSOPINION");
			compInfoArray[14] = "" + listItem.get("PROCESSER");
			compInfoArray[15] = "" + listItem.get("PROCESSDATE");
			compInfoArray[16] = "" + listItem.get("PROCESSDATENAME");
			compInfoArray[17] = "" + listItem.get("USERID");
			compInfoArray[18] = "" + listItem.get("ATTACHMENT");
			compInfoArray[19] = "" + listItem.get("SHOWCONTENT2");

			Intent intent = new Intent(ComplaintListActivity.this, ComplaintInfoActivity.class);
			intent.putExtra("compInfo", compInfoArray);
			startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	}
}
