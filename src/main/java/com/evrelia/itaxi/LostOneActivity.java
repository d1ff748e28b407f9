/*
 * Collects a report of an item lost in a taxi: the item name, four category flags, a value
 * bracket, the fare, the city, the plate number, boarding and alighting times and addresses, and a
 * remark. Each picker screen opens through startActivityForResult with its own request code from 2
 * to 6, and onActivityResult writes the answer back into the fields and labels. Save checks the
 * required fields in order, builds a LostAddInfo and opens LostCheckActivity with code 9. A result
 * of 3 from that screen hands the info to LostinActivity with code 1, and that screen's result 1
 * closes this one with result 1.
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
import com.evrelia.itaxi.ui.MyEditText;
import com.evrelia.itaxi.util.ServerUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class LostOneActivity extends CommonActivity {

	/**
	 * Shows the category flags worth1 to worth4 as a comma-joined list of labels, or the grey
	 * placeholder when none is set.
	 */
	private TextView txtGoods;
	/**
	 * The four category flags come from SelectWorthActivity under request code 2. They are sent
	 * back to that screen as its starting state, and on save they become isCert, isCash, isElec
	 * and isExpe as "1" or "0".
	 */
	private boolean worth1 = false;
	private boolean worth2 = false;
	private boolean worth3 = false;
	private boolean worth4 = false;
	public MyEditText txtGoodName;
	public TextView txtWorth;
	public MyEditText txtPrice;
	public TextView txtPriceShow;
	public TextView txtOnTime;
	public MyEditText txtOnAddress;
	public TextView txtOffTime;
	public MyEditText txtOffAddress;
	public MyEditText txtRemark;
	public TextView txtCity;
	private MyEditText txtCar;
	public TextView txtHname;
	/**
	 * "-1" means no city has been chosen, and save refuses while it holds that value. It gets a
	 * city ID from the preselected match in onCreate or from the picker under code 6.
	 */
	private String areaid = "-1";
	/**
	 * onTime and offTime hold the "yyyy-MM-dd HH:mm" text with ":00" appended, while the labels
	 * show the getDateName form of the same moment.
	 */
	private String onTime;
	private String offTime;
	private int iworth = 0;
	/**
	 * These labels are the option list sent to the generic list picker, and the index it returns
	 * selects one of them.
	 */
	private String[] worthlist = {"小于1000元", "1001元～5000元","5001元～50000元","50001元以上"};
	/**
	 * Built on each valid save and kept until LostCheckActivity returns result 3, when it is
	 * passed on. It is null before the first valid save.
	 */
	private LostAddInfo lostinfo;
	/**
	 * Takes focus away from whichever input is being edited, so that focus-loss handling such as
	 * the price swap runs.
	 */
	private EditText txtFocus;
	/**
	 * Parallel to cityLists, so an index picked from these names also indexes cityLists.
	 */
	public String[] citys;
	public List<ComplaintCityInfo> cityLists;
	public LinearLayout btnCity;
	public LinearLayout btnWorth;
	public LinearLayout btnOnTime;
	public LinearLayout btnOffTime;
	/**
	 * Filled in onCreate. Its width picks the shorter hints used on narrow screens.
	 */
	DisplayMetrics dm = new DisplayMetrics(); 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.lostone);
		
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        
        txtFocus = (EditText) findViewById(R.id.txtFocus);
        
        txtGoods = (TextView) findViewById(R.id.txtGoods);
		LinearLayout btnSelectWorth = (LinearLayout) findViewById(R.id.btnSelectWorth);
		// Opens the category picker with the current flags. Its answer comes back under request
		// code 2 with result 2.
		btnSelectWorth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Calls showPrice first so that a typed fare is turned into its label before this
				// screen is left.
				showPrice();
				Intent intent = new Intent(LostOneActivity.this,SelectWorthActivity.class);
				intent.putExtra("worth1", worth1);
				intent.putExtra("worth2", worth2);
				intent.putExtra("worth3", worth3);
				intent.putExtra("worth4", worth4);
				LostOneActivity.this.startActivityForResult(intent, 2);
				LostOneActivity.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});

		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LostOneActivity.this.finish();
				LostOneActivity.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		
		txtGoodName = (MyEditText) findViewById(R.id.txtGoodName);
		// Each input uses the same editor-action pattern. On Next or Done it calls closePD, moves
		// focus to txtFocus and returns true to consume the action. Any other action returns false
		// and gets the default handling.
		txtGoodName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				
				boolean flag = false;
				if (actionId == EditorInfo.IME_ACTION_NEXT
						|| actionId == EditorInfo.IME_ACTION_DONE) {
					closePD();
					txtFocus.setFocusable(true);
					txtFocus.setFocusableInTouchMode(true);
					txtFocus.requestFocus();
					flag = true;
				}
				return flag;
			}
		});
		btnWorth = (LinearLayout) findViewById(R.id.btnWorth);
		txtWorth = (TextView) findViewById(R.id.txtWorth);
		txtPrice = (MyEditText) findViewById(R.id.txtPrice);
		txtPriceShow = (TextView) findViewById(R.id.txtPriceShow);
		// When the fare box loses focus with text in it, the box is hidden and the read-only label
		// shows the amount with a "元" suffix. An empty box stays as it is.
		txtPrice.setOnFocusChangeListener(new View.OnFocusChangeListener(){

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				
				if(!hasFocus){
					if(!"".equals(txtPrice.getText().toString())){
						txtPrice.setVisibility(View.GONE);
						txtPriceShow.setVisibility(View.VISIBLE);
						txtPriceShow.setText(txtPrice.getText().toString()+ "元");
					}
				}
			}
			
		});
		txtPrice.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean flag = false;
				if (actionId == EditorInfo.IME_ACTION_NEXT
						|| actionId == EditorInfo.IME_ACTION_DONE) {
					closePD();
					txtFocus.setFocusable(true);
					txtFocus.setFocusableInTouchMode(true);
					txtFocus.requestFocus();
					// Moving focus to txtFocus also triggers the focus listener above; the swap is
					// repeated here directly on Next or Done.
					if(!"".equals(txtPrice.getText().toString())){
						txtPrice.setVisibility(View.GONE);
						txtPriceShow.setVisibility(View.VISIBLE);
						txtPriceShow.setText(txtPrice.getText().toString()+ "元");
					}
					flag = true;
				}
				return flag;
			}
		});
		// Tapping the fare label reverses the swap, gives the box focus again and toggles the soft
		// keyboard so the amount can be edited.
		txtPriceShow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				txtPrice.setVisibility(View.VISIBLE);
				txtPriceShow.setVisibility(View.GONE);
				txtPrice.setFocusable(true);
				txtPrice.setFocusableInTouchMode(true);
				txtPrice.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); 
			}
		});

		btnOnTime = (LinearLayout) findViewById(R.id.btnOnTime);
		txtOnTime = (TextView) findViewById(R.id.txtOnTime);
		txtOnAddress = (MyEditText) findViewById(R.id.txtOnAddress);
		txtOnAddress.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				
				boolean flag = false;
				if (actionId == EditorInfo.IME_ACTION_NEXT
						|| actionId == EditorInfo.IME_ACTION_DONE) {
					closePD();
					txtFocus.setFocusable(true);
					txtFocus.setFocusableInTouchMode(true);
					txtFocus.requestFocus();
					flag = true;
				}
				return flag;
			}
		});
		
		btnOffTime = (LinearLayout) findViewById(R.id.btnOffTime);
		txtOffTime = (TextView) findViewById(R.id.txtOffTime);
		txtOffAddress = (MyEditText) findViewById(R.id.txtOffAddress);
		txtOffAddress.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				
				boolean flag = false;
				if (actionId == EditorInfo.IME_ACTION_NEXT
						|| actionId == EditorInfo.IME_ACTION_DONE) {
					closePD();
					txtFocus.setFocusable(true);
					txtFocus.setFocusableInTouchMode(true);
					txtFocus.requestFocus();
					flag = true;
				}
				return flag;
			}
		});
		txtRemark = (MyEditText) findViewById(R.id.txtRemark);
		txtRemark.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				
				boolean flag = false;
				if (actionId == EditorInfo.IME_ACTION_NEXT
						|| actionId == EditorInfo.IME_ACTION_DONE) {
					closePD();
					txtFocus.setFocusable(true);
					txtFocus.setFocusableInTouchMode(true);
					txtFocus.requestFocus();
					flag = true;
				}
				return flag;
			}
		});
		
		btnCity = (LinearLayout) findViewById(R.id.btnCity);
		txtCity = (TextView) findViewById(R.id.txtCity);
		txtHname = (TextView) findViewById(R.id.txtHname);
		txtHname.setVisibility(View.GONE);
		// The loop fills citys and looks for the entry whose ID equals the service centre's city
		// code. If several entries match, the last match wins.
		cityLists = ServerUtil.getComplaintCityList();
		citys = new String[cityLists.size()];
		boolean isVCity = false;
		int icity = 0;
		for (int i=0;i<cityLists.size();i++) {
			citys[i] = cityLists.get(i).getCityName();
			if(ServerUtil.serviceCenterInfo.getCityCode().equals(cityLists.get(i).getCityID())){
				isVCity = true;
				icity = i;
			}
		}
		
		// On a match, the city, its plate prefix in txtHname and areaid are preselected. Otherwise
		// only the placeholder text is set and areaid stays "-1".
		if(isVCity){
			txtCity.setText(citys[icity]);
			txtCity.setTextColor(Color.argb(0xff, 0x33, 0x33, 0x33));
			areaid = cityLists.get(icity).getCityID();
			txtHname.setText(cityLists.get(icity).getVnameHead());
			txtHname.setVisibility(View.VISIBLE);
		}else{
			txtCity.setText("当前城市暂未开通");
		}
		btnCity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPrice();
				Intent intent = new Intent(LostOneActivity.this,SelectCityActivity.class);
				intent.putExtra("citys", citys);
				intent.putExtra("oncity", txtCity.getText().toString());
				LostOneActivity.this.startActivityForResult(intent, 6);
				LostOneActivity.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});

		// SelectCityActivity is reused here as a general list picker: the options go under "citys"
		// and the current text under "oncity". It answers with result 4 and a zero-based "onitem".
		btnWorth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPrice();
				Intent intent = new Intent(LostOneActivity.this,SelectCityActivity.class);
				intent.putExtra("citys", worthlist);
				intent.putExtra("oncity", txtWorth.getText().toString());
				LostOneActivity.this.startActivityForResult(intent, 3);
				LostOneActivity.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		// The default times are now for alighting and 30 minutes earlier for boarding. At 14:10,
		// offTime becomes "…14:10:00" and onTime becomes "…13:40:00". The minute-level text is
		// formatted and then ":00" is appended.
		Calendar ca = Calendar.getInstance();
		txtOffTime.setText(ServerUtil.getDateName(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(ca.getTime())));
		offTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(ca.getTime())+":00";
		ca.add(Calendar.MINUTE, -30);
		txtOnTime.setText(ServerUtil.getDateName(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(ca.getTime())));
		onTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(ca.getTime())+":00";
		
		// Codes 4 and 5 open the same date picker, and the code alone tells onActivityResult
		// whether the answer fills the boarding or the alighting time.
		btnOnTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPrice();
				Intent intent = new Intent(LostOneActivity.this,SelectDateActivity.class);
				LostOneActivity.this.startActivityForResult(intent, 4);
				LostOneActivity.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		btnOffTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPrice();
				Intent intent = new Intent(LostOneActivity.this,SelectDateActivity.class);
				LostOneActivity.this.startActivityForResult(intent, 5);
				LostOneActivity.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		txtCar = (MyEditText) findViewById(R.id.txtCar);
		txtCar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				
				boolean flag = false;
				if (actionId == EditorInfo.IME_ACTION_NEXT
						|| actionId == EditorInfo.IME_ACTION_DONE) {
					closePD();
					txtFocus.setFocusable(true);
					txtFocus.setFocusableInTouchMode(true);
					txtFocus.requestFocus();
					flag = true;
				}
				return flag;
			}
		});
		Button btnSave = (Button) findViewById(R.id.btnSave);
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks the fields in a fixed order: item name, value bracket, city, plate,
				// boarding address, alighting address. The first gap shows a toast and stops;
				// nothing is built until all of them pass.
				showPrice();
				if("".equals(txtGoodName.getText().toString())){
					toast("请输入物品名称",false,1);
				}else if(iworth==0){
					toast("请选择物品估值",false,1);
				}else if("-1".equals(areaid)){
					toast("请选择城市",false,1);
				}else if("".equals(txtCar.getText().toString())){
					toast("请输入车牌号码",false,1);
				}else if("".equals(txtOnAddress.getText().toString())){
					toast("请输入上车地点",false,1);
				}else if("".equals(txtOffAddress.getText().toString())){
					toast("请输入下车地点",false,1);
				}else{
					lostinfo = new LostAddInfo();
					lostinfo.setGoodsname(txtGoodName.getText().toString());
					lostinfo.setWorth(iworth+"");
					lostinfo.setIsCert(worth1?"1":"0");
					lostinfo.setIsCash(worth2?"1":"0");
					lostinfo.setIsElec(worth3?"1":"0");
					lostinfo.setIsExpe(worth4?"1":"0");
					// The vehicle name is the city's plate prefix label joined directly to the
					// typed plate.
					lostinfo.setVname(txtHname.getText().toString()+""+txtCar.getText().toString());
					// An empty fare is sent as "0", and the same value fills both price fields.
					lostinfo.setSprice("".equals(txtPrice.getText().toString())?"0":txtPrice.getText().toString());
					lostinfo.setEprice("".equals(txtPrice.getText().toString())?"0":txtPrice.getText().toString());
					// Each stop uses its single time for both its start and end fields.
					// Coordinates and intermediate-stop fields are the fixed "0", and an empty
					// remark is sent as "NULL".
					lostinfo.setOnsutc(onTime);
					lostinfo.setOneutc(onTime);
					lostinfo.setOnAddress(txtOnAddress.getText().toString());
					lostinfo.setOnLon("0");
					lostinfo.setOnLat("0");
					lostinfo.setOffsutc(offTime);
					lostinfo.setOffeutc(offTime);
					lostinfo.setOffAddress(txtOffAddress.getText().toString());
					lostinfo.setOffLon("0");
					lostinfo.setOffLat("0");
					lostinfo.setStop1Lon("0");
					lostinfo.setStop1Lat("0");
					lostinfo.setStop2Lon("0");
					lostinfo.setStop2Lat("0");
					lostinfo.setStop1Address("0");
					lostinfo.setStop2Address("0");
					lostinfo.setRemark("".equals(txtRemark.getText().toString())?"NULL":txtRemark.getText().toString());
					lostinfo.setAreaid(areaid);
					
					// Submission continues in onActivityResult when this check screen returns
					// result 3 under code 9.
					Intent intent = new Intent(LostOneActivity.this,LostCheckActivity.class);
					LostOneActivity.this.startActivityForResult(intent, 9);
					LostOneActivity.this.overridePendingTransition(
							android.R.anim.fade_in, android.R.anim.fade_out);
				}
			}
		});
		// Screens 480 pixels wide or less get shorter hint texts.
		if(dm.widthPixels<=480){
			txtGoodName.setHint("输入物品如手机,钱包");
			txtRemark.setHint("输入描述如颜色,材质");
			txtPrice.setHint("输入发票上的车资");
			txtOnAddress.setHint("输入上车地如火车站");
			txtOffAddress.setHint("输入下车地如S小区");
		}
		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);  
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 1 is LostinActivity. Its result 1 passes success on with result 1 and closes this
		// screen, while result 2 shows a failure toast and leaves the form as it is.
		if(requestCode==1 && resultCode==1){
			Intent intent = new Intent();
			this.setResult(1, intent);
			this.finish();
			this.overridePendingTransition(
					android.R.anim.fade_in, android.R.anim.fade_out);
		}else if(requestCode==1 && resultCode==2){
			toast("提交失败",false,1);
		}else if(requestCode==2 && resultCode==2){
			worth1 = data.getBooleanExtra("worth1", false);
			worth2 = data.getBooleanExtra("worth2", false);
			worth3 = data.getBooleanExtra("worth3", false);
			worth4 = data.getBooleanExtra("worth4", false);
			String strw = "";
			int icount = 0;
			if (worth1) {
				strw += "证件,";
				icount += 1;
			}if (worth2) {
				strw += "现金,";
				icount += 1;
			}if (worth3) {
				strw += "数码产品,";
				icount += 1;
			}if (worth4) {
				strw += "贵重物品,";
				icount += 1;
			}
			if(!"".equals(strw)){
				strw = strw.substring(0, strw.length()-1);
				txtGoods.setText(strw);
				txtGoods.setTextColor(Color.argb(0xff, 0x33, 0x33, 0x33));
				if(icount==4){
					txtGoods.setTextSize(16);
				}else{
					txtGoods.setTextSize(17);
				}
			}else{
				txtGoods.setTextSize(17);
				txtGoods.setText("请选择");
				txtGoods.setTextColor(Color.argb(0xff, 0x9a, 0x9c, 0x9a));
			}
		}else if(requestCode==3 && resultCode==4){
			// onitem is a zero-based index into worthlist, used for the label before the shift
			// below.
			iworth = data.getIntExtra("onitem",0);
			txtWorth.setText(worthlist[iworth]);
			txtWorth.setTextColor(Color.argb(0xff, 0x33, 0x33, 0x33));
			// stored 1-based so that 0 means "not selected"
			iworth = iworth+1;
		}else if(requestCode==4 && resultCode==4){
			// The picker's string is shown through getDateName and stored with ":00" appended,
			// matching the defaults set in onCreate.
			txtOnTime.setText(ServerUtil.getDateName(data.getStringExtra("ontime")));
			onTime = data.getStringExtra("ontime")+":00";
		}else if(requestCode==5 && resultCode==4){
			txtOffTime.setText(ServerUtil.getDateName(data.getStringExtra("ontime")));
			offTime = data.getStringExtra("ontime")+":00";
		}else if(requestCode==6 && resultCode==4){
			// onitem indexes cityLists directly, since the picker was given citys in the same
			// order.
			int onitem = data.getIntExtra("onitem",0);
			txtCity.setText(cityLists.get(onitem).getCityName());
			txtCity.setTextColor(Color.argb(0xff, 0x33, 0x33, 0x33));
			
			txtHname.setText(cityLists.get(onitem).getVnameHead());
			txtHname.setVisibility(View.VISIBLE);
			
			areaid = cityLists.get(onitem).getCityID();
		}else if(requestCode==9 && resultCode==3){
			Intent intent = new Intent(this,LostinActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("lostinfo", lostinfo);
			intent.putExtras(mBundle);
			this.startActivityForResult(intent, 1);
			this.overridePendingTransition(
					android.R.anim.fade_in, android.R.anim.fade_out);
		}
		
		// Runs for every request code, after this screen's own handling.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Called before any picker opens and before save. It calls closePD, pulls focus to txtFocus
	 * and turns a non-empty fare into its "元" label, the same as the fare listeners do.
	 */
	private void showPrice(){
		closePD();
		txtFocus.setFocusable(true);
		txtFocus.setFocusableInTouchMode(true);
		txtFocus.requestFocus();
		if(!"".equals(txtPrice.getText().toString())){
			txtPrice.setVisibility(View.GONE);
			txtPriceShow.setVisibility(View.VISIBLE);
			txtPriceShow.setText(txtPrice.getText().toString()+ "元");
		}
	}
}
