/*
 * Turns page enter, leave and property-update events into behavior tracking calls, keyed by a page
 * id cut down from an spm string. trackPageEnter records that id as the current page scene in
 * RealTimeStrategy and ignores a repeated enter for the same id until trackPageLeave clears it. A
 * property update that arrives without a page id is stashed under its "spm-cnt" value and replayed
 * on the next enter whose id matches. Each public method logs and swallows any exception.
 */
package com.taobao.trip.common.app.realtimedata.behaviorTrack;

import android.text.TextUtils;

import com.taobao.android.behavir.BehaviR;
import com.taobao.trip.common.app.realtimedata.RealTimeStrategy;

import mivevan.android.uniapi.UniApi;

import java.util.Map;

/**
 * user action  for page enter/leave
 */
public class BehaviorPageTracker {

    private static final String TAG = "BehaviorPageTracker";

    private long mStartTime;
    private long mEndTime;
    /**
     * Page id and args of a property update that came before its page was entered; empty or null
     * while nothing is stashed.
     */
    private String stashSpm = "";
    private Map<String, String> stashArgs = null;

    public BehaviorPageTracker() {

    }

    private String getPageScene(Object page) {
        if (page instanceof BehaviorParams) {
            return ((BehaviorParams) page).getPageScene();
        } else {
            return "";
        }
    }

    private String getPageBizId(Object page) {
        if (page instanceof BehaviorParams) {
            return ((BehaviorParams) page).getPageBizId();
        } else {
            return "";
        }
    }

    private String[] getPageBizArgs(Object page) {
        if (page instanceof BehaviorParams) {
            return ((BehaviorParams) page).getPageBizArgs();
        }
        return null;
    }

    public void trackPageEnter(Object page, String pageScene, String pageBizId, Map bizArgs) {
        try {
            pageBizId = formatSpm(pageBizId);
            // An enter whose cut-down id equals the current page scene is ignored, so a page
            // reported twice in a row is counted once. The raw bizArgs map selects the Map
            // overload of commitPageEnter.
            if (!TextUtils.isEmpty(pageBizId) && !TextUtils.equals(pageBizId, RealTimeStrategy.getInstance().getCurPageScene())) {
                BehaviorUserTrack.commitPageEnter(pageBizId, pageBizId, page, bizArgs);
                RealTimeStrategy.getInstance().setCurPageScene(pageBizId);

                // The stash is replayed only when it belongs to this page. Because stashSpm is
                // non-empty here, the call takes the updateScene branch and cannot re-stash.
                if (!TextUtils.isEmpty(stashSpm) && pageBizId.equals(stashSpm)) {
                    trackBehaviorUpdatePageProperties(page, stashSpm, stashArgs);
                }
                // The stash is cleared on every accepted enter, whether or not it matched, so it
                // never carries over to a later page.
                stashSpm = "";
                stashArgs = null;
            }
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e.getMessage());
        }
    }

    public void trackPageLeave(Object page, String pageScene, String pageBizId, Map args) {
        try {
            pageBizId = formatSpm(pageBizId);
            if (!TextUtils.isEmpty(pageBizId)) {
                BehaviorUserTrack.commitPageLeave(pageBizId, pageBizId, page, args);
                // Clearing the current scene lets the same page be entered again afterwards.
                RealTimeStrategy.getInstance().setCurPageScene(null);
            }
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e.getMessage());
        }
    }

    public void trackBehaviorUpdatePageProperties(Object page, String pageBizId, Map<String, String> args) {
        try {
            if (!TextUtils.isEmpty(pageBizId)) {
                pageBizId = formatSpm(pageBizId);
                BehaviR.getInstance().updateScene(pageBizId, page, args);
            } else if (args != null) {
                stashSpm = formatSpm(args.get("spm-cnt"));
                stashArgs = args;
            }
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, e.getMessage());
        }
    }

    /**
     * 从spm中解析出pageScene
     */
    private String formatSpm(String spm) {
        if (!TextUtils.isEmpty(spm)) {
            // Keeps the text before the fourth dot, so "a.b.c.d.e" becomes "a.b.c.d". A value like
            // "a.b.c", or a null or empty value, is returned unchanged.
            for (int i = 0, cnt = 0; i < spm.length(); i++) {
                if ('.' == spm.charAt(i) && ++cnt >= 4) {
                    spm = spm.substring(0, i);
                    break;
                }
            }
        }
        return spm;
    }

}
