/*
 * Process-wide mutable static strings, empty by default and shared by every reader, plus a
 * two-entry array holding "activity" and "search".
 */
package com.taobao.trip.commonbusiness.seckill.bean;

public class TrackBuried {
    public static String bdid = "";

    public static String list_Type = "";

    public static String list_refer = "";

    public static String list_PageType = "";

    public static String list_Param = "";

    public static String list_CurPage = "";

    public static String[] list_TypeArr = {"activity", "search"};
}
