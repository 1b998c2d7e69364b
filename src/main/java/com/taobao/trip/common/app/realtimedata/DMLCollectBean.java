/*
 * Serializable holder for tap and expose data, each a map of string keys to maps of string lists.
 */
package com.taobao.trip.common.app.realtimedata;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * DMLInterface协议类
 */
public class DMLCollectBean implements Serializable {
    private static final long serialVersionUID = -4946600047777775494L;
    //tap 组件触点
    //expose 组件曝光
    public Map<String, Map<String, List<String>>> tap;
    public Map<String, Map<String, List<String>>> expose;

}
