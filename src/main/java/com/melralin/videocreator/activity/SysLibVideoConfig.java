/*
 * Static, process-wide settings for ad IDs, ad display, low memory and maximum quality, each
 * starting as null, false or zero.
 */
package com.melralin.videocreator.activity;

public class SysLibVideoConfig {
	public static String savedApplicationName;
	public static boolean isLowMemery;
	public static String facebookbannerId;
	public static String admobbannerId;
	public static String facebookNativeId;
	public static boolean isShowAd;
	
	public static int maxQuality;
}
