/*
 * Empty holder with a nested permission class; neither declares a constant, and loading each runs
 * one ReportUtil call.
 */
package com.taobao.btrip;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public final class Manifest {
	public static transient volatile IpChange $ipChange;

	static {
		ReportUtil.a(-1630927670);
	}

	public final static class permission {
		public static transient volatile IpChange $ipChange;

		static {
			ReportUtil.a(-922295831);
		}
	}
}
