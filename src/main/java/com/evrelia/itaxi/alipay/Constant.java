/*
 * Holds one fixed HTTPS server address as a public compile-time constant.
 */
package com.evrelia.itaxi.alipay;

public class Constant {
	/*
	 * 正式环境地址
	 */
	public final static String server_url = "https://msp.alipay.com/x.htm";

}
