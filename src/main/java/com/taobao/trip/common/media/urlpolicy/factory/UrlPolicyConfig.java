/*
 * Mutable static defaults for the quality strings; the policies read them on each call, so
 * reassigning one changes the URLs built afterwards.
 */
package com.taobao.trip.common.media.urlpolicy.factory;

public class UrlPolicyConfig {
	
	/**
	 * 缺省2g状态下图片质量
	 */
	public static String quality_2G = "q75";
	
	/**
	 * 缺省3g状态下图片质量
	 */
	public static String quality_3G = "q75";
	
	/**
	 * 缺省4g状态下图片质量
	 */
	public static String quality_4G = "q80";
	
	/**
	 * 缺省wifi状态下图片质量
	 */
	public static String quality_WIFI = "q90";
	
	/**
	 * 当前网络状态下的图片质量
	 */
	public static String currentQuality = "";
	
	/**
	 * wifi状态下使用webp格式
	 */
	public static boolean isUseWebpInWifi;
}
