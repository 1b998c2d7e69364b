/*
 * String codes and messages that CheckFreeDataFlowTask sets on failed checks; each code is also
 * passed when the task looks up the result URL.
 */
package com.taobao.chargecenter.tools;

/**
 * Codes are strings, so they share a type with the server's own code that the task passes through.
 */
public class Constans {

    /**
     * 未开放
     */
    public static final String RET_CODE_UNOPEN = "1001";
    public static final String RET_MESSAGE_UNOPEN= "功能未开放";


    /**
     * 无权限
     */
    public static final String RET_CODE_FORBIDDEN= "1003";
    public static final String RET_MESSAGE_FORBIDDEN= "无法获取信息";
    /**
     * WIFI环境
     */
    public static final String RET_CODE_ISWIFI= "1010";
    public static final String RET_MESSAGE_ISWIFI= "当前在WIFI环境";
    /**
     * 网络状态异常
     */
    public static final String RET_CODE_NOCONNECT= "1004";
    public static final String RET_MESSAGE_NOCONNECT= "网络状态异常";

    /**
     * 未获取到mtop数据
     */
    public static final String RET_CODE_UNMTOP= "1101";
    public static final String RET_MESSAGE_UNMTOP= "MTOP失败";

    /**
     * 运营商未接入
     */
    public static final String RET_CODE_UNCARRIER= "2001";
    public static final String RET_MESSAGE_UNCARRIER= "当前运营商未接入";
}
