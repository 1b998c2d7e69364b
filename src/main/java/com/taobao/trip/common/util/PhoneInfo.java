/*
 * Caches the IMEI, IMSI and MAC address in static fields after the first lookup through Utils,
 * while the serial number and Android ID are fetched fresh on each call. An empty result counts as
 * not cached, so a failed lookup is retried on the next call.
 */
package com.taobao.trip.common.util;

import android.content.Context;
import android.text.TextUtils;

/**
 * @describe 手机基础信息工具类
 *
 */

public class PhoneInfo {
    /**
     * Cache fields shared by all callers in the process; empty means not yet loaded.
     */
    private static String phone_imei = "";
    private static String phone_imsi = "";
    private static String phone_wifiaddr  = "";

    /**
     * Key names for these values; nothing in this class reads them.
     */
    public static final String IMEI = "imei";
    public static final String IMSI = "imsi";
    public static final String MACADDRESS = "mac_address";

    /**
     * @描述 生成imei
     * */
    private static String generateImei() {
        return phone_imei;
    }

    /**
     * @描述 获取手机imei
     * */
    public static String getImei(Context context){
        // Returns the cached value once it is non-empty; otherwise asks Utils again and stores
        // whatever it gives.
        if(!TextUtils.isEmpty(phone_imei)){
            return phone_imei;
        }
        phone_imei = Utils.GetImeiNum(context);
        return phone_imei;
    }

    /**
     * @描述 获取手机imsi
     * */
    public static String getImsi(Context context){
        if(!TextUtils.isEmpty(phone_imsi)){
            return phone_imsi;
        }
        phone_imsi = Utils.GetImsiNum(context);
        return phone_imsi;
    }

    /**
     * @描述 获取手机mac地址
     * */
    public static String getLocalMacAddress(Context context){
        if(!TextUtils.isEmpty(phone_wifiaddr)){
            return phone_wifiaddr;
        }
        phone_wifiaddr = Utils.getLocalMacAddress(context);
        return phone_wifiaddr;
    }

    /**
     * @描述 获取imei
     * */
    public static String getOriginalImei(Context context){
        // Same value and same cache as getImei.
        return getImei(context);
    }

    /**
     * @描述 获取imsi
     * */
    public static String getOriginalImsi(Context context){
        return getImsi(context);
    }

    /**
     * @描述 获取序列号
     * */
    public static String getSerialNum(){
        return Utils.getSerialNum();
    }

    /**
     * @描述 获取android id
     * */
    public static String getAndroidId(Context context){
        return Utils.getAndroidId(context);
    }

}
