/*
 * Checks whether the secure pay service class can be loaded. If it can, it shows
 * CheckAlipayActivity while a background thread waits for that screen to appear, then closes the
 * screen from the main thread. The static CheckAlipayActivity.instance is the shared state: its
 * value before the start tells both the thread and the handler when a new screen has appeared.
 */
package com.evrelia.itaxi.alipay;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.evrelia.itaxi.CheckAlipayActivity;

/**
 * 检测安全支付服务：检测期间显示CheckAlipayActivity
 */
public class MobileSecurePayHelper {
	private Context mContext;

	public MobileSecurePayHelper(Context context) {
		this.mContext = context;
	}

	public boolean detectMobile_sp() {
		boolean isExist;
		try {
			Class.forName("com.alipay.android.app.SecurePayService");
			isExist = true;
		} catch (ClassNotFoundException e) {
			isExist = false;
		}
		if (isExist) {
			// This snapshot is taken before the start, so any later difference means a new screen
			// was created.
			final CheckAlipayActivity before = CheckAlipayActivity.instance;
			mContext.startActivity(new Intent(mContext, CheckAlipayActivity.class));
			// The handler is bound to the main looper because finish must run on the UI thread,
			// whichever thread called this method.
			final Handler handler = new Handler(mContext.getMainLooper()) {
				public void handleMessage(Message msg) {
					// After a timeout the instance is still the old one, and nothing is finished.
					if (msg.what == AlixId.RQF_INSTALL_CHECK && CheckAlipayActivity.instance != before) {
						CheckAlipayActivity.instance.finish();
					}
				}
			};
			// The service here is always current: the check ends once the screen is up (5 s at most).
			new Thread(new Runnable() {
				public void run() {
					// The loop makes up to 50 checks of 100 ms each. It leaves early once instance
					// differs or the thread is interrupted.
					for (int i = 0; i < 50 && CheckAlipayActivity.instance == before; i++) {
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							break;
						}
					}
					handler.sendEmptyMessage(AlixId.RQF_INSTALL_CHECK);
				}
			}).start();
		}
		// Returns at once; the check screen closes later, on its own.
		return isExist;
	}
}
