package com.taobao.trip.zenvelix_mtop;

import com.android.alibaba.ip.runtime.IpChange;

public final class BuildConfig {
  public static transient volatile IpChange $ipChange;
}
