/*
 * Collects a lost-item report in one form and hands it on through a chain of screens. onCreate
 * binds the views, fills the city from the service-center city code, sets both ride-time windows
 * to the last 30 minutes and attaches listeners. Each listener opens a picker with
 * startActivityForResult. onActivityResult tells replies apart by the pair of request code and
 * result code, since several pickers share a request code, and stores what each returns in the
 * fields. Save checks the required fields and builds a LostAddInfo, then opens the check screen
 * (request 9). If the check screen returns 3, the submit screen opens (request 1), and a success
 * there finishes this screen with result 1.
 */
package com.evrelia.itaxi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrelia.itaxi.dto.ComplaintCityInfo;
import com.evrelia.itaxi.dto.LostAddInfo;
import com.evrelia.itaxi.pos.MapAddressActivity;
import com.evrelia.itaxi.ui.MyEditText;
import com.evrelia.itaxi.util.ServerUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Lost-item report for a passenger who does not remember the plate number (LostOneActivity is
 * the form for one who does). It collects the item, its worth, the city, the boarding and
 * alighting times and places, up to two stops and a remark, then builds a LostAddInfo for the
 * check and submit screens.
 */
public class LostTwoActivity extends CommonActivity {
	public LinearLayout btnCity;			//城市
	public TextView txtCity;				//城市名称
	public MyEditText txtGoodName;			//物品名称
	public LinearLayout btnWorth;			//物品估值
	public TextView txtWorth;
	public MyEditText txtPrice;				//价格
	public TextView txtPriceShow;			//价格区间
	public LinearLayout btnOnTime;			//请选择上车时间
	public TextView txtOnTime;
	public LinearLayout btnOnAddress;		//上车地点
	public TextView txtOnAddress;
	public LinearLayout btnOffTime;			//请选择下车时间
	public TextView txtOffTime; 
	public LinearLayout btnOffAddress;		//下车地点
	public TextView txtOffAddress;
	public LinearLayout btnStop1Address;		//途经地点1
	public TextView txtStop1Address;
	public LinearLayout btnStop2Address;		//途经地点2
	public TextView txtStop2Address;
	public MyEditText txtRemark;			//备注
	/**
	 * Filled from ServerUtil in onCreate; the city a picker returns is read back from this list by
	 * its index.
	 */
	public List<ComplaintCityInfo> cityLists;		//城市
	/**
	 * Holds the city names in the same order as cityLists, so index i names cityLists.get(i); it
	 * is what the city picker shows.
	 */
	public String[] citys;							

	/**
	 * Stays "-1" until a city is matched or picked, and save refuses to go on while it is "-1".
	 */
	private String areaid="-1";						//城市编码
	private boolean worth1=false;					//是否有证件
	private boolean worth2=false;					//是否有现金
	private boolean worth3=false;					//是否有数码产品
	private boolean worth4=false;					//是否有贵重物品
	/**
	 * Holds 0 while no range is picked, otherwise the picked index of worthlist plus one (1 to 4).
	 * Save uses 0 to mean "not chosen".
	 */
	private int iworth=0;							//估值
	/**
	 * Shown through SelectCityActivity as a plain list; the reply is an index into this array.
	 */
	private String[] worthlist={"小于1000元","1001元～5000元","5001元～50000元","50001元以上"};
	
	/**
	 * Coordinates are kept as strings and default to "0", which is what gets sent for any point
	 * the user never picks.
	 */
	public String onLon="0";
	public String onLat="0";
	public String offLon="0";
	public String offLat="0";
	public String stop1Lon="0";
	public String stop1Lat="0";
	public String stop2Lon="0";
	public String stop2Lat="0";
	
	/**
	 * An empty string means the point was not picked. Boarding and alighting are required at save;
	 * the two stops are optional.
	 */
	private String onaddress="";
	private String offaddress="";
	private String stop1address="";
	private String stop2address="";
	/**
	 * Built on save and kept until the check screen replies, then passed to the submit screen.
	 */
	private LostAddInfo lostinfo;
	/**
	 * Taking focus here moves focus off the edit boxes; the price box turns into its range label
	 * when it loses focus.
	 */
	private EditText txtFocus;
	/**
	 * The four window bounds are "yyyy-MM-dd HH:mm" strings with ":00" added for seconds, sent
	 * unchanged in the report.
	 */
	private String onsTime;
	private String oneTime;
	private String offsTime;
	private String offeTime;
	private TextView txtGoods;
	DisplayMetrics dm = new DisplayMetrics();
	 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.losttwo);
		
		// The width is read at the end of onCreate to choose shorter hints on narrow screens.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		txtFocus=(EditText) findViewById(R.id.txtFocus);
		txtGoods=(TextView)findViewById(R.id.txtGoods);
		LinearLayout btnSelectWorth=(LinearLayout)findViewById(R.id.btnSelectWorth);
		btnSelectWorth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the price edit into its range label before leaving, so the form looks
				// settled when it comes back.
				showPrice();
				Intent intent = new Intent(LostTwoActivity.this,SelectWorthActivity.class);
				// The current flags go to the picker so it opens with them checked; it replies on
				// request 2 with result 2.
				intent.putExtra("worth1", worth1);
				intent.putExtra("worth2", worth2);
				intent.putExtra("worth3", worth3);
				intent.putExtra("worth4", worth4);
				startActivityForResult(intent, 2);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		
		
		Button btnBack=(Button)findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);			}
		});
	
		txtGoodName=(MyEditText)findViewById(R.id.txtGoodName);
		// Done or Next on the keyboard moves focus to the hidden sink instead of the next field
		// and consumes the action.
		txtGoodName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
		        if (actionId == EditorInfo.IME_ACTION_DONE||actionId==EditorInfo.IME_ACTION_NEXT) {
		        	closePD();
		        	txtFocus.setFocusable(true);
		        	txtFocus.setFocusableInTouchMode(true);
		        	txtFocus.requestFocus();
					handled = true;
		        }
		        return handled;
		    }
		});
		
		
		btnWorth=(LinearLayout)findViewById(R.id.btnWorth);
		txtWorth=(TextView)findViewById(R.id.txtWorth);
		txtPrice=(MyEditText)findViewById(R.id.txtPrice);
		txtPriceShow=(TextView)findViewById(R.id.txtPriceShow);
		

		// On focus loss a non-empty price is swapped for a ±5 range label. For example 3 shows
		// "0元～8元" and 100 shows "95元～105元".
		txtPrice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus)
				{
					if(!"".equals(txtPrice.getText().toString()))
					{
						txtPrice.setVisibility(View.GONE);
						txtPriceShow.setVisibility(View.VISIBLE);
						// Below 5 the lower bound is written as 0, so the label never shows a
						// negative amount.
						if(Integer.parseInt(txtPrice.getText().toString())<5)
						{
							txtPriceShow.setText("0元～"+(Integer.parseInt(txtPrice.getText().toString())+5)+"元");
						}
						else
						{
							txtPriceShow.setText((Integer.parseInt(txtPrice.getText().toString())-5)+"元～"+(Integer.parseInt(txtPrice.getText().toString())+5)+"元");
						}
					}
				}
			}
		});
		
		// Does the same as the focus listener, but straight away on Done or Next.
		txtPrice.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
		        if (actionId == EditorInfo.IME_ACTION_DONE||actionId==EditorInfo.IME_ACTION_NEXT) {
		        	closePD();
		        	txtFocus.setFocusable(true);
		        	txtFocus.setFocusableInTouchMode(true);
		        	txtFocus.requestFocus();
					handled = true;
					
					if(!"".equals(txtPrice.getText().toString()))
					{
						txtPrice.setVisibility(View.GONE);
						txtPriceShow.setVisibility(View.VISIBLE);
						if(Integer.parseInt(txtPrice.getText().toString())<5)
						{
							txtPriceShow.setText("0元～"+(Integer.parseInt(txtPrice.getText().toString())+5)+"元");
						}
						else
						{
							txtPriceShow.setText((Integer.parseInt(txtPrice.getText().toString())-5)+"元～"+(Integer.parseInt(txtPrice.getText().toString())+5)+"元");
						}
					}
		        }
		        return handled;
		    }
		});
		
		// Tapping the range label brings the editable price back, focuses it and toggles the soft
		// keyboard so the user can type.
		txtPriceShow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				txtPrice.setVisibility(View.VISIBLE);
				txtPriceShow.setVisibility(View.GONE);

				txtPrice.setFocusable(true);
				txtPrice.setFocusableInTouchMode(true);
				txtPrice.requestFocus();
				
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
     			imm.toggleSoftInput(0,  InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});		

		btnOnTime=(LinearLayout)findViewById(R.id.btnOnTime);
		txtOnTime=(TextView)findViewById(R.id.txtOnTime);
		
		btnOnAddress=(LinearLayout)findViewById(R.id.btnOnAddress);
		txtOnAddress=(TextView)findViewById(R.id.txtOnAddress);
		
		btnOffTime=(LinearLayout)findViewById(R.id.btnOffTime);
		txtOffTime=(TextView)findViewById(R.id.txtOffTime);
		
		btnOffAddress=(LinearLayout)findViewById(R.id.btnOffAddress);
		txtOffAddress=(TextView)findViewById(R.id.txtOffAddress);
		
		txtRemark=(MyEditText)findViewById(R.id.txtRemark);
		txtRemark.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
		        if (actionId == EditorInfo.IME_ACTION_DONE||actionId==EditorInfo.IME_ACTION_NEXT) {
		        	closePD();
		        	txtFocus.setFocusable(true);
		        	txtFocus.setFocusableInTouchMode(true);
		        	txtFocus.requestFocus();
					handled = true;
		        }
		        return handled;
		    }
		});
		
		btnCity=(LinearLayout)findViewById(R.id.btnCity);
		txtCity=(TextView)findViewById(R.id.txtCity);
		
		btnStop1Address=(LinearLayout)findViewById(R.id.btnStop1Address);
		txtStop1Address=(TextView)findViewById(R.id.txtStop1Address);
		
		btnStop2Address=(LinearLayout)findViewById(R.id.btnStop2Address);
		txtStop2Address=(TextView)findViewById(R.id.txtStop2Address);
		
		
		// Builds the name array and looks for the city whose ID equals the service-center city
		// code.
		cityLists=ServerUtil.getComplaintCityList();
		citys=new String[cityLists.size()];
		boolean isVCity=false;
		int icity=0;
		for(int i=0;i<cityLists.size();i++)
		{
			citys[i]=cityLists.get(i).getCityName();
			// Nothing stops the loop at a match, so if several IDs match, the last one wins.
			if(ServerUtil.serviceCenterInfo.getCityCode().equals(cityLists.get(i).getCityID()))
			{
				isVCity=true;
				icity=i;
			}
		}
		
		// With no match the label asks the user to pick, and areaid stays "-1".
		if(isVCity)
		{
			txtCity.setText(citys[icity]);
			txtCity.setTextColor(Color.argb(255, 51, 51, 51));
			areaid=cityLists.get(icity).getCityID();
		}
		else
		{
			txtCity.setText("当前城市暂未开通");
		}

		
		// Sends the names and the current label to the picker; the reply comes on request 6 with
		// result 4 and carries "onitem", an index.
		btnCity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPrice();
				Intent intent = new Intent(LostTwoActivity.this,SelectCityActivity.class);
				intent.putExtra("citys", citys);
				intent.putExtra("oncity", txtCity.getText().toString());
				startActivityForResult(intent, 6);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		
		
		// Uses the city picker as a general list picker with worthlist; the reply is request 3
		// with result 4.
		btnWorth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPrice();
				Intent intent = new Intent(LostTwoActivity.this,SelectCityActivity.class);
				intent.putExtra("citys", worthlist);
				intent.putExtra("oncity", txtWorth.getText().toString());
				startActivityForResult(intent, 3);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		
		Calendar ca=Calendar.getInstance();
		SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String stime2=dateFormat.format(ca.getTime());
		// The default window is the last 30 minutes, the same as the clamped result in
		// onActivityResult. At 10:00 it is 09:30 to 10:00, labelled with the start time's date.
		ca.add(Calendar.MINUTE, -30);
		String stime1=dateFormat.format(ca.getTime());
		// The label is the value ServerUtil.getDateName gives for the start, then "～" and only the
		// HH:mm of the end.
		txtOnTime.setText(ServerUtil.getDateName(stime1)+"～"+stime2.split(" ")[1]);
		txtOffTime.setText(ServerUtil.getDateName(stime1)+"～"+stime2.split(" ")[1]);
		// Both rides start with the same window, so a report saved without touching the time
		// fields still has valid bounds.
		onsTime=stime1+":00";
		oneTime=stime2+":00";
		offsTime=stime1+":00";
		offeTime=stime2+":00";
		// Request 4 is shared with the boarding-address picker; result 4 marks a date reply and
		// result 3 an address.
		btnOnTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPrice();
				Intent intent = new Intent(LostTwoActivity.this,SelectDateActivity.class);
				startActivityForResult(intent, 4);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		
		// Request 5 is shared the same way with the alighting-address picker.
		btnOffTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPrice();
				Intent intent = new Intent(LostTwoActivity.this,SelectDateActivity.class);
				startActivityForResult(intent, 5);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		
		
		// "isaddress" is sent to every address picker; the boarding one sends no "addressitem".
		btnOnAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPrice();
				Intent intent = new Intent(LostTwoActivity.this,
						MapAddressActivity.class);
				intent.putExtra("isaddress",1);
				startActivityForResult(intent, 4);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		btnOffAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPrice();
				Intent intent = new Intent(LostTwoActivity.this,
						MapAddressActivity.class);
				intent.putExtra("isaddress",1);
				// "addressitem" is 1, 2 and 3 for alighting, stop 1 and stop 2.
				intent.putExtra("addressitem", 1);
				startActivityForResult(intent, 5);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		
		btnStop1Address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPrice();
				Intent intent = new Intent(LostTwoActivity.this,
						MapAddressActivity.class);
				intent.putExtra("isaddress",1);
				intent.putExtra("addressitem",2);
				// Request 1 is also used by the submit screen; result 3 means an address, and
				// results 1 and 2 mean a submit outcome.
				startActivityForResult(intent, 1);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		
		btnStop2Address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPrice();
				Intent intent = new Intent(LostTwoActivity.this,
						MapAddressActivity.class);
				intent.putExtra("isaddress",1);
				intent.putExtra("addressitem",3);
				// Request 2 is shared with the worth-flag picker; result 3 is an address here and
				// result 2 is the flags.
				startActivityForResult(intent, 2);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		
		Button btnSave=(Button)findViewById(R.id.btnSave);
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPrice();
				
				// Checks run in a fixed order: item name, worth, city, boarding place, alighting
				// place. Only the first failure is toasted, and nothing is built.
				if("".equals(txtGoodName.getText().toString()))
				{
					toast("请输入物品名称",false,1);
				}
				else if(iworth==0)
				{
					toast("请选择物品估值",false,1);
				}
				else if("-1".equals(areaid))
				{
					toast("请选择城市",false,1);
				}
				else if("".equals(onaddress))
				{
					toast("请选择上车地点",false,1);
				}
				else if("".equals(offaddress))
				{
					toast("请选择下车地点",false,1);
				}
				else
				{
					lostinfo=new LostAddInfo();
					lostinfo.setGoodsname(txtGoodName.getText().toString());
					// Sends the worth range as "1" to "4", never "0", because the check above
					// blocks an unpicked range.
					lostinfo.setWorth(iworth+"");
					lostinfo.setIsCert(worth1?"1":"0");
					lostinfo.setIsCash(worth2?"1":"0");
					lostinfo.setIsElec(worth3?"1":"0");
					lostinfo.setIsExpe(worth4?"1":"0");
					// This form has no plate field, so the plate is always sent as "-1".
					lostinfo.setVname("-1");
					// With no price entered, both bounds are sent as "0". Otherwise they are the
					// price minus and plus 5, the lower one floored at 0 as the screen shows it.
					lostinfo.setSprice("".equals(txtPrice.getText().toString())?"0":Math.max(0,Integer.parseInt(txtPrice.getText().toString())-5)+"");
					lostinfo.setEprice("".equals(txtPrice.getText().toString())?"0":(Integer.parseInt(txtPrice.getText().toString())+5)+"");
					lostinfo.setOnsutc(onsTime);
					lostinfo.setOneutc(oneTime);
					lostinfo.setOnAddress(onaddress);
					lostinfo.setOnLon(onLon);
					lostinfo.setOnLat(onLat);
					
					lostinfo.setOffsutc(offsTime);
					lostinfo.setOffeutc(offeTime);
					lostinfo.setOffAddress(offaddress);
					lostinfo.setOffLon(offLon);
					lostinfo.setOffLat(offLat);
					
					lostinfo.setStop1Lon(stop1Lon);
					lostinfo.setStop1Lat(stop1Lat);
					lostinfo.setStop2Lon(stop2Lon);
					lostinfo.setStop2Lat(stop2Lat);
					// Unpicked stops send "0" as the address, next to the "0" default coordinates.
					lostinfo.setStop1Address("".equals(stop1address)?"0":stop1address);
					lostinfo.setStop2Address("".equals(stop2address)?"0":stop2address);
					// An empty remark is sent as the literal text "NULL".
					lostinfo.setRemark("".equals(txtRemark.getText().toString())?"NULL":txtRemark.getText().toString());
					lostinfo.setAreaid(areaid);

					// The report is reviewed first; its reply comes on request 9.
					Intent intent = new Intent(LostTwoActivity.this,LostCheckActivity.class);
					startActivityForResult(intent, 9);
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}
			}
		});
		
		// On screens 480 pixels wide or less, shorter hints replace the layout's own.
		if(dm.widthPixels<=480)
		{
			txtGoodName.setHint("输入物品如手机,钱包");
			txtRemark.setHint("输入描述如颜色,材质");
		}
		// Keeps the soft keyboard hidden when the form opens, so no field pops it up.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1 with result 1 comes from the submit screen after a success; this screen passes
		// result 1 to its caller and closes.
		if(requestCode==1&&resultCode==1)
		{
			Intent intent=new Intent();
			setResult(1,intent);
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}else if(requestCode==1&&resultCode==2)
		{
			toast("提交失败",false,1);
		}
		else if(requestCode==2&&resultCode==2)
		{
			// Missing extras count as false, so an unchecked box clears its flag.
			worth1=data.getBooleanExtra("worth1", false);
			worth2=data.getBooleanExtra("worth2", false);
			worth3=data.getBooleanExtra("worth3", false);
			worth4=data.getBooleanExtra("worth4", false);
			// Joins the labels of the set flags with commas; icount counts them.
			String strw="";
			int icount=0;
			if(worth1)
			{
				strw+="证件,";
				icount++;
			}
			if(worth2)
			{
				strw+="现金,";
				icount++;
			}
			if(worth3)
			{

				strw+="数码产品,";
				icount++;
			}
			if(worth4)
			{
				strw+="贵重物品,";
				icount++;
			}
			if(!"".equals(strw))
			{
				// Cuts the trailing comma, so all four set gives "证件,现金,数码产品,贵重物品".
				strw=strw.substring(0, strw.length()-1);
				txtGoods.setText(strw);
				txtGoods.setTextColor(Color.argb(255, 51, 51, 51));
				// With all four labels the text is drawn at 16 instead of 17, presumably so it
				// fits in the row.
				if(icount==4)
					txtGoods.setTextSize(16f);
				else
					txtGoods.setTextSize(17f);
			}
			else
			{
				// With no flag set the row goes back to the grey "请选择" placeholder.
				txtGoods.setTextSize(17f);
				txtGoods.setText("请选择");
				txtGoods.setTextColor(Color.argb(255, 154, 156, 154));
			}
		}
		else if(requestCode==3&&resultCode==4)
		{
			// The picker returns a zero-based index, which is shown and then raised by one.
			// Picking "1001元～5000元" (index 1) stores iworth = 2.
			iworth=data.getIntExtra("onitem", 0);
			txtWorth.setText(worthlist[iworth]);
			txtWorth.setTextColor(Color.argb(255, 51, 51, 51));
			iworth++;
		}
		else if(requestCode==4&&resultCode==4)
		{
			try {
				// The picked time comes back as "yyyy-MM-dd HH:mm". A parse failure is only
				// logged, and the old window stays.
				Date d=new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(data.getStringExtra("ontime"));
				Calendar ca=Calendar.getInstance();
				// lnow is 15 minutes before now; a pick later than that would make the window run
				// into the future.
				long lnow=ca.getTime().getTime()-15*60*1000;
				// A late pick is clamped to now−30 through now. At 10:00, picking 09:50 gives
				// 09:30 to 10:00, while picking 09:00 gives 08:45 to 09:15.
				if(d.getTime()>lnow)
				{
					String d1=new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(lnow-15*60*1000));
					String d2=new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(lnow+15*60*1000));
					txtOnTime.setText(ServerUtil.getDateName(d1)+"～"+d2.split(" ")[1]);
					onsTime=d1+":00";
					oneTime=d2+":00";
				}
				else
				{
					String d1=new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(d.getTime()-15*60*1000));
					String d2=new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(d.getTime()+15*60*1000));
					txtOnTime.setText(ServerUtil.getDateName(d1)+"～"+d2.split(" ")[1]);
					onsTime=d1+":00";
					oneTime=d2+":00";
				}
				
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		else if(requestCode==5&&resultCode==4)
		{
			try {
				// Same clamping as the boarding time, but it writes the alighting window and
				// label.
				Date d=new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(data.getStringExtra("ontime"));
				Calendar ca=Calendar.getInstance();
				long lnow=ca.getTime().getTime()-15*60*1000;
				if(d.getTime()>lnow)
				{
					String d1=new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(lnow-15*60*1000));
					String d2=new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(lnow+15*60*1000));
					txtOffTime.setText(ServerUtil.getDateName(d1)+"～"+d2.split(" ")[1]);
					offsTime=d1+":00";
					offeTime=d2+":00";
				}
				else
				{
					String d1=new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(d.getTime()-15*60*1000));
					String d2=new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(d.getTime()+15*60*1000));
					txtOffTime.setText(ServerUtil.getDateName(d1)+"～"+d2.split(" ")[1]);
					offsTime=d1+":00";
					offeTime=d2+":00";
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		else if(requestCode==6&&resultCode==4)
		{
			// The index is read from cityLists, which has the same order as the citys array shown
			// in the picker.
			int onitem=data.getIntExtra("onitem", 0);
			txtCity.setText(cityLists.get(onitem).getCityName());
			txtCity.setTextColor(Color.argb(255, 51, 51, 51));
			areaid=cityLists.get(onitem).getCityID();
		}
		else if(requestCode==4&&resultCode==3)
		{
			txtOnAddress.setTextColor(Color.argb(255, 51, 51, 51));
			// Drops the first five characters of "fromaddress" before it is shown and stored.
			txtOnAddress.setText(data.getStringExtra("fromaddress").substring(5));
			onaddress=data.getStringExtra("fromaddress").substring(5);
			// Converts the coordinates with ServerUtil.getGooglePoint, using 1 for the longitude
			// and 2 for the latitude.
			onLon=ServerUtil.getGooglePoint(data.getStringExtra("lon"), 1);
			onLat=ServerUtil.getGooglePoint(data.getStringExtra("lat"), 2);
		}
		else if(requestCode==5&&resultCode==3)
		{
			txtOffAddress.setTextColor(Color.argb(255, 51, 51, 51));
			txtOffAddress.setText(data.getStringExtra("fromaddress").substring(5));
			offaddress=data.getStringExtra("fromaddress").substring(5);
			offLon=ServerUtil.getGooglePoint(data.getStringExtra("lon"), 1);
			offLat=ServerUtil.getGooglePoint(data.getStringExtra("lat"), 2);
		}
		else if(requestCode==1&&resultCode==3)
		{
			txtStop1Address.setTextColor(Color.argb(255, 51, 51, 51));
			// For the two stops the first six characters are dropped instead of five.
			txtStop1Address.setText(data.getStringExtra("fromaddress").substring(6));
			stop1address=data.getStringExtra("fromaddress").substring(6);
			stop1Lon=ServerUtil.getGooglePoint(data.getStringExtra("lon"), 1);
			stop1Lat=ServerUtil.getGooglePoint(data.getStringExtra("lat"), 2);
		}
		else if(requestCode==2&&resultCode==3)
		{
			txtStop2Address.setTextColor(Color.argb(255, 51, 51, 51));
			txtStop2Address.setText(data.getStringExtra("fromaddress").substring(6));
			stop2address=data.getStringExtra("fromaddress").substring(6);
			stop2Lon=ServerUtil.getGooglePoint(data.getStringExtra("lon"), 1);
			stop2Lat=ServerUtil.getGooglePoint(data.getStringExtra("lat"), 2);
		}		 
		else if(requestCode==9&&resultCode==3)
		{
			// Result 3 from the check screen confirms the report; the stored lostinfo goes to the
			// submit screen, whose outcome comes back on request 1.
			Intent intent = new Intent(this,LostinActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("lostinfo", lostinfo);
			intent.putExtras(mBundle);
			startActivityForResult(intent,1);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}		 		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	/**
	 * Moves focus to the hidden sink and, when a price was typed, swaps the edit box for its ±5
	 * range label. Every picker and the save button call it first.
	 */
	private void showPrice()
	{
		closePD();
    	txtFocus.setFocusable(true);
    	txtFocus.setFocusableInTouchMode(true);
    	txtFocus.requestFocus();
		if(!"".equals(txtPrice.getText().toString()))
		{
			txtPrice.setVisibility(View.GONE);
			txtPriceShow.setVisibility(View.VISIBLE);
			// For example 2 shows "0元～7元" and 20 shows "15元～25元", the same bounds that save sends.
			if(Integer.parseInt(txtPrice.getText().toString())<5)
			{
				txtPriceShow.setText("0元～"+(Integer.parseInt(txtPrice.getText().toString())+5)+"元");
			}
			else
			{
				txtPriceShow.setText((Integer.parseInt(txtPrice.getText().toString())-5)+"元～"+(Integer.parseInt(txtPrice.getText().toString())+5)+"元");
			}
		}
	}
}
