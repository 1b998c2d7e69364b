/*
 * Shared string constants: two final placeholders for page and source, plus mutable static labels
 * for render modes (WEEX, NATIVE, H5) and component kinds.
 */
package com.taobao.trip.multimedia.utils;

public class DWConstant {

    public static final String PAGE = "unkown";
    public static final String SOURCE = "unkown";
    public static String WEEX = "WEEX";
    public static String NATIVE = "NATIVE";
    public static String H5 = "H5";
    public static String GOODSLIST_WEEX = "goodslist_weex";
    public static String CONTENTTAG_NATIVE = "contenttag_native";
    public static String LABEL_WEEX = "label_weex";

    public static String TRACKER_NATIVE = "tracker_native";

}
