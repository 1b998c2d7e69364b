/*
 * Reads, edits and merges the "fpt" string attached to a page, then writes the result back to
 * where it was read from and to the analytics page properties. getFptString reads the current
 * value from one of two places, chosen by InitUserTrackerTask.enableInnerRouter(): the ut map of
 * the router page's params, or the "fpt" query parameter of an Activity's intent data.
 * trackUpdateFptUrl uses the same switch to pick where it writes. Values are handled as ordered
 * key maps through UserTrackUtils.parseFpt and fptToString. setFpt and mergeFpt keep the
 * serialized form within MAX_FPT_LENGTH by dropping non-core keys from the front of the map, and
 * every key dropped this way or by deleteFpt is appended to a deleteFpt JSON list in the page
 * properties.
 */
package mivevan.android.tracker.impl;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ut.mini.UTAnalytics;

import mivevan.android.common.utils.UriUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.router.ZenvelixPage;
import mivevan.android.router.RouterUtils;
import mivevan.android.tracker.InitUserTrackerTask;
import mivevan.android.tracker.UserTrackUtils;
import mivevan.android.tracker.api.FptTracker;
import mivevan.android.tracker.api.TrackContext;
import mivevan.android.uniapi.UniApi;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.intf.Mtop;

public class UTFptTracker implements FptTracker {
    private static final String TAG = "Tracker." + "UTFptTracker";
    /**
     * Core keys are never removed by deleteFpt or by length trimming. They are also the only keys
     * getFptCore reports, and it reports them in this list order.
     */
    private static final List<String> FPT_CORE_LIST = Arrays.asList("ftid", "fsk", "frk");
    /**
     * Trimming stops as soon as fptToString is at or below this length. If only core keys remain,
     * the loop ends and the result can still be longer.
     */
    private static final int MAX_FPT_LENGTH = 400;

    /**
     * Set through setTrackContext. Of the methods shown, only setNextPageFpt reads it, so calling
     * that method before a context is set throws a NullPointerException.
     */
    private TrackContext trackContext;

    @Override
    public void setTrackContext(TrackContext trackContext) {
        this.trackContext = trackContext;
    }

    /**
     * Returns null when no router page is found, the page has no ut map, the object is not an
     * Activity, or the intent has no data URI. While the inner router is enabled, the Activity
     * branch is skipped even for Activity objects.
     */
    private String getFptString(Object pageObject) {
        String fpt = null;

        if (InitUserTrackerTask.enableInnerRouter()) {
            ZenvelixPage zenvelixPage = RouterUtils.getPageObject(pageObject);
            if (zenvelixPage != null) {
                Map utMap = UserTrackUtils.getUtMap(zenvelixPage.getPageParams());
                if (utMap != null) {
                    fpt = (String) utMap.get("fpt");
                }
            }
        } else if (pageObject instanceof Activity) {
            Intent intent = ((Activity) pageObject).getIntent();
            Uri uri = intent.getData();
            if (uri != null) {
                fpt = uri.getQueryParameter("fpt");
            }
        }

        return fpt;
    }

    /**
     * With an empty key, the whole fpt string is returned. With a key, the string is parsed and
     * that key's value is returned, or null if the key is absent.
     */
    @Override
    public String getFpt(Object pageObject, String key) {
        String currentFpt = getFptString(pageObject);

        if (!TextUtils.isEmpty(key)) {
            LinkedHashMap<String, String> fptMap = UserTrackUtils.parseFpt(currentFpt);
            currentFpt = fptMap.get(key);
        }

        UniApi.getLogger().d(TAG, "getFpt: " + currentFpt);
        return currentFpt;
    }

    /**
     * The output follows the order of FPT_CORE_LIST, not the map. For example, the map {frk:b,
     * x:1, ftid:a} gives "ftid(a)frk(b)". An fpt that is present but has none of the core keys
     * gives an empty string rather than null.
     */
    @Override
    public String getFptCore(Object pageObject) {
        String currentFpt = getFptString(pageObject);

        if (TextUtils.isEmpty(currentFpt)) {
            UniApi.getLogger().d(TAG, "getFptCore: null");
            return null;
        } else {
            StringBuilder core = new StringBuilder();
            LinkedHashMap<String, String> fptMap = UserTrackUtils.parseFpt(currentFpt);
            for (String fptk : FPT_CORE_LIST) {
                if (fptMap.containsKey(fptk)) {
                    core.append(fptk).append("(").append(fptMap.get(fptk)).append(")");
                }
            }

            String result = core.toString();
            UniApi.getLogger().d(TAG, "getFptCore: " + result);
            return result;
        }
    }

    /**
     * A pair rejected by checkFptRule returns false and leaves the page unchanged. Removing the
     * key before putting it moves it to the end of the insertion order: setting a=3 on {a:1, b:2}
     * gives {b:2, a:3}. This makes the newest key the last non-core candidate for trimming.
     */
    @Override
    public boolean setFpt(Object pageObject, String key, String val) {
        if (!UserTrackUtils.checkFptRule(key, val)) {
            return false;
        }

        // pageObject.toString() here throws on a null page object.
        UniApi.getLogger().d(TAG, String.format("setFpt: pageObj=%s, key=%s, value=%s", pageObject.toString(), key, val));
        LinkedHashMap<String, String> fptMap = UserTrackUtils.parseFpt(getFptString(pageObject));

        if (fptMap.containsKey(key)) {
            // 如果原位置有数据，移除原先的值重新放
            fptMap.remove(key);
        }
        fptMap.put(key, val);

        // The loop walks from the front, drops each non-core key, and records it with the reason
        // "add <key>" until the string fits. If the earlier non-core keys are not enough, the key
        // just added can be dropped as well.
        if (UserTrackUtils.fptToString(fptMap).length() > MAX_FPT_LENGTH) {
            for (Iterator<String> it = fptMap.keySet().iterator(); it.hasNext(); ) {
                String fptKey = it.next();
                if (!FPT_CORE_LIST.contains(fptKey)) {
                    trackDeleteFpt(pageObject, fptKey, "add " + key);
                    it.remove();
                    if (UserTrackUtils.fptToString(fptMap).length() <= MAX_FPT_LENGTH) {
                        break;
                    }
                }
            }
        }

        // The value is written back even when no trimming happened.
        trackUpdateFptUrl(pageObject, UserTrackUtils.fptToString(fptMap));
        return true;
    }

    /**
     * Unlike setFpt, this method applies no checkFptRule check and always returns true.
     */
    @Override
    public boolean setNextPageFpt(String key, String val) {
        UniApi.getLogger().d(TAG, String.format("setNextPageFpt: key=%s, value=%s", key, val));
        trackContext.setNextPageFpt(key, val);
        return true;
    }

    /**
     * Reads the page's existing deleteFpt property as a JSON array, appends {key, reason}, and
     * writes the array back, so repeated deletions build up on the same page. An empty reason is
     * stored as "unknow". A null page object does nothing.
     */
    private void trackDeleteFpt(Object pageObject, String key, String reason) {
        if (pageObject != null) {
            UniApi.getLogger().d(TAG, String.format("trackDeleteFpt: pageObj=%s, key=%s, reason=%s", pageObject.toString(), key, reason));
            String deleteFpt = UTAnalytics.getInstance().getDefaultTracker().getPageProperties(pageObject).get("deleteFpt");
            JSONArray jsonArray = JSON.parseArray(deleteFpt);
            if (jsonArray == null) {
                jsonArray = new JSONArray();
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("key", key);
            jsonObject.put("reason", TextUtils.isEmpty(reason) ? "unknow" : reason);
            jsonArray.add(jsonObject);
            Map<String, String> utMap = new HashMap<>();
            utMap.put("deleteFpt", jsonArray.toJSONString());
            UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(pageObject, utMap);
        }
    }

    /**
     * Writes fpt to three places in turn: the source (the router ut map or the Activity's intent
     * data URI), the analytics page properties, and the "b-fpt" global header of the Mtop
     * instance, so later requests carry it. Any Throwable is logged and swallowed without undoing
     * earlier steps. This includes a ClassCastException when the router is disabled and the page
     * is not an Activity.
     */
    private void trackUpdateFptUrl(Object pageObject, String fpt) {
        try {
            UniApi.getLogger().d(TAG, String.format("trackUpdateFptUrl: pageObj=%s, fpt=%s", pageObject.toString(), fpt));

            if (InitUserTrackerTask.enableInnerRouter()) {
                ZenvelixPage zenvelixPage = RouterUtils.getPageObject(pageObject);
                if (zenvelixPage != null) {
                    Map utMap = UserTrackUtils.getUtMap(zenvelixPage.getPageParams());
                    if (utMap != null) {
                        utMap.put("fpt", fpt);
                    }
                }
            } else {
                Intent intent = ((Activity) pageObject).getIntent();
                Uri uri = intent.getData();
                if (uri != null) {
                    // The old fpt parameter is stripped before the new one is appended. The
                    // rebuilt URI then replaces the intent data, so later getFptString calls read
                    // the new value.
                    uri = UriUtils.removeUriQueryParameter(uri, "fpt")
                            .buildUpon()
                            .appendQueryParameter("fpt", fpt)
                            .build();
                    ((Activity) pageObject).getIntent().setData(uri);
                }
            }

            Map<String, String> utMap = new HashMap<>();
            utMap.put("fpt", fpt);
            UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(pageObject, utMap);

            // 更新fpt请求头
            Mtop.instance(null, StaticContext.context()).getMtopConfig().mtopGlobalHeaders.put("b-fpt", fpt);
        } catch (Throwable e) {
            UniApi.getLogger().e(TAG, "trackUpdateFptUrl", e);
        }
    }

    /**
     * Returns false for an empty key, a core key, a missing fpt, or a key that is not present. It
     * returns true only after the key is removed, recorded in deleteFpt, and written back.
     */
    @Override
    public boolean deleteFpt(Object pageObject, String key, String reason) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }

        if (FPT_CORE_LIST.contains(key)) {
            return false;
        }

        // pageObject.toString() throws if the page object is null.
        UniApi.getLogger().d(TAG, String.format("deleteFpt: pageObj=%s, key=%s, reason=%s", pageObject.toString(), key, reason));

        String currentFpt = getFptString(pageObject);
        if (!TextUtils.isEmpty(currentFpt)) {
            LinkedHashMap<String, String> fptMap = UserTrackUtils.parseFpt(currentFpt);
            if (fptMap.containsKey(key)) {
                fptMap.remove(key);
                trackDeleteFpt(pageObject, key, reason);
                trackUpdateFptUrl(pageObject, UserTrackUtils.fptToString(fptMap));
                return true;
            }
        }

        return false;
    }

    /**
     * Entries from fpt2 override those in fpt1 and move to the end. For example, {a:1, b:2} merged
     * with {a:9, c:3} gives {b:2, a:9, c:3}. The result is only returned, not written to the page;
     * the page object is used only to record trimmed keys, with the reason "combine <fpt2>".
     */
    @Override
    public String mergeFpt(Object pageObject, String fpt1, String fpt2) {
        LinkedHashMap<String, String> fptMap = UserTrackUtils.parseFpt(fpt1);
        LinkedHashMap<String, String> otherFptMap = UserTrackUtils.parseFpt(fpt2);

        for (String fptKey : otherFptMap.keySet()) {
            String fptVal = otherFptMap.get(fptKey);
            fptMap.remove(fptKey);
            fptMap.put(fptKey, fptVal);
        }

        if (UserTrackUtils.fptToString(fptMap).length() > MAX_FPT_LENGTH) {
            for (Iterator<String> it = fptMap.keySet().iterator(); it.hasNext(); ) {
                String fptKey = it.next();
                if (!FPT_CORE_LIST.contains(fptKey)) {
                    trackDeleteFpt(pageObject, fptKey, "combine " + fpt2);
                    it.remove();
                    if (UserTrackUtils.fptToString(fptMap).length() <= MAX_FPT_LENGTH) {
                        break;
                    }
                }
            }
        }

        return UserTrackUtils.fptToString(fptMap);
    }
}
