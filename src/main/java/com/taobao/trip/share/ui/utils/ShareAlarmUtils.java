/*
 * Reports share failures to AppMonitor's alarm channel under a fixed module and point; callers
 * pass a monitor point such as PASSWORD_PARSER and an error code.
 */
package com.taobao.trip.share.ui.utils;

import com.alibaba.mtl.appmonitor.AppMonitor;

public class ShareAlarmUtils {

	private static final String MODULE = "zenvelixShare";
	private static final String MODULE_POINT = "share";
	public static final String PASSWORD_PARSER = "password_parser";
	public static final String BIZ_ID = "biz_id";

	public static void commitFail(String monitorPoint, String errorCode) {
		AppMonitor.Alarm.commitFail(MODULE, MODULE_POINT, monitorPoint, errorCode);
	}
}
