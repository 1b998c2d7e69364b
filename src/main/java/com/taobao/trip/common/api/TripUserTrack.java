/*
 * Exposes one process-wide tracking object that forwards every ITripUserTrack call to a
 * replaceable delegate. The lazily created singleton starts with a MiveVanTripUserTracker
 * initialised in debug mode with the static application context. setDelegate swaps in another
 * implementation and initialises it the same way. No tracking state is kept here, so each getter
 * reads from whichever delegate is current, and names or click properties set before a swap stay
 * with the old delegate. Callers obtain the object through getInstance and should install any
 * replacement delegate before sending the events they want it to receive.
 */
package com.taobao.trip.common.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.trip.common.api.utlegacy.MiveVanTripUserTracker;

import mivevan.android.context.StaticContext;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class TripUserTrack implements ITripUserTrack{

    /**
     * Target of every call, read again on each call, so a swap through setDelegate affects the
     * next call onward and earlier events stay with the previous delegate.
     */
    private ITripUserTrack delegate;

    /**
     * Replaces the delegate, then initialises the new one with debug forced to true and the static
     * application context rather than any caller-supplied context. The previous delegate is
     * neither released nor told of the swap. A null argument fails with NullPointerException at
     * the init call.
     */
    public void setDelegate(ITripUserTrack delegate) {
        this.delegate = delegate;
        // The field is assigned before init runs, so the new delegate is already reachable while
        // its initialisation is still in progress.
        delegate.init(true, StaticContext.context());
    }

    /**
     * Private so the only instance comes from Holder; builds the default delegate and initialises
     * it in debug mode with the given context before any call can reach it.
     */
    private TripUserTrack(Context context) {
        delegate = new MiveVanTripUserTracker();
        delegate.init(true, context);
    }

    /**
     * Initialisation-on-demand holder: the JVM runs this static initialiser on the first access to
     * instance, that is the first getInstance call, and class initialisation is thread-safe, so
     * exactly one TripUserTrack is built without locking. StaticContext.context() is read at that
     * moment, so the default delegate gets whatever context StaticContext holds then.
     */
    private static class Holder{
        static TripUserTrack instance = new TripUserTrack(StaticContext.context());
    }

    public static TripUserTrack getInstance(){
        return Holder.instance;
    }

    /**
     * The context argument is not used; this returns the same singleton as getInstance(), which
     * was built with StaticContext's context.
     */
    public static TripUserTrack getInstance(Context context){
        return Holder.instance;
    }

    static final int MAX_KEY_VALUE_LENGTH = 40;

    /**
     * Re-initialises the current delegate with the caller's values; unlike setDelegate and the
     * constructor, debug is not forced to true here.
     */
    @Override
    public void init(boolean debug, Context context) {
        delegate.init(debug, context);
    }

    @Override
    public void setObjName(String objName) {
        delegate.setObjName(objName);
    }

    /**
     * Reads the delegate's value; nothing is cached in this wrapper, so after setDelegate the
     * result reflects the new delegate's state, not what was set before the swap.
     */
    @Override
    public String getObjName() {
        return delegate.getObjName();
    }

    @Override
    public String getTriggerName() {
        return delegate.getTriggerName();
    }

    @Override
    public void setTriggerName(String triggerName) {
        delegate.setTriggerName(triggerName);
    }

    @Override
    public String getSubTriggerName() {
        return delegate.getSubTriggerName();
    }

    @Override
    public void setSubTriggerName(String subTriggerName) {
        delegate.setSubTriggerName(subTriggerName);
    }

    @Override
    public String getThirdTriggerName() {
        return delegate.getThirdTriggerName();
    }

    @Override
    public void setThirdTriggerName(String thirdTriggerName) {
        delegate.setThirdTriggerName(thirdTriggerName);
    }

    @Override
    @Deprecated
    public void setUserTrackAppVersion(String userTrackAppVersion) {
        delegate.setUserTrackAppVersion(userTrackAppVersion);
    }

    /**
     * Stored only by the delegate, so properties put here are dropped from view if setDelegate
     * later installs a different implementation.
     */
    @Override
    public void putClickProperty(String key, String value) {
        delegate.putClickProperty(key, value);
    }

    @Override
    public void removeClickPropery(String key) {
        delegate.removeClickPropery(key);
    }

    @Override
    public void pageSkip(Object object) {
        delegate.pageSkip(object);
    }

    /**
     * A String[] passed as properties is handed on as the delegate's varargs array itself rather
     * than wrapped in another array, so the delegate sees the same elements in the same order.
     */
    @Override
    @Deprecated
    public void trackPageEnter(String pageName,String... properties) {
        delegate.trackPageEnter(pageName, properties);
    }

    @Override
    @Deprecated
    public void trackPageEnterWithPageName(String pageName,String spm,String... properties) {
        delegate.trackPageEnterWithPageName(pageName, spm, properties);
    }

    @Override
    @Deprecated
    public void trackPageEnter(Activity activity, String pageNmae,String... properties) {
        delegate.trackPageEnter(activity, pageNmae, properties);
    }

    /**
     * A call with exactly an Activity and a page name binds here rather than to the varargs
     * overload above, because Java tries fixed-arity methods before variable-arity ones.
     */
    @Override
    @Deprecated
    public void trackPageEnter(Activity activity, String pageNmae) {
        delegate.trackPageEnter(activity, pageNmae);
    }


    @Override
    @Deprecated
    public void trackPageEnter(Activity activity, String pageNmae,
            Map<String, String> properties) {
        delegate.trackPageEnter(activity, pageNmae, properties);
    }

    @Override
    @Deprecated
    public void trackPageEnter(Activity activity, String pageNmae,
                               Bundle bundle) {
        delegate.trackPageEnter(activity, pageNmae, bundle);
    }

    /**
     * Java overload resolution picks the deprecated Activity overload over this one whenever the
     * first argument's static type is Activity or a subclass, so callers holding an Activity must
     * cast it to Object to reach this method.
     */
    @Override
    public void trackPageEnter(Object object, String pageName, Bundle bundle) {
        delegate.trackPageEnter(object, pageName, bundle);
    }

    @Override
    public String getCurrentPageName() {
        return delegate.getCurrentPageName();
    }

    @Override
    public Object getObject() {
        return delegate.getObject();
    }

    @Override
    @Deprecated
    public void trackPageCreate(String pageName) {
        delegate.trackPageCreate(pageName);
    }

    @Override
    @Deprecated
    public void trackPageCreateWithPageName(String pageName, String spm) {
        delegate.trackPageCreateWithPageName(pageName, spm);
    }

    /**
     * A call with only a page name binds to trackPageLeave(Object) instead, since fixed-arity
     * overloads are tried before this varargs one; pass an explicit String array to reach this
     * method.
     */
    @Override
    @Deprecated
    public void trackPageLeave(String pageNmae, String... properties) {
        delegate.trackPageLeave(pageNmae, properties);
    }

    @Override
    @Deprecated
    public void trackPageLeave(Activity activity, String pageNmae) {
        delegate.trackPageLeave(activity, pageNmae);
    }

    @Override
    @Deprecated
    public void trackPageLeave(Activity activity, Map<String, String> properties) {
        delegate.trackPageLeave(activity, properties);
    }

    @Override
    @Deprecated
    public void trackPageLeave(Activity activity) {
        delegate.trackPageLeave(activity);
    }

    /**
     * With an argument whose static type is Activity the more specific deprecated
     * trackPageLeave(Activity) is chosen instead; any other type, including a String page name,
     * lands here.
     */
    @Override
    public void trackPageLeave(Object object) {
        delegate.trackPageLeave(object);
    }

    /**
     * Same rule as above: an Activity argument selects the deprecated Activity and Map overload,
     * and a String first argument with a Map selects this one.
     */
    @Override
    public void trackPageLeave(Object object,
                               Map<String, String> properties) {
        delegate.trackPageLeave(object, properties);
    }

    @Override
    public void trackPageLeave(Object object, String pageName,
            Map<String, String> properties) {
        delegate.trackPageLeave(object, pageName, properties);
    }

    @Override
    public void updatePageLinkSpm(Object object) {
        delegate.updatePageLinkSpm(object);
    }

    @Override
    public void trackEventSinceNav(Object object, String eventName) {
        delegate.trackEventSinceNav(object, eventName);
    }

    @Override
    public void updatePageSpmCnt(Object object, String spm) {
        delegate.updatePageSpmCnt(object, spm);
    }

    @Override
    public void updatePageSpmCnt(Object object, String spm, String cnt) {
        delegate.updatePageSpmCnt(object, spm, cnt);
    }

    @Override
    public void updatePageName(Object object, String pageName) {
        delegate.updatePageName(object, pageName);
    }

    @Override
    public void trackUpdatePageProperties(Object object,
                                          Map<String, String> properties) {
        delegate.trackUpdatePageProperties(object, properties);
    }

    /**
     * Takes no page object, so whatever the delegate does with these properties is tied to its own
     * notion of the next page rather than to any page passed in.
     */
    @Override
    public void updateNextPageProperties(Map<String, String> properties) {
        delegate.updateNextPageProperties(properties);
    }

    @Override
    @Deprecated
    public void trackCtrlClicked(CT ct, String ctrlName,
                                 String... properties) {
        delegate.trackCtrlClicked(ct, ctrlName, properties);
    }

    @Override
    @Deprecated
    public void trackCtrlClickedOnPage(String pageNmae, CT ct,
            String ctrlName, String... properties) {
        delegate.trackCtrlClickedOnPage(pageNmae, ct, ctrlName, properties);
    }

    /**
     * A call with just a type and control name binds here rather than to the deprecated varargs
     * overload, because fixed-arity methods are matched first.
     */
    @Override
    public void trackCtrlClicked(CT ct, String ctrlName) {
        delegate.trackCtrlClicked(ct, ctrlName);
    }

    @Override
    public void trackCtrlClicked(CT ct, String ctrlName,
            Map<String, String> properties) {
        delegate.trackCtrlClicked(ct, ctrlName, properties);
    }

    /**
     * Likewise, exactly three arguments select this method over the deprecated varargs
     * trackCtrlClickedOnPage.
     */
    @Override
    public void trackCtrlClickedOnPage(String pageNmae, CT ct, String ctrlName) {
        delegate.trackCtrlClickedOnPage(pageNmae, ct, ctrlName);
    }

    @Override
    public void trackCtrlClickedOnPage(String pageNmae, CT ct, String ctrlName,
                                       Map<String, String> properties) {
        delegate.trackCtrlClickedOnPage(pageNmae, ct, ctrlName, properties);
    }

    @Override
    public void uploadClickProps(View view, String ctrlName,
            Map<String, String> properties, String spm) {
        delegate.uploadClickProps(view, ctrlName, properties, spm);
    }

    @Override
    public void uploadClickPropsWithDataBoardSpm(View view, String ctrlName, Map<String, String> properties) {

        delegate.uploadClickPropsWithDataBoardSpm(view, ctrlName, properties);
    }

    @Override
    public void uploadClickPropsWithSpmCD(View view, String ctrlName, Map<String, String> properties, String spm, String cd) {
        delegate.uploadClickPropsWithSpmCD(view,  ctrlName, properties,  spm,  cd);
    }

    /**
     * The combined value is produced entirely by the delegate and returned unchanged; this wrapper
     * adds no formatting or null handling.
     */
    @Override
    public String getSpmWithSpmCD(String spm, String cd) {

        return delegate.getSpmWithSpmCD( spm, cd);

    }

    /**
     * Returns whatever the current delegate has cached; after a swap this is the new delegate's
     * cache, not the old one's.
     */
    @Override
    public String getCachedClickedSpm() {
        return delegate.getCachedClickedSpm();
    }


    @Override
    public void trackExposure(String pageNmae, String ctrlName,
                              String position,
                              Map<String, String> properties) {
        delegate.trackExposure(pageNmae, ctrlName, position, properties);
    }

    @Override
    public void trackExposure(String pageNmae, View rootView, Map<String, String> properties){
        delegate.trackExposure(pageNmae, rootView, properties);
    }


    /**
     * Takes no arguments, so which exposure data is refreshed depends only on state held inside
     * the delegate.
     */
    @Override
    public void refreshExposureData() {
        delegate.refreshExposureData();
    }

    @Override
    @Deprecated
    public void trackCtrlClickedWithSpm(CT ct, String ctrlName, Map<String, String> properties, String spm, boolean isLink) {
        delegate.trackCtrlClickedWithSpm(ct, ctrlName, properties, spm, isLink);
    }

    @Override
    @Deprecated
    public  void trackCtrlClickedWithSpm(CT ct, String ctrlName, Map<String, String> properties, String spm) {
        delegate.trackCtrlClickedWithSpm(ct, ctrlName, properties, spm);
    }

    @Override
    @Deprecated
    public  void trackCtrlClickedWithSpmWithoutJump(CT ct, String ctrlName, Map<String, String> properties, String spm) {
        delegate.trackCtrlClickedWithSpmWithoutJump(ct, ctrlName, properties, spm);
    }

    @Override
    @Deprecated
    public void trackCtrlClickedWithSpmOnPage(String page, CT ct, String ctrlName, Map<String, String> properties, String spm) {
        delegate.trackCtrlClickedWithSpmOnPage(page, ct, ctrlName, properties, spm);
    }

    @Override
    @Deprecated
    public void trackCtrlClickedWithSpmWithoutJump(String page, CT ct, String ctrlName, Map<String, String> properties, String spm) {
        delegate.trackCtrlClickedWithSpmWithoutJump(page, ct, ctrlName, properties, spm);
    }

    @Override
    public void trackCtrlClickH5WithNoSpmCache(String page, String ctrlName, Map<String, String> properties) {

        delegate.trackCtrlClickH5WithNoSpmCache(page, ctrlName, properties);
    }

    @Override
    public void trackPagePerformance(String pageNmae, long loadTime) {
        delegate.trackPagePerformance(pageNmae, loadTime);
    }

    @Override
    public void trackCreateOrderResult(String businessType, boolean result) {
        delegate.trackCreateOrderResult(businessType, result);
    }

    @Override
    public void trackPayResult(String businessType, boolean result) {
        delegate.trackPayResult(businessType, result);
    }

    @Override
    @Deprecated
    public void trackCommitEvent(String eventName, String... properties) {
        delegate.trackCommitEvent(eventName, properties);
    }

    @Override
    @Deprecated
    public void trackCommitEvent(String eventName, Properties properties) {
        delegate.trackCommitEvent(eventName, properties);
    }

    @Override
    @Deprecated
    public void trackCommitEvent(String eventName, Properties properties,
            long costTime) {
                delegate.trackCommitEvent(eventName, properties, costTime);
    }

    /**
     * Numeric-code overload: the int selects this method over the String-named ones, and the
     * properties array is forwarded unwrapped.
     */
    @Override
    @Deprecated
    public void trackCommitEvent(int code, String... properties) {
        delegate.trackCommitEvent(code, properties);
    }

    @Override
    @Deprecated
    public void trackCommitEvent(int code, Properties properties) {
        delegate.trackCommitEvent(code, properties);
    }

    @Override
    public void trackCommitEvent(String eventName, Map<String, String> properties) {
        delegate.trackCommitEvent(eventName, properties);
    }

    @Override
    public void trackCommitEvent(String pageName, String eventName, Map<String, String> properties) {
        delegate.trackCommitEvent(pageName, eventName, properties);
    }

    @Override
    @Deprecated
    public void trackErrorCode(String page, String code) {
        delegate.trackErrorCode(page, code);
    }

    @Override
    @Deprecated
    public void trackErrorCode(String pageName, String code, Throwable e) {
        delegate.trackErrorCode(pageName, code, e);
    }

    @Override
    @Deprecated
    public void trackErrorCode(String page, String code,
                               Map<String, String> properties) {
        delegate.trackErrorCode(page, code, properties);
    }

    @Override
    @Deprecated
    public void trackErrorCode(String page, String code, Throwable e,Map<String, String> properties) {
        delegate.trackErrorCode(page, code, e, properties);
    }

    @Override
    public void trackUserAccount(String account, String device) {
        delegate.trackUserAccount(account, device);
    }

    /**
     * The coordinates are forwarded in the order longitude then latitude, matching this method's
     * parameter order.
     */
    @Override
    public void trackUserAccount(String account, double lon, double lat) {
        delegate.trackUserAccount(account, lon, lat);
    }

    @Override
    public void updateSessionProperties(Properties properties) {
        delegate.updateSessionProperties(properties);
    }

    @Override
    public void userRegister(String userNick) {
        delegate.userRegister(userNick);
    }

    /**
     * Releases only the current delegate; this wrapper and its singleton remain, so later calls
     * still reach that same delegate.
     */
    @Override
    public void release() {
        delegate.release();
    }

    @Override
    @Deprecated
    public void trackAPlusData(HashMap<String, String> properties) {
        delegate.trackAPlusData(properties);
    }

    @Override
    public void trackAPlusData(Object object, HashMap<String, String> properties) {
        delegate.trackAPlusData(object, properties);
    }

    @Override
    public void trackH5PageEnter(Object object, HashMap<String, String> properties) {
        delegate.trackH5PageEnter(object,properties);
    }

    @Override
    @Deprecated
    public void trackH5PageEnter(HashMap<String, String> properties) {
        delegate.trackH5PageEnter(properties);
    }

    @Override
    @Deprecated
    public void trackH5PageLeave(HashMap<String, String> properties) {
        delegate.trackH5PageLeave(properties);
    }

    @Override
    public void trackH5PageLeave(Object object, HashMap<String, String> properties){
        delegate.trackH5PageLeave(object,properties);
    }

    @Override
    public void trackH5CtrlClicked(String eventId, HashMap<String, String> properties) {
        delegate.trackH5CtrlClicked(eventId,properties);
    }

    @Override
    @Deprecated
    public void trackExposureEvent(String pageName,String eventLabel, HashMap<String, String> properties) {

        delegate.trackExposureEvent( pageName,eventLabel,properties);
    }

    @Override
    public void trackExposureEventForH5(String pageName,String eventLabel, HashMap<String, String> properties) {

        delegate.trackExposureEventForH5( pageName,eventLabel,properties);
    }

    @Override
    @Deprecated
    public void trackExposureEvent(String eventLabel, HashMap<String, String> properties) {

        delegate.trackExposureEvent(eventLabel,properties);
    }

    /**
     * All six arguments, including the numeric t, are forwarded unchanged; no validation of the
     * page name, event or dimensions happens here.
     */
    @Override
    public void trackOriginalCommitEvent(String pageName, int t, String eventName, String eventAttr, String jumpUrl, Map<String, String> dimensions) {
        delegate.trackOriginalCommitEvent(pageName, t, eventName, eventAttr, jumpUrl, dimensions);
    }

    @Override
    public void bindSpmForDataBoard(View v, String spm) {

        delegate.bindSpmForDataBoard(v, spm);
    }

    @Override
    public String getFpt(Object pageObj, String key) {

        return delegate.getFpt(pageObj, key);
    }

    @Override
    public String getFptCore(Object pageObj) {

        return delegate.getFptCore(pageObj);
    }

    /**
     * The success flag comes straight from the delegate; nothing here checks or stores the key or
     * value.
     */
    @Override
    public boolean setFpt(Object pageObj, String key, String value) {

        return delegate.setFpt(pageObj,key,value);
    }

    @Override
    public boolean deleteFpt(Object pageObj, String key, String value) {
        return delegate.deleteFpt(pageObj, key, value);
    }

    /**
     * Returns the delegate's merged string as is; the merge rule lives entirely in the delegate.
     */
    @Override
    public String mergeFpt(Object pageObj, String key, String value) {
        return delegate.mergeFpt(pageObj, key, value);
    }

}
