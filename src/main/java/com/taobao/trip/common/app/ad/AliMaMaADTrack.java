/*
 * Wraps the AlimamaAdvertising SDK in one lazily created instance that holds the application from
 * StaticContext. Callers run init once, then use handleADUrl to rewrite an ad landing url or
 * trackShowWithIfs to build and commit an exposure report. Exceptions from SDK calls are caught
 * and printed, so callers get null or no effect instead of an exception.
 */
package com.taobao.trip.common.app.ad;

import android.app.Application;
import android.text.TextUtils;

import com.taobao.alimama.AlimamaAdvertising;
import com.taobao.alimama.cpm.ifs.IfsBuilder;

import mivevan.android.context.StaticContext;

import java.util.HashMap;
import java.util.Map;

/**
 * 阿里妈妈广告相关功能实现
 */
public class AliMaMaADTrack {

    private Application mApp;
    /**
     * Set only after the SDK init call returns with a non-null application, so a call with null
     * leaves it false and a later call can still initialise.
     */
    private boolean mIsInited;

    private AliMaMaADTrack(Application application){
        this.mApp = application;
    }

    /**
     * Holder idiom: the JVM builds the instance on the first getInstance call, reading
     * StaticContext.application() at that moment.
     */
    private static class InstanceHolder{
        static AliMaMaADTrack instance = new AliMaMaADTrack(StaticContext.application());
    }

    public static AliMaMaADTrack getInstance(){
        return InstanceHolder.instance;
    }

    /**
     * 初始化阿里妈妈ADSDK
     *
     * @param application Application对象
     */
    public void init(Application application, HashMap<String, Object> params){
        // The SDK is initialised with the application passed here, while tracking later uses mApp
        // from construction.
        if(!mIsInited) {
            if(application != null) {
                //init alimama sdk
                AlimamaAdvertising.instance().init(application, params);
                mIsInited = true;
            }
        }
    }

    /**
     * 对跳转url进行处理
     */
    public String handleADUrl(String url, boolean isTaoPageUrl){
        if(TextUtils.isEmpty(url)){
            return null;
        }

        // Null comes back both for an empty url and for an SDK exception, so callers cannot tell
        // the two apart.
        String handledUrl = null;
        try {
            handledUrl = AlimamaAdvertising.instance().handleAdUrl(url, isTaoPageUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return handledUrl;
    }

    /**
     * 广告上报
     */
    public void trackShowWithIfs(String id, String namespace, String pid, Map<String, String> args) {
        // Without an application or an id there is nothing to report, so the call is dropped
        // without logging.
        if(mApp == null || TextUtils.isEmpty(id)){
            return;
        }

        try {
            IfsBuilder builder = AlimamaAdvertising.instance().buildIfsExposure(mApp, id);
            // Optional arguments are attached only when non-empty, so empty strings or maps never
            // reach the builder.
            if (!TextUtils.isEmpty(namespace)) {
                builder.withArgNamespace(namespace);
            }

            if (!TextUtils.isEmpty(pid)) {
                builder.withArgPid(pid);
            }

            if (args != null && !args.isEmpty()) {
                builder.withArgs(args);
            }

            builder.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
