/*
 * Shows the details of one booking held in the String array passed as the "bussInfo" intent extra,
 * and sends the user on to call, track, cancel, rate, view ratings or rebook. onCreate binds views
 * and click handlers and builds ontime. onResume refills every view from the array each time the
 * screen is shown. onActivityResult either writes results back into the array or moves to the next
 * screen, chosen by request code. The array is the shared state: each handler reads it by fixed
 * index, and a rating result overwrites indices 12 and 13 so the next onResume shows it. Rebooking
 * runs sendBook, then request 6, then request 7, then finishes; cancelling runs request 2 and
 * either opens CallActivity or runs request 2 again and then finishes.
 */
package com.evrelia.itaxi;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrelia.itaxi.util.ServerConfig;
import com.evrelia.itaxi.util.ServerUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class BookInfoActivity extends CommonActivity
{
	/**
	 * businessid, opid and trano are copied from indices 0, 17 and 18 in onResume and forwarded to
	 * the cancel screen.
	 */
	public String businessid = null;
	public String opid = null;
	public String trano = null;
	public String myassess = null;
	public TextView txtOrderNo = null;
	public TextView txtOrderTime = null;
	public TextView txtOnAddress = null;
	public TextView txtOffAddress = null;
	public TextView txtVname = null;
	public TextView txtDriver = null;
	public LinearLayout viewVehicle = null;
	public LinearLayout viewCancle = null;
	/**
	 * Raw timestamp from index 1, parsed with the pattern "yyyy-MM-dd HH:mm:ss" by every time
	 * check. It is set only in onResume, which always runs before any click can reach a handler.
	 */
	public String calltime = null;
	public ImageView imgCall = null;
	public ImageView imgTrack = null;
	public ImageView imgCall1 = null;
	public ImageView imgTrack1 = null;
	/**
	 * Read from the intent in onCreate. If the extra is missing this stays null, and the first
	 * index read in onResume throws NullPointerException.
	 */
	public String[] bussInfoArray;
	/**
	 * lat and lon are copied from indices 15 and 16. An empty or null value makes the track
	 * handler show a toast instead of opening the route screen.
	 */
	public String lat = null;
	public String lon = null;
	public TextView txtOrderMoney = null;
	public TextView txtOrderMoneyName = null;
	public ImageView imgOrderNo = null;
	public Button btnReBook = null;
	/**
	 * Planned pickup time with minute precision ("yyyy-MM-dd HH:mm"). It is built at the end of
	 * onCreate and replaced by a time returned from SelectTimeActivity.
	 */
	public String ontime;
	public ImageView imgOrderNo1 = null;
	public Button btnAssess;
	/**
	 * Minimum lead time in seconds between ontime and now before a rebook may go straight to
	 * sendBook.
	 */
	public int booksecond = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookinfo);
		
		// The QCCITY service center gets a 1600 s threshold and every other city gets 6600 s.
		if (ServerConfig.QCCITY.equals(ServerUtil.serviceCenterInfo.getCityCode()))
			booksecond = 1600;
		else
			booksecond = 6600;
		
		txtOrderNo = (TextView) findViewById(R.id.txtOrderNo);	
		txtOrderTime = (TextView) findViewById(R.id.txtOrderTime);
		txtOnAddress = (TextView) findViewById(R.id.txtOnAddress);
		txtOffAddress = (TextView) findViewById(R.id.txtOffAddress);
		txtVname = (TextView) findViewById(R.id.txtVname);
		txtDriver = (TextView) findViewById(R.id.txtDriver);
		imgCall = (ImageView) findViewById(R.id.imgCall);
		imgTrack = (ImageView) findViewById(R.id.imgTrack);
		imgCall1 = (ImageView) findViewById(R.id.imgCall1);
		imgTrack1 = (ImageView) findViewById(R.id.imgTrack1);
		txtOrderMoney = (TextView) findViewById(R.id.txtOrderMoney);
		txtOrderMoneyName = (TextView) findViewById(R.id.txtOrderMoneyName);
		bussInfoArray = this.getIntent().getStringArrayExtra("bussInfo");
		imgOrderNo = (ImageView) findViewById(R.id.imgOrderNo);
		imgOrderNo1 = (ImageView) findViewById(R.id.imgOrderNo1);
		
		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new Button.OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{
				BookInfoActivity.this.finish();
				BookInfoActivity.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		
		LinearLayout btnDriver = (LinearLayout) findViewById(R.id.btnDriver);
		btnDriver.setOnClickListener(new LinearLayout.OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{
				
				try {
					// The same status set (0, 1, 5) and 24-hour window decide whether the call
					// icons are visible in onResume, so the handler only acts when the icon is
					// showing.
					if ("0".equals(bussInfoArray[9]) || "1".equals(bussInfoArray[9]) || "5".equals(bussInfoArray[9])) {					
						long cur = System.currentTimeMillis() / 1000;
						long st = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
								.parse(calltime).getTime() / 1000;
						
						// The difference is negative when calltime is still in the future, so the
						// check passes. Example: calltime yesterday 10:00 and now 09:00 gives
						// 82800 s, which is under 86400 s, so CallActivity opens.
						if (cur - st < 24 * 3600) {
							
							// Slots 0 to 2 and the order's position (9 Lon, 10 Lat) are filled.
							String taxiInfo[] = new String[13];
							taxiInfo[0] = bussInfoArray[22];
							taxiInfo[1] = bussInfoArray[6];
							taxiInfo[2] = bussInfoArray[7];
							taxiInfo[9] = bussInfoArray[16];
							taxiInfo[10] = bussInfoArray[15];
							Intent intent = new Intent();
							intent.setClass(BookInfoActivity.this,CallActivity.class);
							intent.putExtra("taxiInfo", taxiInfo);
							intent.putExtra("calltype", "1");
			                startActivity(intent);
			                BookInfoActivity.this.overridePendingTransition(
									android.R.anim.fade_in, android.R.anim.fade_out);
						}
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		});
		
		viewVehicle = (LinearLayout) findViewById(R.id.viewVehicle);
		viewCancle  = (LinearLayout) findViewById(R.id.viewCancle);
		Button btnDel = (Button) findViewById(R.id.btnDel);
		btnDel.setOnClickListener(new Button.OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{	
				// While OneCallActivity.iscall is 1, cancelling is blocked and a toast is shown
				// instead.
				if (OneCallActivity.iscall == 1) {
					BookInfoActivity.this.toast("正在为您招车，请稍后操作", false, 1);
				} else {
					Intent intent = new Intent();
					intent.setClass(BookInfoActivity.this, CancleBookActivity.class);
					// Request code 2. Result 3 or 4 from this screen is handled in
					// onActivityResult.
					BookInfoActivity.this.startActivityForResult(intent, 2);
					BookInfoActivity.this.overridePendingTransition(
							android.R.anim.fade_in, android.R.anim.fade_out);
				}
			}
		});
		
		btnAssess = (Button) findViewById(R.id.btnAssess);
		btnAssess.setOnClickListener(new Button.OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{	
				Intent intent = new Intent(BookInfoActivity.this, AssessActivity.class);
				intent.putExtra("bussid", businessid);
				intent.putExtra("fromlon", bussInfoArray[19]);
				intent.putExtra("fromlat", bussInfoArray[20]);
				// Request code 1. Result 1 brings back the remark and rating, which are stored at
				// indices 12 and 13.
				BookInfoActivity.this.startActivityForResult(intent, 1);

				BookInfoActivity.this.overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		
		LinearLayout btnTrack = (LinearLayout) findViewById(R.id.btnTrack);
		btnTrack.setOnClickListener(new LinearLayout.OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{
				
				try {
					
					// Tracking is offered only for status "5" and only once calltime has passed,
					// which matches the track icon rule in onResume.
					if("5".equals(bussInfoArray[9])){
					
						long cur = System.currentTimeMillis() / 1000;
						long st = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
								.parse(calltime).getTime() / 1000;
						if (cur > st) {
							if (lon == null || "".equals(lon) ||
									lat == null || "".equals(lat)) {
								BookInfoActivity.this.toast("暂未生成行车路线", false, 1);
							} else {
								String positionInfo[] = new String[2];
								positionInfo[0] = lon;
								positionInfo[1] = lat;
								Intent intent = new Intent();
								intent.setClass(BookInfoActivity.this,DrivePathActivity.class);
								// The route screen gets the formatted date name of the call time,
								// while positionInfo carries lon first and then lat.
								intent.putExtra("busstime", ServerUtil.getDateName(bussInfoArray[1]));
								intent.putExtra("positionInfo", positionInfo);
								BookInfoActivity.this.startActivity(intent);
								BookInfoActivity.this.overridePendingTransition(
										android.R.anim.fade_in, android.R.anim.fade_out);
							}
						}
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		});
		
		LinearLayout btnAssessInfo = (LinearLayout) findViewById(R.id.btnAssessInfo);
		btnAssessInfo.setOnClickListener(new LinearLayout.OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{	
				// A myassess of "-1" means no user rating, so nothing opens. Each of the two score
				// labels maps codes -1, 0, 1 and 2, and any other code leaves the label as an
				// empty string.
				if (!"-1".equals(myassess)) {
					String DriverScore = "";
					if ("-1".equals(bussInfoArray[11]))
						DriverScore = "未评";
					else if ("0".equals(bussInfoArray[11]))
						DriverScore = "差评";
					else if ("1".equals(bussInfoArray[11]))
						DriverScore = "好评";
					else if ("2".equals(bussInfoArray[11]))
						DriverScore = "失约";

					String MyScore = "";
					if ("-1".equals(myassess))
						MyScore = "未评";
					else if ("0".equals(myassess))
						MyScore = "差评";
					else if ("1".equals(myassess))
						MyScore = "好评";
					else if ("2".equals(myassess))
						MyScore = "失约";

					Intent intent = new Intent();
					intent.setClass(BookInfoActivity.this, AssessInfoActivity.class);
					intent.putExtra("myscore", MyScore);
					intent.putExtra("myremark", bussInfoArray[12]);
					intent.putExtra("driverscore", DriverScore);
					intent.putExtra("driverremark", bussInfoArray[10]);
					BookInfoActivity.this.startActivity(intent);

					BookInfoActivity.this.overridePendingTransition(
							android.R.anim.fade_in, android.R.anim.fade_out);
				}
			}
		});
		
		btnReBook = (Button) findViewById(R.id.btnReBook);
		btnReBook.setOnClickListener(new Button.OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{	
				// Rebooking is blocked by the same iscall flag as cancelling.
				if (OneCallActivity.iscall == 1) {
					BookInfoActivity.this.toast("正在为您招车，请稍后操作", false, 1);
				} else {
					try {
						long ontime1 = new SimpleDateFormat("yyyy-MM-dd HH:mm")
								.parse(ontime).getTime() / 1000;
						long now = System.currentTimeMillis() / 1000;
						// A pickup time in the past or too soon asks for a new time. Example:
						// outside QCCITY, an ontime 30 minutes ahead gives 1800 < 6600, so
						// SelectTimeActivity opens. An ontime 3 hours ahead gives 10800, so
						// sendBook runs directly.
						if (ontime1 - now < booksecond) {
							Intent intent = new Intent(BookInfoActivity.this,SelectTimeActivity.class);
							BookInfoActivity.this.startActivityForResult(intent, 5);
							BookInfoActivity.this.overridePendingTransition(android.R.anim.fade_in,
									android.R.anim.fade_out);
						} else {
							sendBook();
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			}
		});
		
		// Joins the date part of index 1 with the second space-separated token of getDateName. If
		// either string has no space, this throws ArrayIndexOutOfBoundsException.
		ontime = bussInfoArray[1].split(" ")[0] + " " + ServerUtil.getDateName(bussInfoArray[1]).split(" ")[1];
	}
	
	@Override
	protected void onResume()
	{
		// Read again on every resume, so a rating stored by onActivityResult shows when this
		// screen returns.
		myassess = bussInfoArray[13];
		if ("0".equals(myassess))
			imgOrderNo1.setImageResource(R.drawable.badpj);
		else if ("1".equals(myassess))
			imgOrderNo1.setImageResource(R.drawable.goodpj);
		else if ("2".equals(myassess))
			imgOrderNo1.setImageResource(R.drawable.failedpj);
		
		txtOrderNo.setText(bussInfoArray[0] + "(" + bussInfoArray[21] + ")");
		businessid = bussInfoArray[0];
		opid = bussInfoArray[17];
		trano = bussInfoArray[18];
		txtOrderTime.setText(ServerUtil.getDateName(bussInfoArray[1]) + "(" + bussInfoArray[2] + ")");
		calltime = bussInfoArray[1];
		if ("5".equals(bussInfoArray[9])) {
			txtOrderMoneyName.setText("业务金额");
			txtOrderMoney.setText(bussInfoArray[14] + "元");
		} else {
			txtOrderMoneyName.setText("接头暗号");
			// Shows the last four characters of the service center phone. A phone shorter than
			// four characters makes substring throw.
			txtOrderMoney.setText(ServerUtil.serviceCenterInfo.getPhone().substring(
					ServerUtil.serviceCenterInfo.getPhone().length() - 4, 
					ServerUtil.serviceCenterInfo.getPhone().length()));
		}
		txtOnAddress.setText(bussInfoArray[3]);
		txtOffAddress.setText("".equals(bussInfoArray[4]) ? "未知" : bussInfoArray[4]);
		txtVname.setText(bussInfoArray[5] + "(" + bussInfoArray[8] + ")");
		txtDriver.setText(bussInfoArray[6]);		
		
		// Both sections are hidden first and then shown again by the rules below, so visibility
		// from an earlier resume cannot carry over.
		viewVehicle.setVisibility(View.GONE);
		viewCancle.setVisibility(View.GONE);
		
		try {
			// Status "0" always allows cancelling, while status "1" allows it only while calltime
			// is still ahead. Because of short-circuit evaluation, calltime is parsed here only
			// for status "1".
			if ("0".equals(bussInfoArray[9]) ||
				("1".equals(bussInfoArray[9]) && System.currentTimeMillis() / 1000 < 
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.parse(calltime).getTime() / 1000))
				viewCancle.setVisibility(View.VISIBLE);
			
			if ("1".equals(bussInfoArray[9]) || 
				"5".equals(bussInfoArray[9]) || "3".equals(bussInfoArray[9]))
				viewVehicle.setVisibility(View.VISIBLE);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		
		if ("-1".equals(myassess))
			imgOrderNo.setVisibility(View.INVISIBLE);
		else
			imgOrderNo.setVisibility(View.VISIBLE);
		
		// The rebook button is visible only for status "4".
		if ("4".equals(bussInfoArray[9]))
			btnReBook.setVisibility(View.VISIBLE);
		else
			btnReBook.setVisibility(View.INVISIBLE);
		
		lat = bussInfoArray[15];
		lon = bussInfoArray[16];
		
		try {
			// The rate button appears only for an unrated booking with status "5" whose calltime
			// has passed.
			if ("-1".equals(myassess) && "5".equals(bussInfoArray[9])) {				
				
				long cur = System.currentTimeMillis() / 1000;
				long st = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
						.parse(calltime).getTime() / 1000;
				if (cur > st) { 
					btnAssess.setVisibility(View.VISIBLE);
				} else {
					btnAssess.setVisibility(View.GONE);
				}
			} else {
				btnAssess.setVisibility(View.GONE);
			}
			
			if ("0".equals(bussInfoArray[9])  || "1".equals(bussInfoArray[9]) || "5".equals(bussInfoArray[9])) {					
				long cur = System.currentTimeMillis() / 1000;
				long st = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
						.parse(calltime).getTime() / 1000;
				
				if (cur - st < 24 * 3600) {
					imgCall.setVisibility(View.VISIBLE);
					imgCall1.setVisibility(View.VISIBLE);
				}else{
					imgCall.setVisibility(View.INVISIBLE);
					imgCall1.setVisibility(View.INVISIBLE);
				}
				
			}else{
				imgCall.setVisibility(View.INVISIBLE);
				imgCall1.setVisibility(View.INVISIBLE);
			}
			
			if("5".equals(bussInfoArray[9])){	
				long cur = System.currentTimeMillis() / 1000;
				long st = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
						.parse(calltime).getTime() / 1000;
				if (cur > st) { 
					imgTrack.setVisibility(View.VISIBLE);
					imgTrack1.setVisibility(View.VISIBLE);
				} else {
					imgTrack.setVisibility(View.INVISIBLE);
					imgTrack1.setVisibility(View.INVISIBLE);
				}
			}else{
				imgTrack.setVisibility(View.INVISIBLE);
				imgTrack1.setVisibility(View.INVISIBLE);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		super.onResume();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Assumes data is non-null whenever the rating screen returns result 1.
		if (requestCode == 1 && resultCode == 1) {
			bussInfoArray[12] = data.getStringExtra("userremark");
			bussInfoArray[13] = data.getStringExtra("userassess");
		} else if (requestCode == 2 && resultCode == 3) {
			// Result 3 from the cancel screen: QCCITY opens CallActivity with fixed number info
			// and the "iscall" flag. Other cities open CancleBookinActivity with request code 2
			// again, so its result 4 lands in the next branch.
			if (ServerConfig.QCCITY.equals(ServerUtil.serviceCenterInfo.getCityCode())) {
				
				String taxiInfo[] = new String[13];
				taxiInfo[0] = "-1";
				taxiInfo[1] = "025-96520";
				taxiInfo[2] = "02596520";
				Intent intent = new Intent();
				intent.setClass(this, CallActivity.class);
				intent.putExtra("taxiInfo", taxiInfo);
				intent.putExtra("iscall", "1");
				startActivity(intent);
				overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);	
			} else {
				Intent intent = new Intent(this, CancleBookinActivity.class);
				intent.putExtra("bussid", businessid);
				intent.putExtra("opid", opid);
				intent.putExtra("trano", trano);
				intent.putExtra("fromlon", bussInfoArray[19]);
				intent.putExtra("fromlat", bussInfoArray[20]);
				startActivityForResult(intent, 2);
				overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
			}
		}else if(requestCode == 2 && resultCode == 4) {
			// The screen finishes first, but the Handler created here still runs its Runnable
			// after the delay.
			this.finish();
			overridePendingTransition(
					android.R.anim.fade_in, android.R.anim.fade_out);
			
			// The number at index 7 is dialled only when the status is not "0", 2000 ms later,
			// without holding up the main thread.
			if (!"0".equals(bussInfoArray[9])) {
				new Handler().postDelayed(new Runnable() {
					public void run() {
						try {
							Uri uri = Uri.parse("tel:" + bussInfoArray[7]);
							Intent intent = new Intent(Intent.ACTION_CALL, uri);
							startActivity(intent);
						} catch (RuntimeException e) {
							BookInfoActivity.this.toast("操作失败", false, 1);
						}
					}
				}, 2000);
			}
		} else if(requestCode == 5 && resultCode == 4) {
			// SelectTimeActivity returns the new pickup time, which replaces ontime before
			// confirmation.
			ontime = data.getStringExtra("ontime");
			sendBook();
		} else if(requestCode == 6 && resultCode == 3) {
			// Result 3 from the confirmation screen opens BookAddinActivity with the pickup
			// coordinates from indices 19 and 20, both addresses and the raw ontime, as request 7.
			Intent intent = new Intent(this, BookAddinActivity.class);
			intent.putExtra("lon", bussInfoArray[19]);
			intent.putExtra("lat", bussInfoArray[20]);
			intent.putExtra("onaddress", bussInfoArray[3]);
			intent.putExtra("offaddress", bussInfoArray[4]);
			intent.putExtra("ontime", ontime);
			startActivityForResult(intent, 7);
			overridePendingTransition(
					android.R.anim.fade_in, android.R.anim.fade_out);
		} else if(requestCode == 7 && resultCode == 4) {
			// Result 4 from request 7 means the new booking went through, so this screen closes.
			this.finish();
			overridePendingTransition(
					android.R.anim.fade_in, android.R.anim.fade_out);
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Opens the confirmation screen as request 6 with the date-name form of ontime and the pickup
	 * and drop-off addresses from indices 3 and 4.
	 */
	private void sendBook() {
		Intent intent = new Intent(this, BookCheckActivity.class);
		intent.putExtra("ontime", ServerUtil.getDateName(ontime));
		intent.putExtra("onad", bussInfoArray[3]);
		intent.putExtra("offad", bussInfoArray[4]);
		startActivityForResult(intent, 6);
		overridePendingTransition(
				android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
