/*
 * Lets the signed-in user pick a drop-off address, either typed or chosen from earlier ones kept
 * per user in the history_address table, and returns it to the caller as the "endaddress" extra
 * with result code 2. onCreate wires the buttons, fills the text box from the incoming
 * "endaddress" extra and loads the list through BindAddress. The send button stores a new address
 * before returning it, while a list tap returns a stored one as it is. Clearing asks
 * AddressCheckActivity first, and only its answer to request 6 with result 3 makes
 * onActivityResult delete the user's rows. Every query is keyed by ServerUtil.serviceCenterInfo's
 * user id, so that object must be set before this screen opens.
 */
package com.evrelia.itaxi;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.evrelia.itaxi.database.DBHelper;
import com.evrelia.itaxi.ui.MyEditText;
import com.evrelia.itaxi.util.ServerUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryAddressActivity extends CommonActivity {
	
	public Button btnBack=null;  	// 返回按钮
	
	public MyEditText txtAddress=null;  // 下车地点
	
	public ListView mylist=null; 
	
	private SimpleAdapter simpleAdapter=null;
	
	/**
	 * Rebuilt on each bind or clear and read by ItemClickListener by position, so it must stay the
	 * exact list the current adapter shows.
	 */
	private List<Map<String, Object>> listItems=null;
	
	private Button btnClear=null;
	
	public Button sendBtn=null;      //发送
	
	public DBHelper dbh=null;
	/**
	 * Reopened for each query and closed right after; onDestroy closes whatever handle it last
	 * held.
	 */
	public SQLiteDatabase db=null;

	public View viewLine=null;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.historyaddress);
        viewLine=findViewById(R.id.viewLine);
        dbh=new DBHelper(this);
        btnBack=(Button)findViewById(R.id.btnBack);  
        btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closePD();
				finish();
				overridePendingTransition(android.R.anim.fade_in
		    			,android.R.anim.fade_out);
			}
		});
        sendBtn=(Button)findViewById(R.id.sendBtn);  
        sendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closePD();
				// 获取下车地点
				if(!"".equals(txtAddress.getText().toString())){
					// 先检查是否存在，如存在则不添加，否则添加
			    	db=dbh.getReadableDatabase();		
			    	// An exact match on both user id and text skips the insert, so sending the
			    	// same address twice stores it once.
			    	String sql ="select id,userid,address from history_address where userid=? and address=?";
			    	Cursor cur =db.rawQuery(sql, new String[] {ServerUtil.serviceCenterInfo.getUserID(),txtAddress.getText().toString()});
			    	boolean isContain=false;
			    	// One row is enough to count as present, so a single moveToNext answers the
			    	// question without reading the columns.
			    	if(cur.moveToNext()){
			    		isContain=true;
			    	}
			    	cur.close();
	    			db.close();
	    			if(!isContain){
		    			db=dbh.getWritableDatabase();		
				    	db.execSQL("insert into history_address(userid,address) values(?,?)",new Object[] {ServerUtil.serviceCenterInfo.getUserID(),txtAddress.getText().toString()});
				    	db.close();
	    			}
					
					// 返回所选地点
		    		Intent intent=new Intent();
		    		intent.putExtra("endaddress",txtAddress.getText().toString());
					// Result code 2 is what the caller receives on both return paths, the send
					// button and a list tap.
					setResult(2,intent);
					finish();
		    		overridePendingTransition(android.R.anim.fade_in
		    		    			,android.R.anim.fade_out);
				}else{
					toast("请输入下车地点", false, 1);
				}
			}
		});
        
        txtAddress=(MyEditText)findViewById(R.id.txtAddress);
        // Shows the caller's current address so it can be sent again or edited.
        txtAddress.setText(getIntent().getStringExtra("endaddress"));
        sendBtn.requestFocus();
        
        mylist=(ListView)findViewById(R.id.mylist);  
        BindAddress();
        
        // 清空
        btnClear=(Button)findViewById(R.id.btnClear); 
        btnClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(HistoryAddressActivity.this, AddressCheckActivity.class);
				// Request code 6 is the value onActivityResult checks before clearing anything.
				startActivityForResult(intent,6);
				overridePendingTransition(android.R.anim.fade_in
        			,android.R.anim.fade_out);
			}
		});
    }

    @Override
    protected void onDestroy() {
    	if(db!=null){
    		db.close();
    	}
    	if(dbh!=null){
    		dbh.close();
    	}
    	super.onDestroy();
    }
    
    private final class ItemClickListener implements AdapterView.OnItemClickListener{
	    @Override
	    public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
	    	// Position indexes listItems directly, which holds because the adapter was built over
	    	// this same list in the same order.
	    	Map<String, Object> listItem = listItems.get(position);
	    	// Goes through the text box so the returned extra is built the same way as on send,
	    	// but no insert is done since the address is already stored.
	    	txtAddress.setText(listItem.get("address").toString());
	    	Intent intent=new Intent();
    		intent.putExtra("endaddress",txtAddress.getText().toString());
			setResult(2,intent);
			finish();
    		overridePendingTransition(android.R.anim.fade_in
    		    			,android.R.anim.fade_out);
			
		}
    }
    
    private void BindAddress(){ 
    	listItems = new ArrayList<Map<String,Object>>();
    	
    	db=dbh.getReadableDatabase();		
    	// Descending id puts the most recently added address first.
    	String sql ="select id,userid,address from history_address where userid=? order by id desc";
    	Cursor cur =db.rawQuery(sql, new String[] {ServerUtil.serviceCenterInfo.getUserID()});
    	boolean isContain=false;
    	while(cur.moveToNext()){
    		Map<String, Object> listItem=new HashMap<String, Object>();
    		listItem.put("address", cur.getString(cur.getColumnIndex("address")));
    		listItems.add(listItem);
    		isContain=true;
    	}
    	cur.close();
    	db.close();
    	// The divider shows only when at least one row came back.
    	if(isContain){
	    	viewLine.setVisibility(View.VISIBLE);
	    }else{
	    	viewLine.setVisibility(View.GONE); 
	    }
    	
		// With no rows, no adapter or click listener is set at all.
		if(listItems.size()>0){
			simpleAdapter = new SimpleAdapter(this,listItems,R.layout.addressitem,
					new String[] {"address"},new int[] {R.id.txtAddress});
			mylist.setAdapter(simpleAdapter);
			mylist.setOnItemClickListener(new ItemClickListener());
	    }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// 确认清空历史地址
		if(requestCode==6 && resultCode==3){
			// 清空
			db=dbh.getWritableDatabase();		
	    	db.execSQL("delete from history_address where userid=?",new Object[] {ServerUtil.serviceCenterInfo.getUserID()});
	    	db.close();
	    	
	    	// A fresh empty list and adapter empty the screen without querying again; the item
	    	// listener stays attached but has nothing to fire on.
	    	listItems = new ArrayList<Map<String,Object>>();
	    	simpleAdapter = new SimpleAdapter(this,listItems,R.layout.addressitem,
	    			new String[] {"address"},new int[] {R.id.txtAddress});
	    	mylist.setAdapter(simpleAdapter);
	    	viewLine.setVisibility(View.GONE);
		}
    	super.onActivityResult(requestCode, resultCode, data);
    }
}
