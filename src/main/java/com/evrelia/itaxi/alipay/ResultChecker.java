/*
 * Holds a raw payment result string and checks its signature in one pass. checkSign cuts out the
 * result block, splits it at the signature fields, and verifies the signed part with the public
 * key from PartnerConfig. It returns a three-way code instead of throwing, so every parsing or
 * crypto failure inside the try becomes 1.
 */
package com.evrelia.itaxi.alipay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * 验证支付结果的签名。结果串 resultStatus={..};memo={..};result={内容&sign_type="RSA"&sign="签名"}：
 * 签名内容为 &sign_type= 之前的部分，以支付宝公钥 SHA1withRSA 验证。
 */
public class ResultChecker {
	private String mContent;

	public ResultChecker(String content) {
		this.mContent = content;
	}

	/**
	 * 0 没有签名，1 签名不符（或无法验证），2 签名正确
	 */
	public int checkSign() {
		int iResult = mContent.indexOf("result={");
		if (iResult < 0) {
			return 0;
		}
		// Trace: for resultStatus={9000};memo={};result={a=1&sign_type="RSA"&sign="XYZ"}, the
		// block is a=1&sign_type="RSA"&sign="XYZ". It runs up to the last closing brace in the
		// whole string.
		String result = mContent.substring(iResult + "result={".length(), mContent.lastIndexOf("}"));
		int iSignType = result.indexOf("&sign_type=");
		// "&sign=" cannot match inside "&sign_type=" because of the underscore, so the two
		// searches find different fields.
		int iSign = result.indexOf("&sign=");
		if (iSignType < 0 || iSign < 0) {
			return 0;
		}
		try {
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initVerify(KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(PartnerConfig.RSA_ALIPAY_PUBLIC, Base64.DEFAULT))));
			// Only the text before &sign_type= (here a=1) is fed to the verifier, as UTF-8 bytes.
			signature.update(result.substring(0, iSignType).getBytes("UTF-8"));
			// Everything after &sign=, with quotes stripped, is the Base64 signature; here that is
			// XYZ.
			String sign = result.substring(iSign + "&sign=".length()).replace("\"", "");
			return signature.verify(Base64.decode(sign, Base64.DEFAULT)) ? 2 : 1;
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, such as a malformed key or bad Base64 text, counts as a mismatch.
			return 1;
		}
	}
}
