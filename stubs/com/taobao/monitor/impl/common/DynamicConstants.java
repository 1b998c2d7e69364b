// Stand-in for the APM SDK's DynamicConstants: the switches of what the APM collects.
package com.taobao.monitor.impl.common;

public class DynamicConstants {
    public static boolean needFragment;
    public static boolean needFragmentPop;
}
