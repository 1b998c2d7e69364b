package com.taobao.trip.commonbusiness.utils;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class CrossSaleUtils {
    /**
     * 用于统一生成组合产品的引擎/详情页链接格式
     * @param detailPageName 详情页名称
     * @param detailPageParam 详情页参数
     * @return 组合产品页面url
     */
    public static String createOrderDetailUrl(String detailPageName, Map<String, Object> detailPageParam){
        StringBuilder sb = new StringBuilder() ;
        // An empty or null page name gives "", and the parameters are then ignored.
        if(!TextUtils.isEmpty(detailPageName)) {
            sb.append("page://");
            sb.append(detailPageName);
            try {
                String paramJson = null;
                if (detailPageParam != null && !detailPageParam.isEmpty()) {
                    paramJson = JSON.toJSONString(detailPageParam);
                }
                if(!TextUtils.isEmpty(paramJson)) {
                    paramJson = URLEncoder.encode(paramJson, "UTF-8");
                    sb.append("?");
                    sb.append("params=");
                    sb.append(paramJson);
                }
            } catch (UnsupportedEncodingException e) {
                Log.w("StackTrace",e);
            }
        }

        return sb.toString();
    }
}
