/*
 * Settings screen: one shared click listener routes each tappable row, by view id, to another
 * screen, a share chooser, an external app launch, or a toggle of the voice-playback setting. That
 * setting lives in the shared preferences opened in onCreate and is mirrored in the field play,
 * which onCreate syncs from the stored value before any click can flip it. The exit button has its
 * own listener: it stops the push service, clears the auto-login flag and returns to the entry
 * screen. CheckIsApk gates the external payment launch, and onActivityResult turns a positive
 * result from the version screen into the update screen.
 */
package com.evrelia.itaxi;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evrelia.itaxi.service.PushService;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class SetActivity extends CommonActivity {
	
	private LinearLayout btnUserInfo = null;
	private LinearLayout btnMoney = null;
	private LinearLayout btnCode = null;		//等级
	private LinearLayout btnAccount = null;
	private LinearLayout btnVersion = null;
	private LinearLayout btnApprise = null;	//意见反馈
	private LinearLayout btnCity = null;		//城市选择
	private LinearLayout btnFunction = null;//功能
	private LinearLayout btnHelp = null;
	private Button btnExit = null;
	private LinearLayout btnPlay = null;
	
	
	private LinearLayout btnStrategy = null;//招车攻略
	private LinearLayout btnFriend = null;	
	private LinearLayout btnFee = null;
	
	private LinearLayout btnPay =null;
	private LinearLayout btnWeixin = null;
	
	
	private ImageView imgPlay = null;
	/**
	 * Holds 1 when voice playback is on and 0 when off, matching the stored playtts value;
	 * onCreate overwrites the initial 1 from preferences, so the two start equal.
	 */
	private int play = 1;//语音回复---自动播放
	float f=1.0f;
	
	/**
	 * Shared by every row registered in onCreate; all of them are LinearLayouts, which the cast
	 * below relies on, while the exit Button gets its own listener.
	 */
	private View.OnClickListener listener =new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			LinearLayout btn = (LinearLayout)v;
			// Branches on the clicked view's id; most rows start a screen and then set a fade
			// in/out transition so every navigation looks the same.
			switch(btn.getId()){
			case R.id.btnUserInfo:
				startActivity(new Intent(SetActivity.this, RegInfoActivity.class)); // 个人资料
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				break;
			case R.id.btnMoney:		
				startActivity(new Intent(SetActivity.this, AccountActivity.class));
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				break;		
			case R.id.btnLost:
				startActivity(new Intent(SetActivity.this, LostListActivity.class));
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				break;
			case R.id.btnComplaint:
				startActivity(new Intent(SetActivity.this, ComplaintListActivity.class));
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				break;
			case R.id.btnAccount:
				startActivity(new Intent(SetActivity.this, PwdActivity.class));	
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				break;
			case R.id.btnVersion:
				// Uses request code 1 so onActivityResult can tell this return apart; the version
				// screen answering with result code 1 leads on to the update screen.
				startActivityForResult(new Intent(SetActivity.this, VersionActivity.class),1);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				break;
			case R.id.btnApprise:
				startActivity(new Intent(SetActivity.this, FeedbackActivity.class));				
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				break;
			case R.id.btnCity:
				startActivity(new Intent(SetActivity.this, CityActivity.class));
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				break;
			case R.id.btnFunction:
				startActivity(new Intent(SetActivity.this, GuideActivity.class));
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				break;
			case R.id.btnHelp:
				startActivity(new Intent(SetActivity.this, AboutActivity.class));				
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				break;
			case R.id.btnPlay:
				// Flips play and the checkbox image together and commits playtts right away, so
				// the field, the image and the stored value stay equal; for example play 1 becomes
				// 0, the unchecked image, and playtts 0.
				if(play==0){
					play = 1;
					imgPlay.setImageResource(R.drawable.checked);
					editor = pref.edit();
					editor.putInt("playtts", 1);
					editor.commit();
				}else{
					play = 0;
					imgPlay.setImageResource(R.drawable.unchecked);
					editor = pref.edit();
					editor.putInt("playtts", 0);
					editor.commit();
				}
				break;
			case R.id.btnStrategy:
				// HelpActivity is reused for web pages: it gets the screen title in title_name and
				// the page address in page_url.
				Intent intent = new Intent(SetActivity.this, HelpActivity.class);
				intent.putExtra("title_name","招车攻略");
				intent.putExtra("page_url", "http://www.taxiservice.example/pages/MobileRaiders.html");
				
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				break;
			case R.id.btnFriend:
				// Builds a send intent carrying the activity title as subject and the enjoyname
				// string as text, then wraps it in a chooser so the user picks the receiving app.
				Intent intentf = new Intent(Intent.ACTION_SEND);
				intentf.setType("image/*");
				intentf.putExtra(Intent.EXTRA_SUBJECT, getTitle());
				intentf.putExtra(Intent.EXTRA_TEXT, getText(R.string.enjoyname).toString());
				startActivity(Intent.createChooser(intentf, "告诉好友"));
				break;
			case R.id.btnFee:
				// Same HelpActivity pattern as the strategy row, with a different title and page.
				Intent intentfee = new Intent(SetActivity.this, HelpActivity.class);
				intentfee.putExtra("title_name","车资介绍");
				intentfee.putExtra("page_url", "http://www.taxiservice.example/pages/mobilefee.html");
				
				startActivity(intentfee);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				break;
				
			// Launches the package named in apkpag only when CheckIsApk finds it installed.
			// Otherwise it shows a toast asking the user to install it.
			case R.id.btnPay:				//支付宝钱包支付方式 
				String apkpag="com.eg.android.AlipayGphone";
				if(CheckIsApk(apkpag)){
					PackageManager packageManager = getPackageManager();
					Intent intentali=packageManager.getLaunchIntentForPackage(apkpag);
					startActivity(intentali);
				}else
					toast("没有安装支付宝钱包，请下载安装！", false, 1);
				
				
				break;
				
			case R.id.btnWeixin:			//关注微信信息
				PackageManager packageManager = getPackageManager();
				Intent weixinIntent=packageManager.getLaunchIntentForPackage("com.tencent.mm");
				// 未安装微信时没有启动Intent
				if(weixinIntent != null){
					// Attaches a data URI to the app's launch intent before starting it; when the
					// app is missing nothing happens and no message is shown.
					weixinIntent.setData(Uri.parse("weixin://qr/YOUR_QR_CODE_ID"));
					startActivity(weixinIntent);
				}
				
			case R.id.btnCode:
				break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set);
		// The same prefs file (private mode) is used by the other screens. The keys playtts,
		// loginauto and shakeauto all live in it.
		pref = getSharedPreferences("itaxitzuserinfo", MODE_PRIVATE);	
		
		// Every row is looked up and given the shared listener; a row id missing from the set
		// layout would make findViewById return null and the setOnClickListener call fail.
		btnUserInfo = (LinearLayout) findViewById(R.id.btnUserInfo);
		btnUserInfo.setOnClickListener(listener);
		btnMoney = (LinearLayout) findViewById(R.id.btnMoney);
		btnMoney.setOnClickListener(listener);
		btnCode = (LinearLayout) findViewById(R.id.btnCode);
		btnCode.setOnClickListener(listener);
		btnAccount = (LinearLayout) findViewById(R.id.btnAccount);
		btnAccount.setOnClickListener(listener);
		btnVersion = (LinearLayout) findViewById(R.id.btnVersion);
		btnVersion.setOnClickListener(listener);
		btnApprise = (LinearLayout) findViewById(R.id.btnApprise);
		btnApprise.setOnClickListener(listener);
		btnCity = (LinearLayout) findViewById(R.id.btnCity);
		btnCity.setOnClickListener(listener);
		btnFunction = (LinearLayout) findViewById(R.id.btnFunction);
		btnFunction.setOnClickListener(listener);
		btnHelp = (LinearLayout) findViewById(R.id.btnHelp);
		btnHelp.setOnClickListener(listener);
		btnExit=(Button)findViewById(R.id.btnExit);
		btnExit.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Order matters: push is stopped and loginauto set to 0 before leaving, so the
				// entry screen does not log in automatically again; finish removes this screen so
				// back does not return to it.
				PushService.actionStop(getApplicationContext());
				editor = pref.edit();
				editor.putInt("loginauto", 0);//自动登陆标志为0
				editor.commit();	
				finish();
				startActivity(new Intent(SetActivity.this, EntryActivity.class)); 
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				
			}
		});
		btnPlay=(LinearLayout)findViewById(R.id.btnPlay);
		btnPlay.setOnClickListener(listener);
		
		
		btnStrategy=(LinearLayout)findViewById(R.id.btnStrategy);
		btnStrategy.setOnClickListener(listener);
		btnFriend=(LinearLayout)findViewById(R.id.btnFriend);
		btnFriend.setOnClickListener(listener);
		btnFee=(LinearLayout)findViewById(R.id.btnFee);
		btnFee.setOnClickListener(listener);
		
		btnPay=(LinearLayout)findViewById(R.id.btnPay);
		btnPay.setOnClickListener(listener);
		btnWeixin=(LinearLayout)findViewById(R.id.btnWeixin);
		btnWeixin.setOnClickListener(listener);
			
		imgPlay =(ImageView)findViewById(R.id.imgPlay);
		// A missing playtts key counts as 1, so playback is on by default; the image and the play
		// field are set from the same branch.
		if(pref.getInt("playtts", 1) == 1){
			imgPlay.setImageResource(R.drawable.checked);
			play = 1;
		}else{
			imgPlay.setImageResource(R.drawable.unchecked);
			play = 0;
		}
			
	}

	@Override
	protected void onResume() {	
		
		super.onResume();
	}

	
	//判断是否安装了制定的apk,可以看到是否运行如果为false则没有安装
	public boolean CheckIsApk(String apkpack){

		// Scans every installed package and compares package names one by one, stopping at the
		// first match; it stays false when the list has no match, including an empty list.
		boolean installed=false;
		PackageManager pm=this.getPackageManager();//获取packagemanager
		List<PackageInfo> appList = pm.getInstalledPackages(0);	//获取所有安装都程序
		for (int i = 0; i < appList.size(); i++) {  //遍历比较
	             PackageInfo apkpinfo = appList.get(i);  
	             //比较相应的字符串是否一致
	             if (apkpack.equals(apkpinfo.applicationInfo.packageName)) { 
	               installed=true;
	               break;
	           } 

	         }
	  return installed;
		
	}
	
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the version screen's request code 1 paired with result code 1 opens the update
		// screen; any other result falls through to the base handling alone.
		if (requestCode == 1 && resultCode == 1)
		{
			startActivity(new Intent(this, UpdateActivity.class));
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private Bitmap getImageFromAssetsFile(String fileName) { 
		Bitmap image = null; 
		AssetManager am = getResources().getAssets(); 
		try {
			InputStream is = am.open(fileName); 
			image = BitmapFactory.decodeStream(is); 
			is.close(); 
		} catch (IOException e) { 
			e.printStackTrace(); 
		} 
		return image; 
		
	}
	
	/**
	 * The menu key opens the options menu and is reported as handled; every other key goes to the
	 * default handling, so back still works.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU)
		{
			openOptionsMenu();
			return true;	
		}
		else
			return super.onKeyDown(keyCode, event);
	}

}
