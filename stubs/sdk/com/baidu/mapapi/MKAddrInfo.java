// Stand-in for the Baidu map SDK: a reverse-geocoding result.
package com.baidu.mapapi;

public class MKAddrInfo {
	public Components addressComponents;

	public static class Components {
		public String district;
		public String street;
	}
}
