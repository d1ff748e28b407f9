/*
 * Shows the user's order list. Each time the screen resumes, a worker thread fetches orders from
 * ServerUtil.getBussList and flattens every OrderInfo into a string-keyed map; a Handler then
 * binds a SimpleAdapter on the pull-to-refresh list on the UI thread. Pulling the list down runs
 * the same fetch through an AsyncTask instead. listItems and simpleAdapter are shared by the
 * background work and the UI callbacks, and each fetch replaces listItems wholesale before an
 * adapter is built from it. Tapping a row packs that row's values into a positional String array
 * and opens one of two detail screens, chosen by call type.
 */
package com.evrelia.itaxi;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class OrderListActivity extends CommonActivity{
    /**
     * Together with pbarLoad and txtInfo this forms the loading panel: it shows with the spinner
     * while fetching, and stays visible with only txtInfo's text when no orders come back.
     */
    private RelativeLayout lltLoad;
    private ProgressBar pbarLoad;
    private TextView txtInfo;
	private SimpleAdapter simpleAdapter=null;
	/**
	 * One map per order, used as the adapter's data source; GetData replaces it with a new list on
	 * every fetch, and it stays null until the first fetch finishes.
	 */
	private List<Map<String,Object>> listItems=null;
	private MyListView mylist=null;
	private TextView txtMessage=null;
	/**
	 * Shown only in the empty-list state, alongside the panel's message.
	 */
	private LinearLayout viewBot=null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.orderlist);
        viewBot=(LinearLayout)findViewById(R.id.viewBot);
        txtMessage=(TextView)findViewById(R.id.txtMessage);
    	mylist=(MyListView)findViewById(R.id.mylist);
		lltLoad=(RelativeLayout)findViewById(R.id.lltLoad);
		pbarLoad=(ProgressBar)findViewById(R.id.pbarLoad);
		txtInfo=(TextView)findViewById(R.id.txtInfo);
        //返回按钮
    	Button btnBack=(Button)findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new Button.OnClickListener(){
        	public void onClick(View v) {
        		finish();
        		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        	}
        });
    	//召车按钮
		ImageView btnCall=(ImageView)findViewById(R.id.btnCall);
		btnCall.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				// Relies on MainActivity's static radio_button0 having been set before this screen
				// is used.
				MainActivity.radio_button0.setChecked(true);
			}
		});
		mylist.setOnRefreshListener(new MyListView.OnRefreshListener() {
			public void onRefresh()
			 {
				// doInBackground fetches orders and builds the adapter off the UI thread;
				// onPostExecute binds it, because views may only be touched on the UI thread.
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						try {
							// Delays the fetch by one second, so the refresh header stays visible
							// at least that long; an interrupt only prints the trace and the fetch
							// goes ahead.
							Thread.sleep(1000);
						} catch (Exception e) {
							e.printStackTrace();
						}
						//处理订单列表
						refreshData();
						return null;
					}
					@Override
					protected void onPostExecute(Void result) {
						mylist.setAdapter(simpleAdapter);
				        //为ListView的列表项的单击事件绑定事件监听器
						mylist.setOnItemClickListener(new ItemClickListener());
						// Ends the refresh state only after the new adapter is set, so the header
						// closes over fresh rows.
						mylist.onRefreshComplete();
						// With rows, the panel hides and txtMessage shows; with none, the panel
						// stays with the no-orders text and the spinner hidden.
						if(listItems!=null&&listItems.size()>0){
							lltLoad.setVisibility(View.GONE);
							txtMessage.setVisibility(View.VISIBLE);
						}else{
		            		txtInfo.setText("无业务信息！");
							lltLoad.setVisibility(View.VISIBLE);
		                    pbarLoad.setVisibility(View.GONE);
		                    txtMessage.setVisibility(View.GONE);
							viewBot.setVisibility(View.VISIBLE);
						}
					}
				}.execute((Void) null);
			}
		});
    }
	/**
	 * Puts the screen into the loading state before starting the fetch thread. It runs on every
	 * onResume, so returning from a detail screen always refetches.
	 */
	private void processData(){
		viewBot.setVisibility(View.GONE);
		txtMessage.setVisibility(View.GONE);
		lltLoad.setVisibility(View.VISIBLE);
        pbarLoad.setVisibility(View.VISIBLE);
        txtInfo.setText("数据加载中...");
        // Created on the UI thread because processData runs from onResume, so the Runnable posted
        // below runs where views may be changed.
        final Handler handler = new Handler();
        //启动线程以获得订单数据
        Thread thread=new Thread(new Runnable(){
    		public void run() {
		        //获得订单列表
		        GetData();
    			//用post()方法能够将一个Runnable加入到消息队列中
                //Runnable对象被调用的时候，你作为参数传递的Runnable会被调用
    			//可以用来更新UI
    			handler.post(new Runnable() {
					public void run() {
		        		// Both branches call BindBuss, so an empty result still replaces any rows
		        		// from a previous fetch; checkNet decides whether the empty message blames
		        		// the network or reports no orders.
		        		if(listItems==null||listItems.size()<=0){
		            		BindBuss();
		                    pbarLoad.setVisibility(View.GONE);
		                    txtMessage.setVisibility(View.GONE);
            				viewBot.setVisibility(View.VISIBLE);
							// 取得当前连接的网络类型
							if (!checkNet())
								txtInfo.setText("无法连接网络，请检查网络设置！");
							else
								txtInfo.setText("无业务信息！");
		        		}else{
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
	/**
	 * Fetches orders with getBussList("0") and turns each OrderInfo into a map whose keys are read
	 * by the adapter and by ItemClickListener. A null or empty result still sets listItems to an
	 * empty list, so later size checks see zero rather than a stale list.
	 */
	private void GetData(){
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		List<OrderInfo> bussList = ServerUtil.getBussList("0");
		if (bussList == null||bussList.size()<=0) {
			listItems = items;
			return;
		}
		// 显示业务记录
		for (int i = 0; i < bussList.size(); i++) {
            Map<String, Object> listItem = new HashMap<String, Object>();
            OrderInfo bussInfo = bussList.get(i);
            listItem.put("businessid", bussInfo.getBusinessid());
            listItem.put("userid", bussInfo.getUserid());
            listItem.put("driverid", bussInfo.getDriverid());
            listItem.put("suid", bussInfo.getSuid());
            listItem.put("vname", bussInfo.getVname());
            listItem.put("phone", bussInfo.getPhone());
            listItem.put("model", bussInfo.getModel());
            listItem.put("drivername", bussInfo.getDrivername());
            listItem.put("company",bussInfo.getCompany());
            listItem.put("fromaddress", bussInfo.getFromaddress());
            listItem.put("toaddress", bussInfo.getToaddress());
            // Long addresses are cut for the row label: a 12-character address keeps its first 8
            // characters plus "...", which gives 11; addresses of 8 characters or fewer stay
            // whole.
            String onad=bussInfo.getFromaddress();
            if(onad.length()>8)
            	onad=onad.substring(0,8)+"...";
            String offad=bussInfo.getToaddress();
            if(offad.length()>8)
            	offad=offad.substring(0,8)+"...";
            // Builds the "from A to B" label that the adapter shows in txtOffAddress.
            listItem.put("ToAddressName", "从" + onad+"到"+ offad);
            listItem.put("calltime", bussInfo.getCalltime());
            listItem.put("calltimeshow", ServerUtil.getDateName(bussInfo.getCalltime()));
            listItem.put("calltype",bussInfo.getCalltype());
			// Stores a drawable id as an Integer, which SimpleAdapter applies to imgType as an
			// image resource. Call type "1" gets the booking selector; any other value, null
			// included, gets the call selector.
			if ("1".equals(bussInfo.getCalltype()))
				listItem.put("calltypename", R.drawable.item_book_selector);
			else
				listItem.put("calltypename", R.drawable.item_call_selector);
            listItem.put("price",bussInfo.getPrice());
            listItem.put("city", bussInfo.getCity());
            listItem.put("driverremark", bussInfo.getDriverremark());
            listItem.put("driverassess", bussInfo.getDriverassess());
            listItem.put("userremark", bussInfo.getUserremark());
            listItem.put("userassess", bussInfo.getUserassess());
            // Any user-assessment value other than "-1", null included, picks orderp.
            if(!"-1".equals(bussInfo.getUserassess()))
            	listItem.put("img", R.drawable.orderp);
            else
            	listItem.put("img", R.drawable.ordern);
   			listItem.put("BusinessPrice", bussInfo.getBusinessPrice());
   			listItem.put("Lat", bussInfo.getLat());
   			listItem.put("Lon", bussInfo.getLon());
   			listItem.put("ReservationType", bussInfo.getBusinessType());
			// Maps business-type codes "0" to "5" to status text; an unknown or null code keeps
			// the default, which is the same text as "0".
			String rType="等待接单";
			if("0".equals(bussInfo.getBusinessType()))
				rType="等待接单";
			else if("1".equals(bussInfo.getBusinessType()))
				rType="招车成功";
			else if("2".equals(bussInfo.getBusinessType()))
				rType="乘客取消";
			else if("3".equals(bussInfo.getBusinessType()))
				rType="司机取消";
			else if("4".equals(bussInfo.getBusinessType()))
				rType="预约失败";
			else if("5".equals(bussInfo.getBusinessType()))
				rType="预约完成";
   			listItem.put("ReservationTypeName", rType);
   			listItem.put("FromLat", bussInfo.getFromLat());
   			listItem.put("FromLon", bussInfo.getFromLon());
   			listItem.put("opid", bussInfo.getOpid());
   			listItem.put("trano", bussInfo.getTrano());
            items.add(listItem);
        }
		// Assigned only after every row is built, so UI code reading listItems never sees a
		// half-filled list.
		listItems = items;
	}
	/**
	 * Builds the adapter without touching any view, because it runs inside doInBackground; the
	 * caller binds it in onPostExecute.
	 */
	private void refreshData(){
		GetData();
		// 创建一个SimpleAdapter
		simpleAdapter = new SimpleAdapter(this, listItems,
				// listItems数据源
				R.layout.orderitem,
				// ListItem的XML实现
				// 动态数组与ListItem对应的子项
				new String[] { "calltimeshow", "calltypename",
						"ToAddressName", "ReservationTypeName" },
				// ListItem的XML文件里面的控件ID
				new int[] { R.id.txtOnTime, R.id.imgType,
						R.id.txtOffAddress, R.id.txtState });
	}
	/**
	 * Uses the same key-to-view mapping as refreshData but also sets the adapter and click
	 * listener, so it must run on the UI thread, as it does from the Handler post.
	 */
	private void BindBuss(){
		// 创建一个SimpleAdapter
		simpleAdapter = new SimpleAdapter(this, listItems,
				// listItems数据源
				R.layout.orderitem,
				// ListItem的XML实现
				// 动态数组与ListItem对应的子项
				new String[] { "calltimeshow", "calltypename",
						"ToAddressName", "ReservationTypeName" },
				// ListItem的XML文件里面的控件ID
				new int[] { R.id.txtOnTime, R.id.imgType,
						R.id.txtOffAddress, R.id.txtState });
        mylist.setAdapter(simpleAdapter);
        //为ListView的列表项的单击事件绑定事件监听器
		mylist.setOnItemClickListener(new ItemClickListener());
	}
	@Override 
    protected void onResume() {
		// Starts the fetch before the superclass resume, so every return to this screen reloads
		// the list.
		processData();
		super.onResume();
    }
	//当系统按键按下时被触发
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// The menu key opens the options menu and consumes the event; every other key goes to the
		// default handling.
		if(keyCode==KeyEvent.KEYCODE_MENU){		
			//显示菜单
			openOptionsMenu();  
			result=true;
		}else{
			result=super.onKeyDown(keyCode, event);
		}
		return result;
	}
	private final class ItemClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The row is read back through the adapter view, so the map is the same object GetData
			// built for that order.
			Map<String, Object> listItem = (Map<String, Object>) parent.getItemAtPosition(position);
			// Call type "0" opens OrderInfoActivity with a 24-field array, and anything else opens
			// BookInfoActivity with 23 fields in a different order. The receivers read by index,
			// so the order of entries is part of the contract. Appending "" turns a missing value
			// into the text "null".
			if ("0".equals(listItem.get("calltype"))) {
				String[] bussInfo = { listItem.get("driverremark") + "",
						listItem.get("driverassess") + "",
						listItem.get("userremark") + "",
						listItem.get("userassess") + "",
						listItem.get("calltype") + "",
						listItem.get("businessid") + "",
						listItem.get("calltime") + "",
						listItem.get("fromaddress") + "",
						listItem.get("toaddress") + "",
						listItem.get("vname") + "", listItem.get("model") + "",
						listItem.get("drivername") + "",
						listItem.get("company") + "",
						listItem.get("phone") + "",
						listItem.get("price") + "",
						listItem.get("BusinessPrice") + "",
						listItem.get("Lat") + "", listItem.get("Lon") + "",
						listItem.get("ReservationTypeName") + "",
						listItem.get("ReservationType") + "",
						listItem.get("FromLon") + "",
						listItem.get("FromLat") + "",
                        listItem.get("city") + "",
						listItem.get("suid") + ""
                        };
				Intent intent = new Intent(OrderListActivity.this, OrderInfoActivity.class);
				intent.putExtra("bussInfo", bussInfo);
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			} else {
				String[] bussInfo = {
						listItem.get("businessid") + "",
						listItem.get("calltime") + "",
						listItem.get("ReservationTypeName") + "",
						listItem.get("fromaddress") + "",
						listItem.get("toaddress") + "",
						listItem.get("vname") + "", listItem.get("drivername") + "",
						listItem.get("phone") + "",
						listItem.get("company") + "", listItem.get("ReservationType") + "",
						listItem.get("driverremark") + "", listItem.get("driverassess") + "",
						listItem.get("userremark") + "", listItem.get("userassess") + "",
						listItem.get("BusinessPrice") + "",
						listItem.get("Lat") + "", listItem.get("Lon") + "",
						listItem.get("opid") + "", listItem.get("trano") + "",
						listItem.get("FromLon") + "",
						listItem.get("FromLat") + "",
                        listItem.get("city") + "",
						listItem.get("suid") + ""
                        };
				Intent intent = new Intent(OrderListActivity.this, BookInfoActivity.class);
				intent.putExtra("bussInfo", bussInfo);
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		}
	}
}
