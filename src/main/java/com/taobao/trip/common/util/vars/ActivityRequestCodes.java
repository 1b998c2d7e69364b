/*
 * Holds integer codes that identify activity requests, such as the risk check.
 */
package com.taobao.trip.common.util.vars;

public class ActivityRequestCodes {

    /**
     * 风险校验请求
     */
	public static final int CheckRisk=9981;
}
