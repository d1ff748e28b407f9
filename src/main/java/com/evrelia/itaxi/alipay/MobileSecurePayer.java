/*
 * Runs the blocking SecurePayService.pay call on a fresh thread, keeping it off the caller's
 * thread, and posts the returned string to the given handler under the caller's what code.
 */
package com.evrelia.itaxi.alipay;

import android.app.Activity;
import android.os.Handler;

import com.alipay.android.app.SecurePayService;

/**
 * 调用安全支付服务：在线程中支付，结果串以Message(what, 结果)发给handler
 */
public class MobileSecurePayer {

	public void pay(final String strOrderInfo, final Handler callback, final int myWhat, Activity activity) {
		new Thread(new Runnable() {
			public void run() {
				String strRet = SecurePayService.pay(strOrderInfo);
				// The result string travels in Message.obj, and the handler receives it on its own
				// looper's thread.
				callback.sendMessage(callback.obtainMessage(myWhat, strRet));
			}
		}).start();
	}
}
