package com.evrelia.itaxi;

/**
 * 权限信息
 * 
 */
public final class Manifest {
	// 权限类信息
	public static final class permission {
		// 百度定位服务所需要的权限
		public static final String BAIDU_LOCATION_SERVICE = "android.permission.BAIDU_LOCATION_SERVICE";
	}
}
