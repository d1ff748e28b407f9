/*
 * Splash screen: opens the database, records the display metrics, warns when checkNet reports no
 * network and copies the app's version name into ServerUtil.ver. When ServerConfig.DOHELP is "1"
 * it resets the stored "guideauto" flag once. After one second it finishes itself and opens
 * EntryActivity, unless it is already finishing. The database handle opened here stays open until
 * onDestroy closes it with the helper.
 */
package com.evrelia.itaxi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;

import com.evrelia.itaxi.database.DBHelper;
import com.evrelia.itaxi.util.ServerConfig;
import com.evrelia.itaxi.util.ServerUtil;

/**
 * 初始化
 *
 */
public class InitActivity extends CommonActivity {
	/**
	 * Public and static, so the metrics filled in onCreate stay reachable after this activity
	 * finishes.
	 */
	public static DisplayMetrics dm = new DisplayMetrics();  // 当前分辨率信息
	
	private Context mContext;
	
    // 数据库
	public DBHelper dbh=null;
	public SQLiteDatabase db=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.init);
        
        dbh=new DBHelper(this);
        db=dbh.getReadableDatabase();
        
        // Same preference file that the login and link screens open.
        pref=getSharedPreferences("itaxitzuserinfo", MODE_PRIVATE);
        
        getWindowManager().getDefaultDisplay().getMetrics(dm); // 获取当前分辨率 
        
        // 检查网络状况，如网络没有开启，则提示
		if(!checkNet()){
			toast("无法连接网络，请检查网络设置",false,1);
		}
		
		mContext = this.getApplicationContext();
		
		// 获取版本号
	    PackageManager pm;

	    try {
	        pm = mContext.getPackageManager();
	        PackageInfo pi = pm.getPackageInfo(mContext
	              .getPackageName(), 0);
	        
	        ServerUtil.ver = pi.versionName;
	    } catch (PackageManager.NameNotFoundException e) {
	        // On failure ServerUtil.ver keeps whatever value it already had.
	        e.printStackTrace();
	    }
	    // 需要时重置一次帮助引导标记
	    if("1".equals(ServerConfig.DOHELP)){
	    	// Set to "0" before writing, so later runs of onCreate in the same process skip the
	    	// reset.
	    	ServerConfig.DOHELP="0";
	    	editor=pref.edit();
			editor.putInt("guideauto",0);
			editor.commit();	
	    }
		
		Handler handler =new Handler();
		handler.postDelayed(new Runnable(){   
			@Override   
            public void run() {
		    	// Left with back during the delay: the entry screen is not opened.
		    	if (isFinishing()) return;
		    	// Finishing before starting the entry screen keeps this splash off the back stack.
		    	finish();
	        	startActivity(new Intent(InitActivity.this, EntryActivity.class));    // 跳转到入口界面
	        	overridePendingTransition(android.R.anim.fade_in
	        			,android.R.anim.fade_out);
		    }   
	    }, 1000);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret =true;
		// The menu key opens the options menu and is consumed; every other key goes to the default
		// handling.
		switch(keyCode) {
  		 	case KeyEvent.KEYCODE_MENU:
  		 		openOptionsMenu();
  		 		break;
  		 	default:
  		 		ret = super.onKeyDown(keyCode,event);
		}
		return ret; 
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
}
