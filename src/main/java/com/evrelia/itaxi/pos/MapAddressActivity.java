/*
 * Lets the user pick the address for one of four labelled slots: the slot index arrives as the
 * "addressitem" extra, and the matching label heads the screen. The PositionActivity map runs
 * embedded as a child activity, and the two share state through static fields. PositionActivity
 * reads addressitem and addresslist and writes lat, lon and its own selectaddress, which this
 * screen reads when Set is pressed. A mode button swaps the map for a list of the user's saved
 * addresses from the on_address table. Both the Set button and a list pick finish with result code
 * 3. The clear button asks AddressCheckActivity to confirm, then deletes those saved rows.
 */
package com.evrelia.itaxi.pos;

import android.app.ActivityGroup;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.LocationListener;
import com.evrelia.itaxi.AddressCheckActivity;
import com.evrelia.itaxi.R;
import com.evrelia.itaxi.database.DBHelper;
import com.evrelia.itaxi.ui.MyEditText;
import com.evrelia.itaxi.util.ServerUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapAddressActivity extends ActivityGroup {
	/**
	 * Must be 0 to 3, since it indexes the four-entry addresslist. It is written in onCreate
	 * before the embedded map starts, because PositionActivity's onCreate reads it.
	 */
	public static int addressitem;
	/**
	 * Set as text by PositionActivity: from the raw double on the first fix, and to five decimals
	 * by getPosition. Sent back as the "lat" extra.
	 */
	public static String lat;
	public static String lon;
	/**
	 * The order matches the hint switch in onCreate: index 0 gets map_name6, 1 gets map_name61,
	 * and so on.
	 */
	public static String[] addresslist = { "上车地点", "下车地点", "经过地点1", "经过地点2" };
	static LinearLayout viewMap = null;
	public MyEditText txtAddress;
	LocationListener mLocationListener = null;
	public LinearLayout viewHistory = null;
	public ListView mylist = null;
	private SimpleAdapter simpleAdapter = null;
	private List<Map<String, Object>> listItems = null;
	public DBHelper dbh = null;
	public SQLiteDatabase db = null;
	public View viewLine = null;
	/**
	 * 1 shows the map and the MyIcon view; 2 shows viewHistory and hides MyIcon.
	 */
	public int mode = 1;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mapaddress);

		TextView txttop = (TextView) this.findViewById(R.id.txttop);
		// Falls back to 0, the first label, when the extra is missing.
		addressitem = this.getIntent().getIntExtra("addressitem", 0);
		viewLine = this.findViewById(R.id.viewLine);
		// 得到数据库访问操作助手类实例

		dbh = new DBHelper(this);
		viewHistory = (LinearLayout) this.findViewById(R.id.viewHistory);
		viewHistory.setVisibility(View.GONE);
		txtAddress = (MyEditText) this.findViewById(R.id.txtAddress);
		txttop.setText(addresslist[addressitem]);
		switch (addressitem) {

		case 0:
			txtAddress.setHint(R.string.map_name6);
			break;
		case 1:
			txtAddress.setHint(R.string.map_name61);
			break;
		case 2:
			txtAddress.setHint(R.string.map_name62);
			break;
		case 3:
			txtAddress.setHint(R.string.map_name63);
			break;
		default:
			break;
		}
		viewMap = (LinearLayout) this.findViewById(R.id.viewMap);
		// Starts PositionActivity under the id "mapActivity" and puts its window's decor view
		// inside viewMap. addressitem is already set at this point.
		viewMap.addView(this
				.getLocalActivityManager()
				.startActivity(
						"mapActivity",
						new Intent(this,
								PositionActivity.class)
								.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
				.getDecorView());
		// Laid over the whole window, above the embedded map. The mode button hides it in history
		// mode.
		final MyIcon mi = new MyIcon(this);
		this.getWindow().addContentView(mi,
				new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT,
						WindowManager.LayoutParams.FILL_PARENT));
		Button btnBack = (Button) this.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MapAddressActivity.this.finish();
				MapAddressActivity.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}

		});
		Button btnSet = (Button) this.findViewById(R.id.btnSet);
		btnSet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// selectaddress stays "" until PositionActivity's address callback first produces
				// an address, so pressing Set before then only shows the toast.
				if ("".equals(PositionActivity.selectaddress)) {
					Toast toast = Toast.makeText(MapAddressActivity.this,
							"正在获取位置，请稍等...", 1000);
					toast.setGravity(Gravity.CENTER, 0, 0);
					LinearLayout linearLayout = (LinearLayout) toast.getView();
					ImageView imageView = new ImageView(MapAddressActivity.this);
					imageView.setImageResource(R.drawable.failedmark);
					linearLayout.addView(imageView, 0);
					toast.setView(linearLayout);
					toast.show();
				} else {

					Intent intent = new Intent();
					// selectaddress already starts with the slot label and "：". The typed text is
					// appended with no separator, so "X：Main St" plus "Gate 3" gives "X：Main
					// StGate 3".
					intent.putExtra("fromaddress", PositionActivity.selectaddress +
							MapAddressActivity.this.txtAddress.getText()
									.toString());
					intent.putExtra("lon", MapAddressActivity.lon);
					intent.putExtra("lat", MapAddressActivity.lat);
					// Uses the same result code 3 as a history pick, but the "isadd" extra is put
					// only by the history pick.
					MapAddressActivity.this.setResult(3, intent);
					MapAddressActivity.this.finish();

					MapAddressActivity.this.overridePendingTransition(
							android.R.anim.fade_in, android.R.anim.fade_out);

				}
			}

		});
		final Button btnMode = (Button) this.findViewById(R.id.btnMode);
		// With isaddress == 1 the mode button is hidden, so the saved-address list can never be
		// shown.
		if (this.getIntent().getIntExtra("isaddress", 0) == 1) {
			btnMode.setVisibility(View.GONE);
		}
		btnMode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mode == 1) {
					mode = 2;
					viewHistory.setVisibility(View.VISIBLE);
					mi.setVisibility(View.INVISIBLE);
					btnMode.setText("地 图");
				} else {
					mode = 1;
					viewHistory.setVisibility(View.GONE);
					mi.setVisibility(View.VISIBLE);
					btnMode.setText("常用地点");
				}
			}

		});
		mylist = (ListView) this.findViewById(R.id.mylist);
		// Runs after mylist and viewLine are found, because BindAddress uses both.
		BindAddress();
		Button btnClear = (Button) this.findViewById(R.id.btnClear);
		btnClear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MapAddressActivity.this,
						AddressCheckActivity.class);
				// Request code 6 is matched in onActivityResult, together with result code 3.
				MapAddressActivity.this.startActivityForResult(intent, 6);
				MapAddressActivity.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}

		});
	}

	// 重写dispatchKeyEvent
	public boolean dispatchKeyEvent(KeyEvent event) {
		// MENU is consumed here. BACK on key-down finishes with a fade and still falls through to
		// super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			// 接收到的事件为MENU事件时的相应处理
			this.openOptionsMenu();
			return true;
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			this.finish();
			this.overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
		return super.dispatchKeyEvent(event);
	}

	protected void onDestroy() {
		if (db != null) {
			db.close();
		}
		if (dbh != null) {
			dbh.close();
		}
		super.onDestroy();
	}

	/**
	 * Loads every on_address row for the current user, newest id first, into listItems as
	 * address/lon/lat maps. It closes the cursor and then the database. viewLine is shown only
	 * when at least one row came back. The adapter and click listener are set only for a non-empty
	 * list, so with no rows the list has no adapter.
	 */
	private void BindAddress() {
		listItems = new ArrayList<Map<String, Object>>();
		db = dbh.getReadableDatabase();
		String sql = "select id,userid,address,lon,lat from on_address where userid=? order by id desc";
		Cursor cur = db.rawQuery(sql, new String[] { ServerUtil.serviceCenterInfo
				.getUserID() });
		boolean isContain = false;
		while (cur.moveToNext()) {
			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("address",
					cur.getString(cur.getColumnIndex("address")));
			listItem.put("lon", cur.getString(cur.getColumnIndex("lon")));
			listItem.put("lat", cur.getString(cur.getColumnIndex("lat")));
			listItems.add(listItem);
			isContain = true;
		}
		cur.close();
		db.close();
		if (isContain) {
			viewLine.setVisibility(View.VISIBLE);
		} else {
			viewLine.setVisibility(View.GONE);
		}
		if (listItems.size() > 0) {
			simpleAdapter = new SimpleAdapter(this, listItems,// 数据源
					R.layout.addressitem,// 显示布局
					new String[] { "address" }, new int[] { R.id.txtAddress });
			mylist.setAdapter(simpleAdapter);
			mylist.setOnItemClickListener(new ItemClickListener());
		}
	}

	/**
	 * position indexes the listItems field, the same list the adapter displays, so the two must be
	 * replaced together.
	 */
	private final class ItemClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> av, View v, int position,
				long arg3) {
			Map<String, Object> listItem = listItems.get(position);
			Intent intent = new Intent();
			// The label prefix follows addressitem, as the map pick's does.
			intent.putExtra("fromaddress", addresslist[addressitem] + "："
					+ listItem.get("address").toString());
			intent.putExtra("lon", listItem.get("lon").toString());
			intent.putExtra("lat", listItem.get("lat").toString());
			// Marks the result as a saved-address pick. The Set button's result carries no
			// "isadd".
			intent.putExtra("isadd", 1);
			MapAddressActivity.this.setResult(3, intent);
			MapAddressActivity.this.finish();
			MapAddressActivity.this.overridePendingTransition(
					android.R.anim.fade_in, android.R.anim.fade_out);
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs only when AddressCheckActivity answered request 6 with code 3. Any other answer
		// leaves the saved rows untouched.
		if (requestCode == 6 && resultCode == 3) {
			db = dbh.getWritableDatabase();

			// Removes every saved address of the current user, not just the one shown.
			db.execSQL("delete from on_address where userid=?",
					new Object[] { ServerUtil.serviceCenterInfo.getUserID() });
			db.close();
			// A new empty list plus a new adapter empties the view. ItemClickListener reads the
			// field, so it sees the empty list too.
			listItems = new ArrayList<Map<String, Object>>();
			simpleAdapter = new SimpleAdapter(this, listItems,// 数据源
					R.layout.addressitem,// 显示布局
					new String[] { "address" }, new int[] { R.id.txtAddress });
			mylist.setAdapter(simpleAdapter);
			viewLine.setVisibility(View.GONE);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
