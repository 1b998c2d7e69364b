/*
 * Adds query values to URLs and builds a theme wrapper that keeps the current locale. The H5
 * variant appends each pair as its own parameter to URLs that start with http. The native variant
 * merges the pairs into the JSON held in the params value of URLs that start with page. Both
 * return null for empty or wrongly prefixed URLs, return the URL unchanged when no pairs are
 * given, and return the trimmed URL if an error is caught.
 */
package com.taobao.trip.home.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;

import androidx.appcompat.view.ContextThemeWrapper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.btrip.R;

import mivevan.android.login_impl.LoginUtils;
import mivevan.android.uniapi.UniApi;

import java.util.Map;
import java.util.Set;

public class CommonUtils {

    private static final String TAG = "CommonUtils_TAG";

    /**
     * h5 url添加参数
     */
    public static String appendParameterToH5Url(String beforeUrl, Map<String,String> parameter){
        try {
            //URL非空判断
            if(TextUtils.isEmpty(beforeUrl)){
                return null;
            }
            //参数非空判断
            if(parameter==null||parameter.size()==0){
                return beforeUrl;
            }
            // Trimming comes before the prefix check, so leading spaces do not cause a rejection.
            // Any scheme starting with http, https included, passes.
            beforeUrl = beforeUrl.trim();
            if(!beforeUrl.startsWith("http")){
                return null;
            }
            Uri uri = Uri.parse(beforeUrl);
            if(uri == null){
                return null;
            }
            Uri.Builder builder = uri.buildUpon();
            if(builder!=null){
                Set<String> keys= parameter.keySet();
                String value;
                // Pairs with an empty key or value are skipped. Existing parameters are kept and
                // same-named ones are added, not replaced: a?x=1 with {x:2} gives a?x=1&x=2.
                for (String key:keys){
                    value = parameter.get(key);
                    if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)){
                        builder.appendQueryParameter(key,value);
                    }
                }
                return builder.toString();
            }
            return null;
        } catch (Throwable throwable) {
              UniApi.getLogger().e("TripShareRouterUrlHandler",throwable);
        }
        return beforeUrl;
    }

    /**
     * native url添加参数
     */
    public static String appendParameterToNativeUrl(String beforeUrl, Map<String,String> param){
        try {
            //URL非空判断
            if(TextUtils.isEmpty(beforeUrl)){
                return null;
            }
            //参数非空判断
            if(param==null||param.size()==0){
                return beforeUrl;
            }
            beforeUrl = beforeUrl.trim();
            //判断前缀
            if(!beforeUrl.startsWith("page")){
                return null;
            }
            Uri uri = Uri.parse(beforeUrl);
            if(uri == null){
                return null;
            }
            //params转换成json，并且添加参数
            String params = uri.getQueryParameter("params");
            JSONObject paramsJSON;
            if(!TextUtils.isEmpty(params)){
                // A params value that is not a JSON object makes parsing throw, which lands in the
                // catch and returns the trimmed URL.
                paramsJSON = JSON.parseObject(params);
            }else{
                paramsJSON=new JSONObject();
            }
            // Passed values override same-named keys: params {"a":1,"b":2} merged with {b:"3"}
            // yields a still 1 and b now "3".
            paramsJSON.putAll(param);
            String newParameter = paramsJSON.toJSONString();
            //重建url
            Uri.Builder builder = Uri.parse(beforeUrl).buildUpon();
            // The query is cleared, then rebuilt in the original name order. The merged JSON is
            // written in place of "params", or appended when the URL has no "params".
            builder.clearQuery();
            Set<String> queryParameterNames = uri.getQueryParameterNames();
            if(queryParameterNames==null||queryParameterNames.size()==0){
                builder.appendQueryParameter("params",newParameter);
            }else{
                for(String name:queryParameterNames){
                    if(TextUtils.equals(name,"params")){
                        builder.appendQueryParameter(name,newParameter);
                    }else{
                        // A repeated name keeps only its first value, because getQueryParameter
                        // returns the first occurrence and the name set holds each name once.
                        builder.appendQueryParameter(name,uri.getQueryParameter(name));
                    }
                }
                if(!queryParameterNames.contains("params")){
                    builder.appendQueryParameter("params",newParameter);
                }
            }
            return builder.toString();
        } catch (Throwable e) {
            UniApi.getLogger().e(TAG,e);
        }
        return beforeUrl;
    }

    /**
     * Wraps the locale-adjusted context in the empty AppCompat theme, so the locale chosen by
     * LoginUtils is what the wrapper reports.
     */
    public static ContextThemeWrapper getAttachContextThemeWrapper(Context context){
        context = LoginUtils.getCurrentLocaleContext(context);
        // The configuration is captured once, when the wrapper is created, and later overrides are
        // reset to it.
        final Configuration configuration = context.getResources().getConfiguration();

        return new ContextThemeWrapper(context, R.style.AppTheme_AppCompat_Empty){
            @Override
            public void applyOverrideConfiguration(Configuration overrideConfiguration) {
                // setTo replaces every field of the incoming override, not just the locale. A null
                // override is passed on untouched.
                if(overrideConfiguration != null){
                    overrideConfiguration.setTo(configuration);
                }
                super.applyOverrideConfiguration(overrideConfiguration);
            }
        };
    }
}
