package com.evrelia.itaxi.util;

/**
 * 服务配置
 */
public class ServerConfig {
	// 终端类型，原样放入请求地址和JSON
	public static final String MOBILETYPE = "1";
	// 数据库升级后置"1"，InitActivity显示帮助后复位
	public static String DOHELP = "0";
	// 预约提前30分钟的城市编码（其他城市提前2小时），即BookInfoActivity所拨025-96520的城市
	public static final String QCCITY = "025";
	// 推送服务器地址
	public static String MQTTHOST = "tcp://127.0.0.1:1883";
}
