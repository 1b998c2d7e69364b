/*
 * Holds no data; loading the class runs only one ReportUtil call in its static initializer.
 */
package com.taobao.btrip;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class DataBindingInfo {
	public static transient volatile IpChange $ipChange;

	static {
		ReportUtil.a(-1465222194);
	}

	public DataBindingInfo() {
	}
}
