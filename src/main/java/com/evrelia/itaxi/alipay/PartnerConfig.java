/*
 * Holds the plugin file name and a Base64 RSA public key; the key literals are joined at compile
 * time into a single constant string.
 */
package com.evrelia.itaxi.alipay;

public class PartnerConfig {

	public static final String ALIPAY_PLUGIN_NAME = "alipay_plugin_20120428msp.apk";

	// 支付宝公钥
	public static final String RSA_ALIPAY_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQ" +
	"UAA4GNADCBiQKBgQCawooK60d+n5u1C5+7TcE8oyepGBpUEsU5BoR91j9ShYqBV9JVQG/Zn" +
	"FapDb3B5977OeoN3VxkpWcT+duwI89AWAGzASx9+OTy1dqwUmMNASpGoGCTJckIlx9iENoS8" +
	"GtZoJBj2+mkA1bv3tNnRtcS1tzPImX7ROQi4D6HJGHa1wIDAQAB";
}
