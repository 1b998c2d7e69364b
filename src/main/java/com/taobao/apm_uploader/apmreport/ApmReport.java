/*
 * Sends Flutter page metrics and errors to native monitoring libraries. reportScroll and
 * reportTime each build a fresh adapter for the pageLoad procedure and open it. They then mark one
 * stage stamped with device uptime, attach every value as a string property and close the adapter.
 * sendFlutterError instead fills an error module and hands it, with the caller's context, to the
 * singleton error reporter. No state is kept between calls.
 */
package com.taobao.apm_uploader.apmreport;

import android.content.Context;
import android.os.SystemClock;

import com.alibaba.ha.bizerrorreporter.BizErrorReporter;
import com.alibaba.ha.bizerrorreporter.module.AggregationType;
import com.alibaba.ha.bizerrorreporter.module.BizErrorModule;
import com.taobao.monitor.performance.APMAdapterFactoryProxy;
import com.taobao.monitor.performance.IWXApmAdapter;

public class ApmReport {

    /**
     * kAPMPageLoadProcedure and kAPMPageName serve both metric reports, while each remaining key
     * belongs to only one of them.
     */
    static String kAPMPageLoadProcedure = "pageLoad";
    static String kAPMPageName = "flutter_pageName";
    static String kAPMPageScrollSlowTime = "flutter_slowTime";
    static String kAPMPageScrollScrollTime = "flutter_scrollTime";
    static String kAPMPageScrollFPSAVG = "flutter_fpsAverage";
    static String kAPMPageScrollStates = "flutter_scrollInfoStages";

    static String kAPMPageTimeStates = "flutter_pageTimeStages";
    static String kAPMPageTimeCount = "flutter_pageCount";
    static String kAPMPageTimeIsFirstLoad = "flutter_isFirstLoad";
    static String kAPMPageTimeInteraction = "flutter_interactionTime";
    static String kAPMPageTimeFirstFrame = "flutter_firstFrameTime";
    static String kAPMPageTimeFirstContentfulTime = "flutter_firstContentfulTime";

    public static void reportScroll(String pageName,String fps,double slowTime,double scrollTime)
    {
        // A new adapter is created per call, so no record is shared between two reports; onEnd
        // closes this one after all properties are attached.
        IWXApmAdapter iwxApmAdapter = APMAdapterFactoryProxy.instance().createApmAdapterByType(kAPMPageLoadProcedure);
        iwxApmAdapter.onStart(kAPMPageLoadProcedure);
        // The stage timestamp is uptimeMillis, which counts milliseconds since boot excluding deep
        // sleep, not wall-clock time.
        iwxApmAdapter.onStage(kAPMPageScrollStates, SystemClock.uptimeMillis());
        iwxApmAdapter.addProperty(kAPMPageName, pageName);
        iwxApmAdapter.addProperty(kAPMPageScrollFPSAVG, fps);
        // Numbers travel as Java string forms, so 12.5 becomes "12.5" and 3.0 becomes "3.0".
        iwxApmAdapter.addProperty(kAPMPageScrollSlowTime, Double.toString(slowTime));
        iwxApmAdapter.addProperty(kAPMPageScrollScrollTime, Double.toString(scrollTime));
        iwxApmAdapter.onEnd();
    }

    public static void reportTime(String pageName, int pageCount, boolean isFirstPage, int interactionTime,int firstFrameTime, int firstContentfulTime)
    {
        IWXApmAdapter iwxApmAdapter = APMAdapterFactoryProxy.instance().createApmAdapterByType(kAPMPageLoadProcedure);
        iwxApmAdapter.onStart(kAPMPageLoadProcedure);
        iwxApmAdapter.onStage(kAPMPageTimeStates, SystemClock.uptimeMillis());
        iwxApmAdapter.addProperty(kAPMPageName, pageName);
        // Booleans become "true" or "false", and integers their decimal text, so 250 becomes
        // "250".
        iwxApmAdapter.addProperty(kAPMPageTimeIsFirstLoad, Boolean.toString(isFirstPage));
        iwxApmAdapter.addProperty(kAPMPageTimeCount, Integer.toString(pageCount));
        iwxApmAdapter.addProperty(kAPMPageTimeInteraction, Integer.toString(interactionTime));
        iwxApmAdapter.addProperty(kAPMPageTimeFirstFrame, Integer.toString(firstFrameTime));
        iwxApmAdapter.addProperty(kAPMPageTimeFirstContentfulTime, Integer.toString(firstContentfulTime));
        iwxApmAdapter.onEnd();
    }


    /**
     * The plugin passes the Dart error message as code, so server-side grouping by content
     * separates reports with different messages.
     */
    public static void sendFlutterError(Context context, String code, String pageUrl, String stack,String bussinessType) {
        BizErrorModule module = new BizErrorModule();
        //BizErrorReporter服务端聚合方式，AggregationType.CONTENT为按内容聚合
        module.aggregationType = AggregationType.CONTENT;
        //用于区分异常大类
        module.businessType = bussinessType;
        //用于区分异常小类，这里使用异常消息
        module.exceptionCode = code;
        //子类型
        module.exceptionArg1 = pageUrl;
        //加上异常的详细信息
        module.exceptionDetail = stack;
        //固定的异常版本号
        module.exceptionVersion = "1.0.0.0";
        //此异常对应的thread
        module.thread = Thread.currentThread();
        BizErrorReporter.getInstance().send(context, module);

    }

}
