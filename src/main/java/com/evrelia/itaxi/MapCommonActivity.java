/*
 * Base map screen that starts the Baidu map engine on create and destroys it on destroy, keeps the
 * input-method service for hiding the soft keyboard, and shows engine network errors as a toast
 * through its listener. Subclasses call alert to open MessageActivity with request code 8. If that
 * screen returns result 8, which it does when opened with isclose true, onActivityResult finishes
 * this screen too, so one message can close the screen behind it.
 */
package com.evrelia.itaxi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.baidu.mapapi.MapActivity;

public class MapCommonActivity extends MapActivity {
	/**
	 * Field initializers run before onCreate, so the listener already exists when init receives
	 * it.
	 */
	public MKGeneralListener myGeneralListener = new MyGeneralListener();
	protected LinearLayout adInfo = null;
	protected BMapManager mBMapMan = null;
	protected InputMethodManager imm=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//引擎
		mBMapMan = new BMapManager(getApplication());
		mBMapMan.init("YOUR_BAIDU_MAP_KEY", myGeneralListener);

		//软键盘管理类
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/**
	 * 隐藏键盘
	 */
	protected void closePD() {
		// peekDecorView gives null while the window has no decor view yet; in that case there is
		// no window token and nothing to hide.
		View peekDecorView = getWindow().peekDecorView();
		if (peekDecorView != null) {
			imm.hideSoftInputFromWindow(peekDecorView.getWindowToken(), 0);
		}
	}
	
	
	protected void alert(String message,boolean isclose) {
		Intent intentMessage = new Intent(this, MessageActivity.class);
		intentMessage.putExtra("show_message", message);
		intentMessage.putExtra("isclose", isclose);
		startActivityForResult(intentMessage,8);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
	/**
	 *  百度地图必须要重载此方法
	 */
	@Override
    protected boolean isRouteDisplayed() {
        return false;
    }
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override  
	protected void onDestroy(){ 
        if(mBMapMan != null){
                // The null check and reset make any later call skip destroy on an engine that is
                // already gone.
                mBMapMan.destroy();
                mBMapMan = null;
        }
        super.onDestroy();
	}
    
	/**
	 * 触发视图获得相应的按键事件中
	 */
    @Override  
	public boolean onKeyDown(int keyCode, KeyEvent msg){
		if(keyCode==KeyEvent.KEYCODE_MENU){
			openOptionsMenu();
			return true;
		}else if(keyCode==KeyEvent.KEYCODE_BACK){
			// Back hides the keyboard and finishes with a fade, then still passes the key on to
			// the superclass.
			closePD();
			finish();
			overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
		}
		return super.onKeyDown(keyCode,msg);
	}
    
    @Override 
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	if (requestCode==8 && resultCode==8) {
    		finish();
    		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }
    
    /**
     * 常用事件监听，用来处理网络错误
     */
    public class MyGeneralListener implements MKGeneralListener {
        public void onGetNetworkState(int iError) {
    		Toast toast = Toast.makeText(MapCommonActivity.this,
					"您的网络出错啦", Toast.LENGTH_SHORT);
    		toast.setGravity(Gravity.CENTER, 0, 0);
    		// Takes the toast's default view as a LinearLayout and inserts the failure icon at
    		// index 0, so the icon appears before the text.
    		LinearLayout toastView = (LinearLayout) toast.getView();
    		ImageView image = new ImageView(MapCommonActivity.this);
    		image.setImageResource(R.drawable.failedmark);
    		toastView.addView(image, 0);
    		toast.setView(toastView);
    		toast.show();
        }

        public void onGetPermissionState(int iError) {
            
        }
    }

}
