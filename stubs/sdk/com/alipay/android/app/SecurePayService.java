/*
 * Stand-in for the Alipay secure-payment service (billing). Its presence is this class on the
 * class path. It answers every payment unpaid ("resultStatus={6001}", no sign), in the form
 * "resultStatus={N};memo={..};result={..}" that PayActivity reads. Only a test's own call of
 * answerPaidForTest makes it answer the next payment paid: "resultStatus={9000}", the result
 * unsigned or signed (SHA1withRSA, sign_type then sign) with the test's key. No key of the real
 * service is here, so a signed answer never passes ResultChecker (checkSign 1).
 */
package com.alipay.android.app;

import java.security.PrivateKey;
import java.security.Signature;
import java.util.Base64;

public class SecurePayService {
	private static boolean paid = false;
	private static PrivateKey signer = null;

	public static synchronized void answerPaidForTest(PrivateKey key) {
		paid = true;
		signer = key;
	}

	public static synchronized String pay(String orderInfo) {
		if (!paid) {
			return "resultStatus={6001};memo={用户中途取消};result={}";
		}
		paid = false;
		String content = "success=\"true\"";
		if (signer != null) {
			try {
				Signature signature = Signature.getInstance("SHA1WithRSA");
				signature.initSign(signer);
				signature.update(content.getBytes("UTF-8"));
				content += "&sign_type=\"RSA\"&sign=\"" + Base64.getEncoder().encodeToString(signature.sign()) + "\"";
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		return "resultStatus={9000};memo={};result={" + content + "}";
	}
}
