package com.taobao.trip.common.media.urlpolicy.bean;

/**
 * Holds one quality string per network class: 2G, 3G, 4G and WiFi. Setting them does not change
 * UrlPolicyConfig's static values, which the per-network URL policies read, and each field stays
 * null until set.
 */
public class ImageQualityConfig {
	
	private String quality_2G;
	
	private String quality_3G;
	
	private String quality_4G;
	
	private String quality_Wifi;

	public String getQuality_2G() {
		return quality_2G;
	}

	public void setQuality_2G(String quality_2G) {
		this.quality_2G = quality_2G;
	}

	public String getQuality_3G() {
		return quality_3G;
	}

	public void setQuality_3G(String quality_3G) {
		this.quality_3G = quality_3G;
	}

	public String getQuality_4G() {
		return quality_4G;
	}

	public void setQuality_4G(String quality_4G) {
		this.quality_4G = quality_4G;
	}

	public String getQuality_Wifi() {
		return quality_Wifi;
	}

	public void setQuality_Wifi(String quality_Wifi) {
		this.quality_Wifi = quality_Wifi;
	}
	
	
}
