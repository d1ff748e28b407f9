// Stand-in for the outside Base64 library (com.lingtu.crypt): hands on to the JDK's Base64.
package com.lingtu.crypt;

public class Base64 {
	public static char[] encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data).toCharArray();
	}

	public static byte[] decode(char[] data) {
		return java.util.Base64.getDecoder().decode(new String(data));
	}
}
