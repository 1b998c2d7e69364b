/*
 * Maps OSS type codes to host names.
 */
package com.taobao.trip.commonservice.utils.oss;

public class OssConfig {
	public static final int OSS_TYPE_VIDEO = 2;
	public static final int OSS_TYPE_TIP = 4;
	public static final int OSS_TYPE_WCTL = 5;

	public static final String OSS_VIDEO_HOST = "oss-cn-hangzhou.aliyuncs.com";

	public static final String OSS_TIP_HOST = "cn-hangzhou.oss-pub.aliyun-inc.com";

	/**
	 * Only OSS_TYPE_TIP returns the tip host; video, WCTL and any unknown code return the video
	 * host.
	 */
	public static String getHost(int ossType){
		switch (ossType){
			case OSS_TYPE_TIP:
				return OSS_TIP_HOST;
			case OSS_TYPE_VIDEO:
			default:
				return OSS_VIDEO_HOST;

		}
	}

}
