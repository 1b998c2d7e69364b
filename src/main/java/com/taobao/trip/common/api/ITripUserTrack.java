/*
 * Declares the contract for a tracking service: page enter and leave, control clicks, exposures,
 * commit events, error codes, H5 web view pages, user account and session properties, and per-page
 * names and spm values, plus init and release. Many overloads marked @Deprecated sit beside newer
 * forms that take an Object page and Map or HashMap properties. Pages and web views are passed as
 * Object, so implementations decide which types they accept. The interface holds no state, so any
 * names or click properties set through it live in the implementation.
 */
package com.taobao.trip.common.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.taobao.statistic.CT;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Interface of UserTrack
 * 
 */
public interface ITripUserTrack {

    @Deprecated
    public abstract void trackPageLeave(Activity activityObj, Map<String,String> props);

    @Deprecated
    public abstract void trackPageCreate(String pageName);

    @Deprecated
    public abstract void trackPageCreateWithPageName(String arg0, String arg1);

    @Deprecated
    public abstract void setUserTrackAppVersion(String appVersion);

    @Deprecated
    public abstract void trackPageEnterWithPageName(String pageHandler,
                                                    String pageName, String... properties);

    @Deprecated
    public abstract void trackPageEnter(String pageName, String... properties);

    /**
     * A call with a single String argument never reaches this method. Java tries fixed-arity
     * overloads first, so trackPageLeave("Home") binds to trackPageLeave(Object page).
     */
    @Deprecated
    public abstract void trackPageLeave(String pageName, String... properties);

    public abstract void trackPagePerformance(String pageName, long costTime);

    /**
     * A two-argument call such as trackCtrlClicked(type, key) binds to the non-deprecated
     * fixed-arity overload below. Only three or more arguments, or an explicit String array, land
     * here.
     */
    @Deprecated
    public abstract void trackCtrlClicked(CT clickType, String logKey,
                                          String... properties);

    public abstract void trackCtrlClicked(CT clickType, String logKey,
                                          Map<String,String> props);

    public abstract void trackCtrlClicked(CT clickType, String logKey);

    /**
     * A three-argument call binds to this overload rather than to the deprecated varargs
     * trackCtrlClickedOnPage(String, CT, String, String...).
     */
    public abstract void trackCtrlClickedOnPage(String pageName, CT clickType, String logKey);

    public abstract void trackCtrlClickedOnPage(String pageName, CT clickType, String logKey, Map<String,String> props);

    public abstract void trackExposure(String pageName, String ctrlName, String controlId, Map<String,String> filteredProps);

    public abstract void trackExposure(String pageName, View v, Map<String,String> filteredProps);

    /**
     * Unlike the other click methods, this one takes the click type as a plain String rather than
     * CT.
     */
    public abstract void trackCtrlClickH5WithNoSpmCache(String clickType, String logKey, Map<String,String> props);


    public abstract void updateSessionProperties(Properties props);


    public abstract void updatePageName(Object activityObj, String pageName);

    public abstract void pageSkip(Object page);

    public abstract void trackUserAccount(String userName, String usMobilerId);

    public abstract void trackUserAccount(String userId, double lng, double lat);

    public abstract void userRegister(String userId);

    public abstract void updateNextPageProperties(Map<String,String> properties);

    public abstract void refreshExposureData();

    public abstract void bindSpmForDataBoard(View v, String controlId);

    public abstract void trackUpdatePageProperties(Object pageObj, Map<String,String> properties);

    public abstract Object getObject();


    public abstract void trackEventSinceNav(Object from, String eventName);

    public abstract void putClickProperty(String k, String v);

    public abstract void removeClickPropery(String k);

    public abstract String getCurrentPageName();

    public abstract String getCachedClickedSpm();

    @Deprecated
    public abstract void trackPageEnter(Activity activity, String name,
                                        String... properties);

    /**
     * Event ids are int here and String in the overloads below. An int argument cannot bind to the
     * String forms, so callers with numeric ids reach only these two methods.
     */
    @Deprecated
    public abstract void trackCommitEvent(int eventId, Properties properties);

    @Deprecated
    public abstract void trackCommitEvent(int eventId, String... properties);

    @Deprecated
    public abstract void trackCommitEvent(String eventId, String... properties);

    /**
     * Properties implements Map<Object,Object>, not Map<String,String>, so a Properties argument
     * binds here and never to trackCommitEvent(String, Map). A literal null second argument does
     * not compile, because no overload is more specific than the others.
     */
    @Deprecated
    public abstract void trackCommitEvent(String eventId, Properties properties);

    @Deprecated
    public abstract void trackCommitEvent(String eventId,
                                          Properties properties, long duration);

    /**
     * Parameters declared as HashMap, here and in the H5 and APlus methods, reject other Map
     * implementations at compile time. Callers holding a Map must copy it into a HashMap first.
     */
    @Deprecated
    public abstract void trackExposureEvent(String pageName, HashMap<String, String> properties);

    @Deprecated
    public abstract void trackExposureEvent(String pageName, String arg1, HashMap<String, String> properties);

    @Deprecated
    public abstract void trackAPlusData(HashMap<String, String> properties);

    public abstract void trackAPlusData(Object activityObj, HashMap<String, String> properties);

    /**
     * These non-deprecated H5 overloads take the web view as an Object first argument; the
     * deprecated forms take only the HashMap.
     */
    public abstract void trackH5PageEnter(Object h5webview, HashMap<String, String> properties);

    public abstract void trackH5PageLeave(Object h5webview, HashMap<String, String> properties);


    @Deprecated
    public abstract void trackH5PageEnter(HashMap<String, String> properties);

    @Deprecated
    public abstract void trackPageLeave(Activity activityObj, String pageHandler);

    @Deprecated
    public abstract void trackPageLeave(Activity activityObj);

    @Deprecated
    public abstract void trackPageEnter(Activity activityObj, String pageName);

    /**
     * When the page's static type is Activity, trackPageEnter calls bind to these deprecated
     * overloads. The non-deprecated trackPageEnter(Object, String, Bundle) is reached only when
     * the page is typed as Object or another non-Activity type.
     */
    @Deprecated
    public abstract void trackPageEnter(Activity activityObj, String pageName, Bundle args);

    @Deprecated
    public abstract void trackPageEnter(Activity activityObj, String pageName, Map<String,String> properties);

    @Deprecated
    public abstract void trackErrorCode(String errorCode, String statusCode);

    @Deprecated
    public abstract void trackErrorCode(String errorCode, String statusCode, Map<String,String> props);

    @Deprecated
    public abstract void trackErrorCode(String errorCode, String statusCode, Throwable throwable, Map<String,String> props);


    @Deprecated
    public abstract void trackErrorCode(String errorCode, String statusCode, Throwable throwable);

    @Deprecated
    public abstract void trackH5PageLeave(HashMap<String, String> properties);

    public abstract void trackPageEnter(Object page, String title, Bundle args);

    public abstract void trackPayResult(String orderId, boolean isSuccess);

    public abstract void trackCreateOrderResult(String itemId, boolean isSuccess);

    public abstract String getFpt(Object webView, String pageName);

    public abstract String getFptCore(Object webView);

    public abstract boolean setFpt(Object webView, String pageName, String extendStr);

    public abstract String mergeFpt(Object webView, String pageName, String extendStr);

    public abstract boolean deleteFpt(Object webView, String pageName, String extendStr);

    /**
     * The interface does not enforce calling init before the tracking methods or release after
     * them; any such order depends on the implementation.
     */
    public abstract void init(boolean isOldProcess, Context context);

    public abstract void release();

    /**
     * 点击:绑定spm和unid关系
     */
    public abstract void trackH5CtrlClicked(String ctrlName, HashMap<String, String> properties);
    public abstract void trackOriginalCommitEvent(String eventPageName, int eventID,
                                                  String arg1, String arg2, String arg3, Map<String, String> hashMap);

    /**
     * A three-argument call whose last argument is a Map binds here, while three String arguments
     * go to the varargs trackCommitEvent(String, String...).
     */
    public abstract void trackCommitEvent(String eventName, String eventPageName, Map<String, String> params);
    public abstract void trackExposureEventForH5(String pageName, String eventName, HashMap<String, String> params);
    /**
     * An argument typed as Activity binds to the deprecated trackPageLeave(Activity) instead,
     * because Activity is the more specific parameter type.
     */
    public abstract void trackPageLeave(Object page);
    public abstract void trackPageLeave(Object page, Map<String, String> params);
    public abstract void trackPageLeave(Object page, String pageName, Map<String, String> params);
    public abstract void updatePageLinkSpm(Object page);
    public abstract void trackCommitEvent(String eventName, Map<String, String> params);
    public abstract void updatePageSpmCnt(Object page, String spm,String cnt);
    public abstract void updatePageSpmCnt(Object page, String spm);

    /**
     * Members declared without modifiers from here on are still implicitly public and abstract, as
     * in any interface.
     */
    @Deprecated
    void trackCtrlClickedWithSpm(CT clickType, String logKey, Map<String, String> params, String spm0);
    @Deprecated
    void trackCtrlClickedOnPage(String pageName, CT clickType, String logKey, String... properties);
    @Deprecated
    void trackCtrlClickedWithSpmOnPage(String pageName, CT clickType, String logKey, Map<String, String> params, String spm0);
    @Deprecated
    void trackCtrlClickedWithSpm(CT clickType, String logKey, Map<String, String> params, String spm0, boolean ifJumpWithSpm);
    @Deprecated
    void trackCtrlClickedWithSpmWithoutJump(CT clickType, String logKey, Map<String, String> params, String spm0);
    @Deprecated
    void trackCtrlClickedWithSpmWithoutJump(String pageName, CT clickType, String logKey, Map<String, String> params, String spm0);

    /**
     * 获取已加工过的spm信息
     */
    public abstract String getSpmWithSpmCD(String spmBCD, String spmCnt);

    /**
     * 获取pageName
     */
    public abstract String getObjName();

    /**
     * 设置pageName
     */
    public void setObjName(String logKey);

    /**
     * 获取triggerName
     */
    public String getTriggerName();

    /**
     * 获取subTriggerName
     */
    public String getSubTriggerName();

    /**
     * 设置triggerName
     */
    public void setTriggerName(String logKey);

    /**
     * 设置subTriggerName
     */
    public void setSubTriggerName(String logKey);

    /**
     * 获取thirdTriggerName
     */
    public String getThirdTriggerName();

    /**
     * 设置thirdTriggerName
     */
    public void setThirdTriggerName(String logKey);

    void uploadClickProps(View view, String controlID, Map<String, String> params, String spm);

    /**
     * The final modifiers on these parameters have no effect on implementations, which may declare
     * the same parameters without final.
     */
    void uploadClickPropsWithDataBoardSpm(final View view, final String controlID, Map<String, String> params);

    void uploadClickPropsWithSpmCD(final View view, final String controlID, Map<String, String> params, final String spm, String spmCD);

}
