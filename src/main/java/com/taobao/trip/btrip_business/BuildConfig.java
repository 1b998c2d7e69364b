package com.taobao.trip.btrip_business;

import com.android.alibaba.ip.runtime.IpChange;

public final class BuildConfig {
	public static transient volatile IpChange $ipChange;
}
