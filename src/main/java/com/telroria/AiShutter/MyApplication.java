/*
 * Sets up the application. On process start it enables JPush debug logging and initializes JPush.
 * It also publishes constants for the device type, command prefixes and backend endpoints derived
 * from a single base URL.
 */
package com.telroria.AiShutter;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

public class MyApplication extends Application {

	public final static String tiscType = "TISC07";
	
	//command
	public final static String TISC06_POWER = "01_";		//電源
	public final static String TISC06_FANSPEED = "05_";		//風扇速度
	public final static String TISC06_MODE = "08_";
	public final static String TISC06_OPENHUMI ="10_";		//開始加濕
	public final static String TISC06_OPENCLEAR ="11_";
	public final static String TISC06_FILTER ="20_";		//濾芯更換
	public final static String TISC06_HUMI_SET = "04_";		//濕度預設
	public final static String TISC06_MACHINE ="50_";		//機器狀態
	public final static String TISC06_HUMI_CURENT="51_";	//現在濕度
	public final static String TISC06_DEGREE_CURENT="52_";	//現在溫度
	public final static String TISC06_HUMI_CHECK="53_";		//是否有連接濕度偵測 
	public final static String TISC06_MODE_TYPE="5";
	public final static String TISC06_HEXSUBSTRING="3_5"; 	//用來substring
	public final static String TISC06_STATUSPOWER="4_5";
	
	/**
	 * The base URL can be overridden by the aishutter.backend system property. It should end with
	 * a slash, because the endpoint paths below are appended to it directly.
	 */
	public static final String backurl = System.getProperty("aishutter.backend", "http://backend.example/iserver/");
	public static final String backurlApi = backurl + "api/api_sec.php?";
	/**
	 * The host is parsed once at class load. A malformed base URL makes URI.create throw
	 * IllegalArgumentException, which fails class initialization.
	 */
	public static final String backhost = java.net.URI.create(backurl).getHost();
	public static final String packageName = "com.telroria.AiShutter";
	public static final String forder = "/AiShutter/";
	public static final String uploadApi = backurl + "api/api_upload.php";

	@Override
	public void onCreate() {
		super.onCreate();
		
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
	}
	
}
