/*
 * Lets the user type or pick a start address and returns it to the caller as the fromaddress
 * extra. The field starts with the caller's fromaddress, and BindAddress fills the list from the
 * on_address table for the current user. The back and set buttons return result code 3, while the
 * hardware back key and a list pick return 5, so the caller can tell the two paths apart. DBHelper
 * lives for the whole screen and is closed in onDestroy together with any database still held.
 */
package com.evrelia.itaxi;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.evrelia.itaxi.database.DBHelper;
import com.evrelia.itaxi.util.ServerUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OnAddressActivity extends CommonActivity {
	public EditText txtAddress = null;
	public ListView mylist = null;
	private SimpleAdapter simpleAdapter = null;
	private List<Map<String, Object>> listItems = null;
	public DBHelper dbh = null;
	public SQLiteDatabase db = null;
	public View viewLine = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.onaddress);
		viewLine = findViewById(R.id.viewLine);
		
		dbh = new DBHelper(this);

		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
            	// The on-screen back button returns the typed text with code 3, the same as the
            	// set button.
            	intent.putExtra("fromaddress", txtAddress.getText().toString());
            	setResult(3, intent);
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});

		// txtAddress
		txtAddress = (EditText) findViewById(R.id.txtAddress);
		txtAddress.setText(getIntent().getStringExtra("fromaddress"));
		mylist = (ListView) findViewById(R.id.mylist);
        // Runs after mylist and viewLine are found, because BindAddress writes to both.
        BindAddress();
        
        Button btnSet = (Button) findViewById(R.id.btnSet);
		btnSet.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
            	intent.putExtra("fromaddress", txtAddress.getText().toString());
            	setResult(3, intent);
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});	
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			openOptionsMenu();
			return true;
		}else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 关闭输入法
			closePD();
			Intent intent = new Intent();
        	intent.putExtra("fromaddress", txtAddress.getText().toString());
        	setResult(5, intent);
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		return super.onKeyDown(keyCode, msg);
	}
	
	@Override
	protected void onDestroy() {
        if (db != null) {
        	db.close();
        }
        if (dbh != null) {
        	dbh.close();
        }
        super.onDestroy();
    }
	
	// 拦截安卓物理返回键事件
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Sees every back key event before onKeyDown does, so the code-5 result is set here
		// whatever the views do with the key.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
        	intent.putExtra("fromaddress", txtAddress.getText().toString());
        	setResult(5, intent);
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		return super.dispatchKeyEvent(event);
	}
	
	// 初始化
	private void BindAddress(){
		listItems = new ArrayList<Map<String, Object>>();
    	db = dbh.getReadableDatabase();
        // Reads only the logged-in user's rows, newest first because ids are ordered descending.
        String sql = "select id,userid,address from on_address where userid=? order by id desc";
        Cursor cur = db.rawQuery(sql,new String[]{ServerUtil.serviceCenterInfo.getUserID()});
        boolean isContain = false;
        while(cur.moveToNext()) {
			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("address", cur.getString(cur.getColumnIndex("address")));
			listItems.add(listItem);
			isContain = true;
		}
        cur.close();
    	db.close();
    	// The divider line shows only when at least one saved address exists.
    	if (isContain) {
    		viewLine.setVisibility(View.VISIBLE);
		}else{
			viewLine.setVisibility(View.GONE);
		}
        // With no rows the list gets no adapter and no click listener, so it stays empty.
        if (listItems.size() > 0) {
    		// Binds each map's address value to the txtAddress view of an addressitem row.
    		simpleAdapter =
    			new SimpleAdapter(this, listItems, R.layout.addressitem,
    				new String[]{"address"}, 
    				new int[]{R.id.txtAddress}
    			);
    		mylist.setAdapter(simpleAdapter);
    		mylist.setOnItemClickListener(new ItemClickListener());
    	}
	}
	
	private final class ItemClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
				// The position indexes listItems directly, because the adapter shows that same
				// list in the same order.
				Map<String, Object> listItem = listItems.get(position);
				// The pick is appended to the typed text rather than replacing it: "Gate 3 " plus
				// "Central St" gives "Gate 3 Central St".
				txtAddress.setText(txtAddress.getText().toString() + listItem.get("address").toString());
				Intent intent = new Intent();
            	intent.putExtra("fromaddress", txtAddress.getText().toString());
            	setResult(5, intent);
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	}
	
}
