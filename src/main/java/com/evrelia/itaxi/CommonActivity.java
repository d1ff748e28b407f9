/*
 * Base for the non-map screens. It opens the shared preferences file every screen reads, and gives
 * subclasses centered toasts with a success or failure icon, a message dialog whose result can
 * close the caller, keyboard hiding, a network check and an e-mail check. Subclasses get pref and
 * editor only after calling super.onCreate. Those that override onActivityResult must call super
 * to keep the close-on-result-8 behavior.
 */
package com.evrelia.itaxi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrelia.itaxi.service.PushService;
import com.evrelia.itaxi.util.ServerUtil;

/**
 * Base for the screens without a map (MapCommonActivity is the map screens' base).
 */
public class CommonActivity extends Activity {
	/**
	 * Opened in onCreate on the itaxitzuserinfo file that every screen shares; subclasses that
	 * reopen it by the same name get the same file.
	 */
	protected SharedPreferences pref = null;
	/**
	 * Created once in onCreate; several subclasses call pref.edit() again before writing and then
	 * commit.
	 */
	protected SharedPreferences.Editor editor = null;
	// 定位结果，由定位回调写入，线程中读取
	protected volatile double latitude = 0;
	protected volatile double longitude = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pref = getSharedPreferences("itaxitzuserinfo", MODE_PRIVATE);
		editor = pref.edit();
	}

	/**
	 * 居中提示，kind 0 成功图标，1 失败图标；isclose 为真时随后关闭本页
	 */
	protected void toast(String message, boolean isclose, int kind) {
		makeToast(message, kind, Toast.LENGTH_SHORT).show();
		if (isclose) {
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	}

	/**
	 * 同toast，提示显示约millis毫秒
	 */
	protected void toast_long(String message, boolean isclose, int kind, int millis) {
		final Toast toast = makeToast(message, kind, Toast.LENGTH_LONG);
		Runnable again = new Runnable() {
			public void run() {
				toast.show();
			}
		};
		// A long toast lasts 3.5 s: showing it again every 3 s keeps it up for millis.
		toast.show();
		// Example: millis 7000 shows the toast at 0, 3000 and 6000 ms, so it stays up until about
		// 9.5 s; millis of 3000 or less shows it only once.
		for (int t = 3000; t < millis; t += 3000) {
			new Handler().postDelayed(again, t);
		}
		if (isclose) {
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	}

	// Toast.makeText's own view is not there on every platform level, so the view is built here.
	private Toast makeToast(String message, int kind, int duration) {
		Toast toast = Toast.makeText(this, message, duration);
		toast.setGravity(Gravity.CENTER, 0, 0);
		LinearLayout toastView = new LinearLayout(this);
		toastView.setGravity(Gravity.CENTER_VERTICAL);
		toastView.setPadding(20, 15, 20, 15);
		// Semi-transparent black background; the icon follows kind, 0 for the check mark and any
		// other value for the failure mark.
		toastView.setBackgroundColor(0xCC000000);
		ImageView image = new ImageView(this);
		image.setImageResource(kind == 0 ? R.drawable.checkmark : R.drawable.failedmark);
		toastView.addView(image);
		TextView text = new TextView(this);
		text.setText(message);
		text.setTextColor(Color.WHITE);
		text.setPadding(10, 0, 0, 0);
		toastView.addView(text);
		toast.setView(toastView);
		return toast;
	}

	protected void alert(String message, boolean isclose) {
		Intent intentMessage = new Intent(this, MessageActivity.class);
		intentMessage.putExtra("show_message", message);
		intentMessage.putExtra("isclose", isclose);
		// Request code 8 pairs with onActivityResult. If MessageActivity returns result 8, this
		// screen closes too.
		startActivityForResult(intentMessage, 8);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both codes must be 8: other requests, or a dialog closed with another result, leave this
		// screen open.
		if (requestCode == 8 && resultCode == 8) {
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	}

	/**
	 * 隐藏键盘
	 */
	protected void closePD() {
		// peekDecorView returns null before the window's view exists, and then there is no
		// keyboard to hide.
		View peekDecorView = getWindow().peekDecorView();
		if (peekDecorView != null) {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(peekDecorView.getWindowToken(), 0);
		}
	}

	/**
	 * 网络是否可用
	 */
	protected boolean checkNet() {
		NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// No active network gives null and counts as offline; a network that exists but is still
		// connecting also returns false.
		return info != null && info.isConnected();
	}

	protected boolean isEmail(String mail) {
		return Patterns.EMAIL_ADDRESS.matcher(mail).matches();
	}

	/**
	 * 通过推送服务的连接发布消息（QoS 1），内容与推送一样以Base64发送
	 */
	public static void publishMessage(String topic, String payload) {
		try {
			PushService.client.publish(topic, ServerUtil.encoderBASE64ForMqtt(payload).getBytes("UTF-8"), 1, false);
		} catch (Exception e) {
			// No connection (none yet, or one being made again): the message is not sent.
			e.printStackTrace();
		}
	}
}
