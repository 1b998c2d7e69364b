/*
 * Static helpers for the common map screens. They build tracking spm strings from the shared
 * CommonMapConfig singleton, open the search, navigation and dialer pages, and report map success
 * or failure to both AppMonitor and the user tracker. They also format distances for display and
 * copy fields both ways between MarkerDataModel and MarkerData. The class keeps no state of its
 * own, so generateSpm reflects whatever the config holds at the moment of the call.
 */
package com.taobao.trip.commonbusiness.commonmap.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.zenvelix.map.api.position.LatLng;
import com.taobao.trip.commonbusiness.commonmap.biz.CommonMapConfig;
import com.taobao.trip.commonbusiness.commonmap.model.MarkerDataModel;
import com.taobao.trip.commonbusiness.commonmap.model.base.MarkerData;

import mivevan.android.uniapi.UniApi;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class CommonMapUtils {

    private static final String TAG = "CommonMapUtils";

    private static final String BIZ_TYPE = "zenvelix_common_map";

    /**
     * Joins the parts as spmAB.spmC_spoiType.spmD and appends _index unless index is -1. A null
     * spmAB falls back to a fixed default. Example: ("a.b", "c", "d", 2) with mSpoiType "t" gives
     * "a.b.c_t.d_2", and index -1 gives "a.b.c_t.d".
     */
    public static String generateSpm(String spmAB, String spmC, String spmD, int index) {
        if (spmAB == null) {
            spmAB = "181.12315307";
        }
        StringBuilder builder = new StringBuilder(spmAB);
        builder.append(".").append(spmC).append("_")
                .append(CommonMapConfig.getInstance().mSpoiType)
                .append(".").append(spmD);
        if (index != -1) {
            builder.append("_").append(index);
        }
        return builder.toString();
    }

    /**
     * A null mSpmAB in the config is passed on as is, and the four-argument overload then
     * substitutes its default.
     */
    public static String generateSpm(String spmC, String spmD, int index) {
        return generateSpm(CommonMapConfig.getInstance().mSpmAB, spmC, spmD, index);
    }

    public static void jump2SearchPage(Activity from, String scheme, String cityId, String keyWord) {
        Bundle bundle = new Bundle();
        bundle.putString("cityId", cityId);
        if (!TextUtils.isEmpty(keyWord)) {
            bundle.putString("keyWord", keyWord);
        }
        bundle.putString("startActivityForResult", "true");
        // The search page's result comes back to from with request code 18.
        UniApi.getNavigator().openPageForResult(from, "page://" + scheme, bundle, 18);
        // Passing 0 for both animations switches off the page transition.
        from.overridePendingTransition(0, 0);
    }

    public static void trackMapSuccess(String point, long time) {
        Map<String, String> map = new HashMap<>();
        // A non-positive time is left out of the AppMonitor argument, which then reads "{}", while
        // genArgMap still records it.
        if (time > 0) {
            map.put("time", String.valueOf(time));
        }
        AppMonitor.Alarm.commitSuccess("Commonbiz_Map", point, map.toString());
        UniApi.getUserTracker().trackCommitEvent(BIZ_TYPE, null, genArgMap(point,time));
    }

    private static Map<String, String> genArgMap(String point,long time){
        Map<String, String> map = new HashMap<>();
        map.put("point", point);
        map.put("time", String.valueOf(time));
        return map;
    }

    public static void trackMapFail(String point) {
        AppMonitor.Alarm.commitFail("Commonbiz_Map", point, "init fail","init fail");
        UniApi.getUserTracker().trackCommitEvent(BIZ_TYPE, null, genArgMap(point,-1L));
    }

    public static String formatDistance(float distance) {
        StringBuffer sb = new StringBuffer();
        // Zero, negative and NaN distances give an empty string. Below 1 km metres are rounded to
        // a whole number, below 10 km kilometres to one decimal, and below 100 km to a whole
        // number. A float is appended, so 523.4 gives "523.0m", 2340 gives "2.3km" and 23456 gives
        // "23.0km", each after the prefix.
        if (distance > 0) {
            sb.append("距我");
            if (distance < 1000) {
                sb.append(new BigDecimal(distance).setScale(0, BigDecimal.ROUND_HALF_DOWN).floatValue()).append("m");
            } else if (distance < 10000) {
                sb.append(new BigDecimal(distance / 1000.0d).setScale(1, BigDecimal.ROUND_HALF_DOWN).floatValue()).append("km");
            } else if (distance < 100000) {
                sb.append(new BigDecimal(distance / 1000.0d).setScale(0, BigDecimal.ROUND_HALF_DOWN).floatValue()).append("km");
            } else {
                sb.append("超过100km");
            }
        }
        return sb.toString();
    }

    /**
     * 打开地图导航页
     */
    public static boolean openMapApp(Context context, LatLng userLatLng, String userName, LatLng markerLatLng, String markerName) {
        // Returns false only when building the parameters or opening the page throws, for example
        // when markerLatLng is null.
        boolean openSuccess = true;
        try {
            Bundle otherParams = new Bundle();
            // The start point and name are sent only with a known user position; otherwise only
            // the destination is passed.
            if (userLatLng != null) {
                otherParams.putString("slat", "" + userLatLng.getLatitude());
                otherParams.putString("slon", "" + userLatLng.getLongitude());
                otherParams.putString("sname", "" + userName);
            }
            otherParams.putString("lat", "" + markerLatLng.getLatitude());
            otherParams.putString("lon", "" + markerLatLng.getLongitude());
            if (!TextUtils.isEmpty(markerName)) {
                otherParams.putString("address", markerName);
            }
            UniApi.getNavigator().openPage(context, "page://map_navigation", otherParams);
        } catch (Throwable e) {
            UniApi.getLogger().w(TAG, e);
            openSuccess = false;
        }
        return openSuccess;
    }

    /**
     * 拨打电话
     */
    public static final void dial(Context context, String phoneNumber) {
        try {
            // ACTION_DIAL opens the dialer with the number filled in and places no call. A
            // failure, such as no activity to handle it, is logged and swallowed.
            context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber)));
        } catch (Exception e) {
            UniApi.getLogger().w("Stacktrace", e);
        }
    }

    public static MarkerData transData2Marker(MarkerDataModel dataModel) {
        MarkerData markerData = new MarkerData();
        markerData.setLatLng(dataModel.position);
        markerData.setMixType(dataModel.mixType);
        markerData.setSelect(dataModel.select);
        markerData.setType(dataModel.icon);
        // The numeric type is stored as a decimal string in style, and the model's icon goes into
        // the marker's type; transMarker2Data reverses both mappings.
        markerData.setStyle(dataModel.type + "");
        markerData.setPoiTitle(dataModel.title);
        markerData.setSubTitle(dataModel.subTitle);
        markerData.setzIndex(dataModel.zIndex);
        markerData.setInfoWindow(dataModel.infoWindow);
        markerData.setSelectCenter(dataModel.selectCenter);
        return markerData;
    }

    public static MarkerDataModel transMarker2Data(MarkerData markerData) {
        MarkerDataModel model = new MarkerDataModel();
        model.position = markerData.getLatLng();
        // A style that is null or not an integer leaves model.type at its default instead of
        // failing the conversion.
        try {
            model.type = Integer.valueOf(markerData.getStyle());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        model.icon = markerData.getType();
        model.mixType = markerData.getMixType();
        model.select = markerData.isSelect();
        model.subTitle = markerData.getSubTitle();
        model.title = markerData.getPoiTitle();
        model.zIndex = markerData.getzIndex();
        model.infoWindow = markerData.getInfoWindow();
        model.selectCenter = markerData.isSelectCenter();
        return model;
    }
}
