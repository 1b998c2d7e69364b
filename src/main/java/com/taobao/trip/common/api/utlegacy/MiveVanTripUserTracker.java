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

    private static final String PAGE_KEYWORD = "Page";


    private UserTracker delegate;

    /**
     * All tracking that is not a no-op is forwarded to the UserTracker resolved once at
     * construction.
     */
    public MiveVanTripUserTracker() {
        this.delegate = GetIt.get(UserTracker.class);
    }

    @Override
    public void setUserTrackAppVersion(String str) {

    }

    @Override
    public void init(boolean b, Context context) {

    }

    @Override
    public String getObjName() {
        return null;
    }

    @Override
    public void setObjName(String s) {

    }

    @Override
    public String getTriggerName() {
        return delegate.getTriggerName();
    }

    @Override
    public void setTriggerName(String s) {
        delegate.setTriggerName(s);
    }

    @Override
    public String getSubTriggerName() {
        return delegate.getSubTriggerName();
    }

    @Override
    public void setSubTriggerName(String s) {
        delegate.setSubTriggerName(s);
    }

    @Override
    public String getThirdTriggerName() {
        return delegate.getThirdTriggerName();
    }

    @Override
    public void setThirdTriggerName(String s) {
        delegate.setThirdTriggerName(s);
    }

    @Override
    public void putClickProperty(String s, String s1) {
        delegate.getTrackerContext()
                .setClickProperty(s, s1);
    }

    @Override
    public void removeClickPropery(String s) {
        delegate.getTrackerContext()
                .removeClickProperty(s);
    }

    @Override
    public void pageSkip(Object o) {
        delegate.pageSkip(o);
    }

    @Override
    public void trackPageCreate(String s) {

    }

    @Override
    public void trackPageCreateWithPageName(String s, String s1) {

    }

    @Override
    public void trackPageEnter(String s, String... strings) {
        trackPageEnter((Activity) getObject(), s, strings);
    }

    @Override
    public void trackPageEnterWithPageName(String s, String s1, String... strings) {
        trackPageEnter(s1, strings);
    }

    @Override
    public void trackPageEnter(Activity activity, String s, String... strings) {
        trackPageEnter(activity, s, UserTrackUtils.convertToUrlEncodedMap(strings));
    }

    @Override
    public void trackPageEnter(Activity activity, String s) {
        trackPageEnter(activity, s, Collections.emptyMap());
    }

    /**
     * The map is copied into a Bundle and "isNew" is set to 1 last, so it overrides any "isNew"
     * the caller passed. A null map throws.
     */
    @Override
    public void trackPageEnter(Activity activity, String s, Map<String, String> map) {
        Bundle b = new Bundle();
        for (Map.Entry<String, String> p : map.entrySet()) {
            b.putString(p.getKey(), p.getValue());
        }
        b.putInt("isNew", 1);
        trackPageEnter(activity, s, b);
    }

    @Override
    public void trackPageEnter(Activity activity, String s, Bundle bundle) {
        trackPageEnter((Object) activity, s, bundle);
    }

    @Override
    public void trackPageEnter(Object o, String s, Bundle bundle) {
        delegate.trackPageEnter(o, s, bundle);
    }

    @Override
    public void userRegister(String s) {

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
    public void trackPageLeave(String s, String... strings) {
        trackPageLeave(getObject(), s, UserTrackUtils.convertToUrlEncodedMap(strings));
    }

    @Override
    public void trackPageLeave(Activity activity, String s) {
        trackPageLeave(activity, s, null);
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
    public void trackPageLeave(Object o) {
        trackPageLeave(o, null);
    }

    @Override
    public void trackPageLeave(Object o, Map<String, String> map) {
        trackPageLeave(o, null, map);
    }

    /**
     * A page name and properties are applied to the page before the leave is sent, so the leave
     * record carries them. A null name or map leaves that part unchanged.
     */
    @Override
    public void trackPageLeave(Object o, String s, Map<String, String> map) {
        if (s != null) {
            delegate.updatePageName(o, s);
        }
        if (map != null) {
            delegate.updatePageProperties(o, map);
        }
        delegate.trackPageLeave(o);
    }

    @Override
    public void updatePageLinkSpm(Object o) {
        delegate.updatePageLinkSpm(o);
    }

    @Override
    public void trackEventSinceNav(Object o, String s) {
        delegate.trackEventSinceNav(o, s);
    }

    @Override
    public void updatePageSpmCnt(Object o, String s) {
        updatePageSpmCnt(o, s, null);
    }

    @Override
    public void updatePageSpmCnt(Object o, String s, String s1) {
        delegate.updatePageSpmCnt(o, s);
    }

    @Override
    public void updatePageName(Object o, String s) {
        delegate.updatePageName(o, s);
    }

    @Override
    public void trackUpdatePageProperties(Object o, Map<String, String> map) {
        delegate.updatePageProperties(o, map);
    }

    @Override
    public void updateNextPageProperties(Map<String, String> map) {
        delegate.updateNextPageProperties(map);
    }

    @Override
    public void trackCtrlClicked(CT ct, String s) {
        trackCtrlClicked(ct, s, Collections.emptyMap());
    }

    @Override
    public void trackCtrlClicked(CT ct, String s, String... strings) {
        trackCtrlClickedOnPage(null, ct, s, strings);
    }

    @Override
    public void trackCtrlClicked(CT ct, String s, Map<String, String> map) {
        trackCtrlClickedOnPage(null, ct, s, map);
    }

    @Override
    public void trackCtrlClickedOnPage(String s, CT ct, String s1) {
        trackCtrlClickedOnPage(s, ct, s1, Collections.emptyMap());
    }

    @Override
    public void trackCtrlClickedOnPage(String s, CT ct, String s1, String... strings) {
        trackCtrlClickedOnPage(s, ct, s1, UserTrackUtils.convertToUrlEncodedMap(false, strings));
    }

    /**
     * A click with an empty control name is dropped silently. The CT type is folded into the name,
     * so the delegate gets a null type.
     */
    @Override
    public void trackCtrlClickedOnPage(String s, CT ct, String s1, Map<String, String> map) {
        if (TextUtils.isEmpty(s1)) {
            return;
        }
        String controlName = getBackWardsCtrlName(ct, s1);
        delegate.trackCtrlClickedOnPage(s, null, controlName, map);
    }

    /**
     * Builds the name as "<CT>-<name>", for example "Button-search" when ct is null.
     */
    private String getBackWardsCtrlName(CT ct, String s1) {
        String controlName;
        if (ct == null) {
            controlName = "Button-" + s1;
        } else {
            controlName = ct.toString() + "-" + s1;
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
    public void trackCtrlClickedWithSpm(CT name, String s1, Map<String, String> param, String spm, boolean updateSpm) {
        if (param == null) {
            param = new HashMap<>();
        }
        if (!TextUtils.isEmpty(spm)) {
            param.put("spm", spm);
        }
        trackCtrlClicked(name, s1, param);
    }

    @Override
    public void trackCtrlClickedWithSpm(CT ct, String s1, Map<String, String> map, String s2) {
        trackCtrlClickedWithSpm(ct, s1, map, s2, true);
    }

    @Override
    public void trackCtrlClickedWithSpmWithoutJump(CT ct, String s1, Map<String, String> map, String s2) {
        trackCtrlClickedWithSpm(ct, s1, map, s2, false);
    }

    @Override
    public void trackCtrlClickedWithSpmOnPage(String s, CT ct, String s1, Map<String, String> map, String s2) {
        if (map == null) {
            map = new HashMap<>();
        }
        if (!TextUtils.isEmpty(s2)) {
            map.put("spm", s2);
        }
        trackCtrlClickedOnPage(s, ct, s1, map);
    }

    @Override
    public void trackCtrlClickedWithSpmWithoutJump(String s, CT ct, String s1, Map<String, String> map, String s2) {
        trackCtrlClickedWithSpmOnPage(s, ct, s1, map, s2);
    }

    @Override
    public void trackCtrlClickH5WithNoSpmCache(String s, String s1, Map<String, String> map) {
        delegate.trackCtrlClickWithoutSpmCache(s, s1, map);
    }

    @Override
    public void trackPagePerformance(String s, long l) {
        delegate.trackPagePerformance(s, l);
    }

    @Override
    public void trackCreateOrderResult(String s, boolean b) {
        delegate.trackCreateOrderResult(s, b);
    }

    @Override
    public void trackPayResult(String s, boolean b) {
        delegate.trackPayResult(s, b);
    }

    @Override
    public void trackCommitEvent(String eventId, String... kvs) {
        trackCommitEvent(eventId, null, UserTrackUtils.convertToUrlEncodedMap(kvs));
    }

    @Override
    public void trackCommitEvent(String s, Properties properties) {
        trackCommitEvent(s, properties, 0);
    }

    /**
     * The long argument is not used. Properties are converted without URL encoding, unlike the
     * String... overload.
     */
    @Override
    public void trackCommitEvent(String s, Properties properties, long l) {
        trackCommitEvent(s, null, UserTrackUtils.convertToUrlEncodedMap(false, properties));
    }

    @Override
    public void trackCommitEvent(int i, String... strings) {
        trackCommitEvent(Integer.toString(i), UserTrackUtils.convertToUrlEncodedMap(false, strings));
    }

    @Override
    public void trackCommitEvent(int i, Properties properties) {
        trackCommitEvent(Integer.toString(i), UserTrackUtils.convertToUrlEncodedMap(false, properties));
    }

    @Override
    public void trackCommitEvent(String s, Map<String, String> map) {
        trackCommitEvent(s, null, map);
    }

    @Override
    public void trackCommitEvent(String s, String s1, Map<String, String> map) {
        delegate.trackCommitEvent(s, s1, map);
    }

    @Override
    public void trackUserAccount(String s, String s1) {

    }

    @Override
    public void trackUserAccount(String s, double v, double v1) {

    }

    @Override
    public void trackErrorCode(String s, String s1) {
        delegate.trackErrorCode(s, s1, Collections.emptyMap(), null);
    }

    @Override
    public void trackErrorCode(String s, String s1, Throwable throwable) {
        trackErrorCode(s, s1, throwable, Collections.emptyMap());
    }

    @Override
    public void trackErrorCode(String s, String s1, Map<String, String> map) {
        trackErrorCode(s, s1, null, map);
    }

    @Override
    public void trackErrorCode(String s, String s1, Throwable throwable, Map<String, String> map) {
        delegate.trackErrorCode(s, s1, map, throwable);
    }

    @Override
    public void updateSessionProperties(Properties properties) {
        delegate.updateSessionProperties(properties);
    }

    @Override
    public void trackAPlusData(HashMap<String, String> hashMap) {
        trackAPlusData(getObject(), hashMap);
    }

    @Override
    public void trackAPlusData(Object o, HashMap<String, String> hashMap) {
        delegate.trackAPlusData(o, hashMap);
    }

    /**
     * The page name is read from the raw map's "Page" entry, while the Bundle gets the H5-encoded
     * entries. Unlike the native enter, no "isNew" flag is added. A null map throws.
     */
    @Override
    public void trackH5PageEnter(Object object, HashMap<String, String> hashMap) {
        Map<String, String> map = UserTrackUtils.convertToEncodedMapInH5(hashMap);
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> p : map.entrySet()) {
            bundle.putString(p.getKey(), p.getValue());
        }
        trackPageEnter(object, hashMap.get(PAGE_KEYWORD), bundle);
    }

    @Override
    public void trackH5PageEnter(HashMap<String, String> hashMap) {
        trackH5PageEnter(getObject(), hashMap);
    }

    @Override
    public void trackH5PageLeave(HashMap<String, String> hashMap) {
        trackH5PageLeave(getObject(), hashMap);
    }

    @Override
    public void trackH5PageLeave(Object object, HashMap<String, String> hashMap) {
        String pageName = "";
        if (TextUtils.isEmpty(pageName)) {
            pageName = getCurrentPageName();
        }
        trackPageLeave(object, pageName, UserTrackUtils.convertToEncodedMapInH5(hashMap));
    }

    @Override
    public void trackH5CtrlClicked(String s, HashMap<String, String> hashMap) {
        trackCtrlClickedOnPage(null, CT.Button, s, hashMap);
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

    public void trackExposureEvent(String s, HashMap<String, String> hashMap) {
        trackExposureEvent(s, null, hashMap);
    }

    @Override
    public void trackExposureEvent(String s, String s1, HashMap<String, String> hashMap) {
        // An empty second argument is normalised to null before wrapping.
        if (TextUtils.isEmpty(s1)) {
            exposureEventWrap(s, null, hashMap);
        } else {
            exposureEventWrap(s, s1, hashMap);
        }
    }

    /**
     * Builds one exposure hit with event id 2201. Unless the caller already supplied a ready
     * "expdata" value, the flat map is nested as expdata = [{exargs:{...}, scm, spm, duration}].
     * When "expdata" is present the map is sent as given. A null map sends the hit with no
     * properties. Every Throwable is caught and logged, so a malformed payload never reaches the
     * caller.
     */
    private void exposureEventWrap(String s, String s1, HashMap<String, String> hashMap) {
        try {
            HashMap<String, String> map = new HashMap<>();
            String spm = "";
            if (hashMap != null) {
                if (!hashMap.containsKey("expdata")) {
                    JSONObject exargs = new JSONObject();
                    exargs.putAll(hashMap);
                    // A "trackInfo" query string such as "a=1&b=2" is flattened into exargs as a=1
                    // and b=2 and then dropped. If it yields no pairs, it stays in exargs
                    // unchanged.
                    if (exargs.containsKey("trackInfo")) {
                        Map<String, String> trackInfoMap = parseTrackInfo(exargs.getString("trackInfo"));
                        if (trackInfoMap.size() > 0) {
                            exargs.remove("trackInfo");
                            exargs.putAll(trackInfoMap);
                        }
                    }

                    JSONObject expdata = new JSONObject();
                    expdata.put("exargs", exargs);
                    // scm, spm and duration are moved out of exargs up to the expdata level. Their
                    // order does not matter, but each must be read before it is removed.
                    if (exargs.containsKey("scm")) {
                        expdata.put("scm", exargs.getString("scm"));
                        exargs.remove("scm");
                    }
                    if (exargs.containsKey("spm")) {
                        expdata.put("spm", exargs.getString("spm"));
                        // The spm is kept for the behaviour-track call below. It stays empty when
                        // the caller gave "expdata" directly or gave no spm.
                        spm = exargs.getString("spm");
                        exargs.remove("spm");
                    }
                    if (exargs.containsKey("duration")) {
                        expdata.put("duration", exargs.getString("duration"));
                        exargs.remove("duration");
                    }
                    JSONArray jsonArray = new JSONArray();
                    jsonArray.add(expdata);
                    map.put("expdata", jsonArray.toJSONString());
                } else {
                    map.putAll(hashMap);
                }
            }
            UTOriginalCustomHitBuilder customHitBuilder = new UTOriginalCustomHitBuilder(s, 2201, s1, null, null, UserTrackUtils.convertToUrlEncodedMap(false, map));
            UTAnalytics.getInstance()
                    .getDefaultTracker()
                    .send(customHitBuilder.build());
            // With no spm of its own and "_ish5" equal to "1", the spm comes from the H5 helper.
            // Otherwise the extracted spm is passed, even when it is empty.
            BehaviorUserTrack.commitDMLExpose(s1, map, TextUtils.isEmpty(spm) && hashMap != null && TextUtils.equals("1", hashMap.get("_ish5")) ? RealTimeDataUtils.getH5Spm(hashMap) : spm);
        } catch (Throwable throwable) {
            UniApi.getLogger()
                    .e("MiveVanTripUserTracker", throwable.toString());
        }
    }

    /**
     * Splits "k=v&k2=v2" on '&' and then on the first '='. A pair without '=' is skipped, and so
     * is one starting with '=' such as "=v". A value may be empty ("k=" gives k -> "") and may
     * hold further '=' signs. A later duplicate key overwrites an earlier one. Null or empty input
     * gives an empty map.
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
        return delegate.getFpt(o, s);
    }

    @Override
    public String getFptCore(Object o) {
        return delegate.getFptCore(o);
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
