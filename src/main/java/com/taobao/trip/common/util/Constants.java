/*
 * Shared keys, names and switches used across the app; the mutable fields act as runtime flags and
 * the final ones are fixed values.
 */
package com.taobao.trip.common.util;

public class Constants {
	/**
	 * Not final, so any code may flip these switches at runtime; all start off.
	 */
	public static  boolean STATISTIC_OPEN=false;
	public static  boolean PERFORMANCE_STATICS=false;
	public static  boolean PERFORMANCE_NET_STAT=false;
	public static  boolean MEMORY_CHECK_OPEN=false;
	/**
	 * Compile-time constants like these are inlined into callers, so changing one needs its
	 * callers recompiled.
	 */
	public static final String WUA = "wua";
	public static final String CLIENT_VERSION = "client_version";
	public static final String API_VERSION = "api_version";
	public static final String CLIENT_NAME = "client_name";
	public static final String CLIENT_TYPE = "client_type";
	public static final String APPKEY = "appKey";
	public static final String T = "t";
	public static final String SSO_INVALID="ERR_SID_INVALID";
	public static final String SWITCH_BACKGROUND="com.taobao.trip.background";
	public static final String SWITCH_FOREGROUND="com.taobao.trip.foreground";
	/**
	 * These are plain static fields, not constants, so an assignment anywhere changes them for
	 * every reader.
	 */
	public static String API_NAME = "API_NAME";
	public static boolean REPORTDNSSTRATEGY = true;
	public static String BYTE_LEGHTH = "byte_length";
	public static String CONTENT_LEGHTH = "content-length";
	public static String CONTENT_ENCODING = "content-encoding";
	public static String IS_NET_API = "IS_NET_API";

	public final static String mClientType = "2";

	public static final String SECSIGNITURE="security";

    /**
     * Preference file name and keys for stored push token data, all sharing one prefix.
     */
    public final static String  PUSH_TOKEN_SP_NAME = "com.taobao.trip:push-token-sp";
    public final static String  PUSH_TOKEN_KEY = "com.taobao.trip:push-token-key";
    public final static String  PUSH_TOKEN_TYPE = "com.taobao.trip:push-token-type";
    public final static String  PUSH_TOKEN_TYPE_MI = "com.taobao.trip:push-token-type-mi";
    public final static String  PUSH_TOKEN_TYPE_HW = "com.taobao.trip:push-token-type-hw";
    public static final String TMS_SECRET_HEADER = "YOUR_TMS_SECRET_HEADER";
    public static final String TMS_SECRET_KEY = "YOUR_TMS_SECRET_KEY";
}
