/*
 * Adapts the legacy trip user-tracking interface onto a UserTracker obtained from GetIt, so
 * callers of ITripUserTrack report through that tracker. Most overloads normalise their arguments
 * (varargs, Properties, Activity, int ids) and funnel into one canonical method per event kind,
 * which then calls the delegate. Page-enter calls end in a Bundle, page-leave calls apply name and
 * property updates before the leave, and every control click is reduced to a single prefixed
 * control name. Exposure events are the exception: they are packed into an "expdata" JSON payload
 * here and sent straight to UTAnalytics and BehaviorUserTrack instead of the delegate.
 */
package com.taobao.trip.common.api.utlegacy;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.statistic.CT;
import com.taobao.trip.common.api.ITripUserTrack;
import com.taobao.trip.common.api.UserTrackUtils;
import com.taobao.trip.common.app.realtimedata.RealTimeDataUtils;
import com.taobao.trip.common.app.realtimedata.behaviorTrack.BehaviorUserTrack;
import com.ut.mini.UTAnalytics;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import mivevan.android.getit.GetIt;
import mivevan.android.tracker.UserTracker;
import mivevan.android.uniapi.UniApi;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class MiveVanTripUserTracker implements ITripUserTrack {

    /**
     * Key in H5 property maps whose value becomes the page name in trackH5PageEnter.
     */
    private static final String PAGE_KEYWORD = "Page";


    /**
     * Resolved once in the constructor, so this instance keeps whatever UserTracker GetIt returned
     * at that moment; nearly every tracking call below is forwarded to it.
     */
    private UserTracker delegate;

    public MiveVanTripUserTracker() {
        this.delegate = GetIt.get(UserTracker.class);
    }

    @Override
    public void setUserTrackAppVersion(String appVersion) {

    }

    @Override
    public void init(boolean isOldProcess, Context context) {

    }

    @Override
    public String getObjName() {
        return null;
    }

    @Override
    public void setObjName(String objName) {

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
    public void putClickProperty(String key, String value) {
        // Click properties live in the delegate's tracker context, so values set here are shared
        // with anything else reading that context, such as getCachedClickedSpm.
        delegate.getTrackerContext()
                .setClickProperty(key, value);
    }

    @Override
    public void removeClickPropery(String key) {
        delegate.getTrackerContext()
                .removeClickProperty(key);
    }

    @Override
    public void pageSkip(Object page) {
        delegate.pageSkip(page);
    }

    @Override
    public void trackPageCreate(String pageName) {

    }

    @Override
    public void trackPageCreateWithPageName(String s, String s1) {

    }

    @Override
    public void trackPageEnter(String pageName, String... strings) {
        // Uses the delegate's current page object as the page; the cast requires that object to be
        // an Activity or null, otherwise it throws ClassCastException.
        trackPageEnter((Activity) getObject(), pageName, strings);
    }

    @Override
    public void trackPageEnterWithPageName(String pageHandler, String pageName, String... strings) {
        trackPageEnter(pageName, strings);
    }

    @Override
    public void trackPageEnter(Activity activity, String pageName, String... strings) {
        // Varargs are turned into a URL-encoded map before reaching the Map overload.
        trackPageEnter(activity, pageName, UserTrackUtils.convertToUrlEncodedMap(strings));
    }

    @Override
    public void trackPageEnter(Activity activity, String pageName) {
        trackPageEnter(activity, pageName, Collections.emptyMap());
    }

    /**
     * All Activity-based enter overloads converge here; map entries are copied as strings and
     * "isNew" is then written as the int 1.
     */
    @Override
    public void trackPageEnter(Activity activity, String pageName, Map<String, String> map) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> p : map.entrySet()) {
            bundle.putString(p.getKey(), p.getValue());
        }
        // Written after the copy, so it replaces any "isNew" string the caller supplied, because a
        // Bundle holds one value per key.
        bundle.putInt("isNew", 1);
        trackPageEnter(activity, pageName, bundle);
    }

    @Override
    public void trackPageEnter(Activity activity, String pageName, Bundle bundle) {
        trackPageEnter((Object) activity, pageName, bundle);
    }

    @Override
    public void trackPageEnter(Object page, String pageName, Bundle bundle) {
        // Canonical page-enter path: every enter overload, including the H5 one, ends in this
        // call.
        delegate.trackPageEnter(page, pageName, bundle);
    }

    @Override
    public void userRegister(String userId) {

    }

    @Override
    public String getCurrentPageName() {
        return delegate.getCurrentPageName();
    }

    @Override
    public Object getObject() {
        return delegate.getCurrentPageObject();
    }

    @Override
    public void trackPageLeave(String pageName, String... strings) {
        // Uses the delegate's current page object; the varargs become a URL-encoded property map.
        trackPageLeave(getObject(), pageName, UserTrackUtils.convertToUrlEncodedMap(strings));
    }

    @Override
    public void trackPageLeave(Activity activity, String pageName) {
        // A null map means no page properties are updated before the leave.
        trackPageLeave(activity, pageName, null);
    }

    @Override
    public void trackPageLeave(Activity activity, Map<String, String> map) {
        trackPageLeave((Object) activity, map);
    }

    @Override
    public void trackPageLeave(Activity activity) {
        trackPageLeave((Object) activity);
    }

    @Override
    public void trackPageLeave(Object page) {
        // Null map here, and null page name in the next overload, so neither is updated.
        trackPageLeave(page, null);
    }

    @Override
    public void trackPageLeave(Object page, Map<String, String> map) {
        trackPageLeave(page, null, map);
    }

    /**
     * Canonical page-leave path: a non-null name or map is pushed to the delegate first, so the
     * leave event is reported with those updated values; null arguments leave the stored ones
     * untouched.
     */
    @Override
    public void trackPageLeave(Object page, String pageName, Map<String, String> map) {
        if (pageName != null) {
            delegate.updatePageName(page, pageName);
        }
        if (map != null) {
            delegate.updatePageProperties(page, map);
        }
        // Must come after the updates above; calling it first would report the page with its old
        // name and properties.
        delegate.trackPageLeave(page);
    }

    @Override
    public void updatePageLinkSpm(Object page) {
        delegate.updatePageLinkSpm(page);
    }

    @Override
    public void trackEventSinceNav(Object page, String eventName) {
        delegate.trackEventSinceNav(page, eventName);
    }

    @Override
    public void updatePageSpmCnt(Object page, String pageSpmCnt) {
        updatePageSpmCnt(page, pageSpmCnt, null);
    }

    @Override
    public void updatePageSpmCnt(Object o, String s, String s1) {
        delegate.updatePageSpmCnt(o, s);
    }

    @Override
    public void updatePageName(Object page, String pageName) {
        delegate.updatePageName(page, pageName);
    }

    @Override
    public void trackUpdatePageProperties(Object page, Map<String, String> map) {
        delegate.updatePageProperties(page, map);
    }

    @Override
    public void updateNextPageProperties(Map<String, String> map) {
        delegate.updateNextPageProperties(map);
    }

    @Override
    public void trackCtrlClicked(CT ct, String ctrlName) {
        // An empty immutable map stands in for "no properties", so this path never writes into it.
        trackCtrlClicked(ct, ctrlName, Collections.emptyMap());
    }

    @Override
    public void trackCtrlClicked(CT ct, String ctrlName, String... strings) {
        // A null page name is passed through, leaving the choice of page to the delegate.
        trackCtrlClickedOnPage(null, ct, ctrlName, strings);
    }

    @Override
    public void trackCtrlClicked(CT ct, String ctrlName, Map<String, String> map) {
        trackCtrlClickedOnPage(null, ct, ctrlName, map);
    }

    @Override
    public void trackCtrlClickedOnPage(String pageName, CT ct, String ctrlName) {
        trackCtrlClickedOnPage(pageName, ct, ctrlName, Collections.emptyMap());
    }

    @Override
    public void trackCtrlClickedOnPage(String pageName, CT ct, String ctrlName, String... strings) {
        // Varargs become a URL-encoded map, using the same false flag as the other varargs and
        // Properties conversions below.
        trackCtrlClickedOnPage(pageName, ct, ctrlName, UserTrackUtils.convertToUrlEncodedMap(false, strings));
    }

    /**
     * Canonical click path for every trackCtrlClicked* overload and the H5 click.
     */
    @Override
    public void trackCtrlClickedOnPage(String pageName, CT ct, String ctrlName, Map<String, String> map) {
        // Events with a null or empty control name are dropped silently.
        if (TextUtils.isEmpty(ctrlName)) {
            return;
        }
        String controlName = getBackWardsCtrlName(ct, ctrlName);
        // The control type is carried only inside the name built above, so null is passed in its
        // place.
        delegate.trackCtrlClickedOnPage(pageName, null, controlName, map);
    }

    /**
     * Folds the control type into the name as a prefix, for example ct null with "Search" gives
     * "Button-Search", otherwise ct.toString() followed by "-Search".
     */
    private String getBackWardsCtrlName(CT ct, String ctrlName) {
        String controlName;
        if (ct == null) {
            controlName = "Button-" + ctrlName;
        } else {
            controlName = ct.toString() + "-" + ctrlName;
        }
        return controlName;
    }

    @Override
    public void uploadClickPropsWithDataBoardSpm(View view, String s, Map<String, String> map) {

    }

    @Override
    public void uploadClickProps(View view, String s, Map<String, String> map, String s1) {
        delegate.uploadClickProps(view, s, map, s1);
    }

    @Override
    public void uploadClickPropsWithSpmCD(View view, String s, Map<String, String> map, String s1, String s2) {
        delegate.uploadClickPropsWithSpmCD(view, s, map, s1, s2);
    }

    @Override
    public String getSpmWithSpmCD(String s, String s1) {
        return delegate.getSpmWithSpmCD(s, s1);
    }

    @Override
    public String getCachedClickedSpm() {
        // Reads the last clicked spm held in the delegate's tracker context.
        return delegate.getTrackerContext()
                .getLastClickedSpm();
    }

    @Override
    public void refreshExposureData() {
        delegate.refreshExposureData();
    }

    /**
     * 把 spm 放进 param 后按普通点击上报
     */
    @Override
    public void trackCtrlClickedWithSpm(CT ct, String ctrlName, Map<String, String> param, String spm, boolean updateSpm) {
        // When the caller passes a map, "spm" is written into that same map, so the caller sees
        // the added entry afterwards and the map must accept put.
        if (param == null) {
            param = new HashMap<>();
        }
        // A null or empty spm adds nothing, and the event is then reported as a plain click.
        if (!TextUtils.isEmpty(spm)) {
            param.put("spm", spm);
        }
        trackCtrlClicked(ct, ctrlName, param);
    }

    @Override
    public void trackCtrlClickedWithSpm(CT ct, String ctrlName, Map<String, String> map, String spm) {
        // Both the jump and no-jump variants end in the same click report.
        trackCtrlClickedWithSpm(ct, ctrlName, map, spm, true);
    }

    @Override
    public void trackCtrlClickedWithSpmWithoutJump(CT ct, String ctrlName, Map<String, String> map, String spm) {
        trackCtrlClickedWithSpm(ct, ctrlName, map, spm, false);
    }

    @Override
    public void trackCtrlClickedWithSpmOnPage(String pageName, CT ct, String ctrlName, Map<String, String> map, String spm) {
        // Same spm handling as trackCtrlClickedWithSpm, but with an explicit page name; a caller's
        // non-null map is modified in place.
        if (map == null) {
            map = new HashMap<>();
        }
        if (!TextUtils.isEmpty(spm)) {
            map.put("spm", spm);
        }
        trackCtrlClickedOnPage(pageName, ct, ctrlName, map);
    }

    @Override
    public void trackCtrlClickedWithSpmWithoutJump(String pageName, CT ct, String ctrlName, Map<String, String> map, String spm) {
        // Identical to trackCtrlClickedWithSpmOnPage.
        trackCtrlClickedWithSpmOnPage(pageName, ct, ctrlName, map, spm);
    }

    @Override
    public void trackCtrlClickH5WithNoSpmCache(String pageSpmCnt, String ctrlSpmCd, Map<String, String> map) {
        delegate.trackCtrlClickWithoutSpmCache(pageSpmCnt, ctrlSpmCd, map);
    }

    @Override
    public void trackPagePerformance(String pageName, long duration) {
        delegate.trackPagePerformance(pageName, duration);
    }

    @Override
    public void trackCreateOrderResult(String orderId, boolean isSuccess) {
        delegate.trackCreateOrderResult(orderId, isSuccess);
    }

    @Override
    public void trackPayResult(String orderId, boolean isSuccess) {
        delegate.trackPayResult(orderId, isSuccess);
    }

    @Override
    public void trackCommitEvent(String eventId, String... kvs) {
        // No page spm is passed; the varargs are URL-encoded into the property map.
        trackCommitEvent(eventId, null, UserTrackUtils.convertToUrlEncodedMap(kvs));
    }

    @Override
    public void trackCommitEvent(String eventId, Properties properties) {
        // Forwards with a duration of 0.
        trackCommitEvent(eventId, properties, 0);
    }

    @Override
    public void trackCommitEvent(String eventId, Properties properties, long duration) {
        // The Properties are converted with the same false flag as the varargs overloads that take
        // an int id.
        trackCommitEvent(eventId, null, UserTrackUtils.convertToUrlEncodedMap(false, properties));
    }

    @Override
    public void trackCommitEvent(int eventId, String... strings) {
        // The int id is sent as its decimal string, so 2001 becomes "2001".
        trackCommitEvent(Integer.toString(eventId), UserTrackUtils.convertToUrlEncodedMap(false, strings));
    }

    @Override
    public void trackCommitEvent(int eventId, Properties properties) {
        trackCommitEvent(Integer.toString(eventId), UserTrackUtils.convertToUrlEncodedMap(false, properties));
    }

    @Override
    public void trackCommitEvent(String eventId, Map<String, String> map) {
        trackCommitEvent(eventId, null, map);
    }

    @Override
    public void trackCommitEvent(String eventId, String pageSpmCnt, Map<String, String> map) {
        // Canonical commit-event path; every trackCommitEvent overload ends here.
        delegate.trackCommitEvent(eventId, pageSpmCnt, map);
    }

    @Override
    public void trackUserAccount(String s, String s1) {

    }

    @Override
    public void trackUserAccount(String s, double v, double v1) {

    }

    @Override
    public void trackErrorCode(String errorCode, String errorMessage) {
        // Uses an empty map and a null throwable when the caller supplies neither.
        delegate.trackErrorCode(errorCode, errorMessage, Collections.emptyMap(), null);
    }

    @Override
    public void trackErrorCode(String errorCode, String errorMessage, Throwable throwable) {
        trackErrorCode(errorCode, errorMessage, throwable, Collections.emptyMap());
    }

    @Override
    public void trackErrorCode(String errorCode, String errorMessage, Map<String, String> map) {
        trackErrorCode(errorCode, errorMessage, null, map);
    }

    @Override
    public void trackErrorCode(String errorCode, String errorMessage, Throwable throwable, Map<String, String> map) {
        // The delegate takes the map before the throwable, so the arguments are reordered here.
        delegate.trackErrorCode(errorCode, errorMessage, map, throwable);
    }

    @Override
    public void updateSessionProperties(Properties properties) {
        delegate.updateSessionProperties(properties);
    }

    @Override
    public void trackAPlusData(HashMap<String, String> properties) {
        // Defaults the page to the delegate's current page object.
        trackAPlusData(getObject(), properties);
    }

    @Override
    public void trackAPlusData(Object page, HashMap<String, String> properties) {
        delegate.trackAPlusData(page, properties);
    }

    /**
     * properties must not be null, because its "Page" entry is read directly; the page name comes
     * from the raw map while the Bundle is built from the H5-encoded copy.
     */
    @Override
    public void trackH5PageEnter(Object object, HashMap<String, String> properties) {
        Map<String, String> map = UserTrackUtils.convertToEncodedMapInH5(properties);
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> p : map.entrySet()) {
            bundle.putString(p.getKey(), p.getValue());
        }
        // Goes through the Object overload, so unlike the Activity overloads no "isNew" flag is
        // added.
        trackPageEnter(object, properties.get(PAGE_KEYWORD), bundle);
    }

    @Override
    public void trackH5PageEnter(HashMap<String, String> properties) {
        trackH5PageEnter(getObject(), properties);
    }

    @Override
    public void trackH5PageLeave(HashMap<String, String> properties) {
        trackH5PageLeave(getObject(), properties);
    }

    @Override
    public void trackH5PageLeave(Object object, HashMap<String, String> properties) {
        // Because the empty check always succeeds, the page name used is always the delegate's
        // current page name.
        String pageName = "";
        if (TextUtils.isEmpty(pageName)) {
            pageName = getCurrentPageName();
        }
        // The H5 properties are encoded before the leave, and the page name is applied first as in
        // the canonical leave.
        trackPageLeave(object, pageName, UserTrackUtils.convertToEncodedMapInH5(properties));
    }

    @Override
    public void trackH5CtrlClicked(String ctrlName, HashMap<String, String> properties) {
        // Always uses CT.Button, so the reported name becomes "Button-" plus the control name; the
        // properties are passed without encoding.
        trackCtrlClickedOnPage(null, CT.Button, ctrlName, properties);
    }

    @Override
    public void trackExposure(String s, String s1, String s2, Map<String, String> map) {
        delegate.trackExposure(s, s1, s2, map);
    }

    @Override
    public void trackExposure(String s, View view, Map<String, String> map) {
        delegate.trackExposure(s, view, map);
    }

    @Override

    public void trackExposureEvent(String pageName, HashMap<String, String> properties) {
        trackExposureEvent(pageName, null, properties);
    }

    @Override
    public void trackExposureEvent(String pageName, String arg1, HashMap<String, String> properties) {
        // Normalises an empty arg1 to null, for example "" becomes null, so the hit never carries
        // an empty string as arg1.
        if (TextUtils.isEmpty(arg1)) {
            exposureEventWrap(pageName, null, properties);
        } else {
            exposureEventWrap(pageName, arg1, properties);
        }
    }

    /**
     * Builds the exposure payload and reports it twice, once as a UTAnalytics custom hit and once
     * through BehaviorUserTrack. A null properties map results in an empty map being sent, and any
     * Throwable is caught and logged so callers never see a failure; if sending the hit throws,
     * the behaviour report is skipped.
     */
    private void exposureEventWrap(String pageName, String arg1, HashMap<String, String> properties) {
        try {
            HashMap<String, String> map = new HashMap<>();
            String spm = "";
            if (properties != null) {
                // A map that already contains "expdata" is treated as prebuilt and copied
                // unchanged, and spm then stays empty.
                if (!properties.containsKey("expdata")) {
                    JSONObject exargs = new JSONObject();
                    // trackInfo is expanded below; its pairs are added after the copy, so they
                    // replace existing keys with the same name.
                    exargs.putAll(properties);
                    if (exargs.containsKey("trackInfo")) {
                        Map<String, String> trackInfoMap = parseTrackInfo(exargs.getString("trackInfo"));
                        // trackInfo is removed only when it yielded at least one pair; otherwise
                        // it stays as a plain exarg.
                        if (trackInfoMap.size() > 0) {
                            exargs.remove("trackInfo");
                            exargs.putAll(trackInfoMap);
                        }
                    }

                    JSONObject expdata = new JSONObject();
                    // The exargs object is stored by reference, so the removals of scm, spm and
                    // duration below still show in the serialised output.
                    expdata.put("exargs", exargs);
                    if (exargs.containsKey("scm")) {
                        expdata.put("scm", exargs.getString("scm"));
                        exargs.remove("scm");
                    }
                    // scm, spm and duration are lifted out of exargs to the top level of expdata;
                    // for example {spm:"a.b", trackInfo:"x=1&y=2", foo:"bar"} becomes
                    // [{"exargs":{"foo":"bar","x":"1","y":"2"},"spm":"a.b"}].
                    if (exargs.containsKey("spm")) {
                        expdata.put("spm", exargs.getString("spm"));
                        spm = exargs.getString("spm");
                        exargs.remove("spm");
                    }
                    if (exargs.containsKey("duration")) {
                        expdata.put("duration", exargs.getString("duration"));
                        exargs.remove("duration");
                    }
                    JSONArray jsonArray = new JSONArray();
                    jsonArray.add(expdata);
                    // The payload is always a one-element JSON array serialised as a string under
                    // "expdata".
                    map.put("expdata", jsonArray.toJSONString());
                } else {
                    map.putAll(properties);
                }
            }
            // Sent with event id 2201, carrying the page name and the already normalised arg1.
            UTOriginalCustomHitBuilder customHitBuilder = new UTOriginalCustomHitBuilder(pageName, 2201, arg1, null, null, UserTrackUtils.convertToUrlEncodedMap(false, map));
            UTAnalytics.getInstance()
                    .getDefaultTracker()
                    .send(customHitBuilder.build());
            // The spm passed on is the one lifted from properties; if that is empty and "_ish5"
            // equals "1", it is derived from the properties by RealTimeDataUtils, otherwise it
            // stays empty.
            BehaviorUserTrack.commitDMLExpose(arg1, map, TextUtils.isEmpty(spm) && properties != null && TextUtils.equals("1", properties.get("_ish5")) ? RealTimeDataUtils.getH5Spm(properties) : spm);
        } catch (Throwable throwable) {
            UniApi.getLogger()
                    .e("MiveVanTripUserTracker", throwable.toString());
        }
    }

    /**
     * Parses an "&"-separated string of key=value pairs, splitting each at its first "="; for
     * example "a=1&b=&=3&c&k=v=w" gives a="1", b="", k="v=w", and skips "=3" (no key) and "c" (no
     * "="). Later duplicates overwrite earlier ones, and null or empty input gives an empty map.
     */
    private Map<String, String> parseTrackInfo(String trackInfo) {
        Map<String, String> result = new HashMap<>();
        if (!TextUtils.isEmpty(trackInfo)) {
            String[] strings = trackInfo.split("&");
            for (String param : strings) {
                int index = param.indexOf("=");
                if (index > 0) {
                    String key = param.substring(0, index);
                    if (!TextUtils.isEmpty(key)) {
                        result.put(key, param.substring(index + 1));
                    }
                }
            }
        }

        return result;
    }

    @Override

    public void trackExposureEventForH5(String s, String s1, HashMap<String, String> hashMap) {
        // Unlike trackExposureEvent, the H5 exposure goes to the delegate without building expdata
        // here.
        delegate.trackExposureEventForH5(s, s1, hashMap);
    }

    @Override
    public void trackOriginalCommitEvent(String subEventName, int eventId, String objName, String s, String s1, Map<String, String> map) {
        delegate.trackOriginalCommitEvent(subEventName, eventId, objName, s, s1, map);
    }

    @Override
    public void bindSpmForDataBoard(View view, String s) {
        delegate.bindSpmForDataBoard(view, s);
    }

    @Override
    public String getFpt(Object o, String s) {
        // The fpt methods pass straight through to the delegate, and their return values come
        // unchanged from it.
        return delegate.getFpt(o, s);
    }

    @Override
    public String getFptCore(Object page) {
        return delegate.getFptCore(page);
    }

    @Override
    public boolean setFpt(Object o, String s, String s1) {
        return delegate.setFpt(o, s, s1);
    }

    @Override
    public boolean deleteFpt(Object o, String s, String s1) {
        return delegate.deleteFpt(o, s, s1);
    }

    @Override
    public String mergeFpt(Object o, String s, String s1) {
        return delegate.mergeFpt(o, s, s1);
    }

    @Override
    public void release() {

    }
}
