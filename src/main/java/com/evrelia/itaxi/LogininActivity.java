/*
 * Shows a waiting message while signing in with the "phone" and "pwd" extras on a background
 * thread, then reports the outcome on the main thread. ServerUtil.Login also receives the last
 * stored latitude and longitude, or 0 when none is stored, and the screen height in pixels. The
 * result is judged first by the return value, then by whether ServerUtil.serviceCenterInfo was
 * filled, then by its user state. Only a full success saves the credentials and flags and returns
 * result code 1.
 */
package com.evrelia.itaxi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.widget.TextView;

import com.evrelia.itaxi.util.ServerUtil;

/**
 * 登录
 *
 */
public class LogininActivity extends CommonActivity {
	private String phone=null;
 	private String pwd=null;
 	/**
 	 * Filled in onCreate before the worker thread starts, so heightPixels is set when Login reads
 	 * it.
 	 */
 	DisplayMetrics dm=new DisplayMetrics();
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading);
        
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        pref=getSharedPreferences("itaxitzuserinfo", MODE_PRIVATE);
        
        ((TextView)findViewById(R.id.txtMessage)).setText("正在登录，请稍等...");
        
		phone=getIntent().getStringExtra("phone");
		pwd=getIntent().getStringExtra("pwd");
		
		// Created on the main thread, so runnables posted to it run there, where toasts and finish
		// can be called.
		Handler handler=new Handler(); 	  	
	  	Thread thread=new Thread(new Runnable(){
	  		@Override
	  		public void run() {	
	  			// A stored coordinate that is not numeric makes parseDouble throw on the worker
	  			// thread, and nothing is posted back.
	  			final boolean bResult = ServerUtil.Login(phone, pwd, Double.parseDouble(pref.getString("lastlat", "0")), Double.parseDouble(pref.getString("lastlon", "0")),dm.heightPixels);
	  			handler.post(new Runnable(){
	  				public void run() { 
	  					// Order matters: a false return means no reply, a null serviceCenterInfo
	  					// means bad credentials, and user state "2" means the account is shut.
	  					if(!bResult){
			            	LogininActivity.this.toast("亲，网络不给力，登录失败", true, 1);
			            } else if(ServerUtil.serviceCenterInfo==null){
			            	LogininActivity.this.toast("账号或密码不正确", true, 1);
			            } else if("2".equals(ServerUtil.serviceCenterInfo.getUserState())){
			            	LogininActivity.this.alert("因您多次不诚信招车，我们暂时关闭了您的账户", true);
			            } else {
			            	// Saved only on success, so a failed attempt leaves the previous
			            	// account and password in place.
			            	editor=pref.edit();
			    			editor.putString("loginaccount",phone);  // 当前账号
			    			editor.putString("loginphone", ServerUtil.serviceCenterInfo.getPhone());
			    			editor.putString("loginpwd", pwd);       // 当前密码   
			    			editor.putInt("loginauto", 1);           // 是否自动登录
			    			editor.putInt("versioncheck", 0);        // 是否自动检查版本
			    			editor.putInt("shakeauto",0);            // 是否摇动发布信息
			    			editor.putString("citycode", ServerUtil.serviceCenterInfo.getCityCode()); //当前登陆用户所在城市代码
			    			editor.commit();
			    			
			                Intent intent=new Intent();
			        		setResult(1,intent);   // 返回登录成功结果
			        		finish();
			    			overridePendingTransition(android.R.anim.fade_in
			    	    			,android.R.anim.fade_out);
			            }
	  				}			  					
	  			});
	  		}	  			
	  	});
	  	thread.start();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys other than menu return false without calling super, so the activity's default key
		// handling does not run for them.
		boolean ret =false;
		switch(keyCode) {
  		 	case KeyEvent.KEYCODE_MENU:
  		 		openOptionsMenu();
  		 		ret =true;
  		 		break;
		}
		return ret; 
	}
}
