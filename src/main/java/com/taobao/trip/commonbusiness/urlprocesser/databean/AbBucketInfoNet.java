/*
 * Serializable holder for one dynamic URL rule, whose public fields carry the URL match keys, a
 * processing type of ADD or REPLACE, and the suffix or replacement URL.
 */
package com.taobao.trip.commonbusiness.urlprocesser.databean;

import java.io.Serializable;

public class AbBucketInfoNet implements Serializable {

    public static final String PROCESSTYPE_ADD = "ADD";
    public static final String PROCESSTYPE_REPLACE = "REPLACE";

    public String processType; // 动态配置处理类型

    public String bizName; // URL匹配的biz名

    public String authorityAndPath; // URL 匹配的server

    public String suffixValue; // 返回应当后置的内容

    public String url; // REPLACE 时替换用的url
}
