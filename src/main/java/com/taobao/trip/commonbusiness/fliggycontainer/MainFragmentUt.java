/*
 * Builds user-tracking data for the main bottom tab bar: a click event when the tab changes, and
 * exposure events for a single tab. Click tracking keeps one piece of state, the previous tab id,
 * so the first call only records it and later calls join the previous tab's ABC prefix with a
 * digit for the new tab. The two static lookups map the five known tab ids to their position
 * strings and return null for any other id.
 */
package com.taobao.trip.commonbusiness.fliggycontainer;

import android.text.TextUtils;
import android.view.View;

import mivevan.android.uikit.bottomtabbar.BottomTabBarTab;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

public class MainFragmentUt {

    private static final String TAG = "MainFragmentUt";

    /**
     * Id passed on the last call with a non-empty id; stays empty until then, so the first such
     * call sends nothing.
     */
    private String mPreTabId;

    public void commitTabChangedUt(String newId, View v, Map<String, Map> bundles) {
        try {
            if (TextUtils.isEmpty(newId)) return;
            if (TextUtils.isEmpty(mPreTabId)) {
                mPreTabId = newId;
                return;
            }
            // The prefix comes from the tab being left, so it is read before mPreTabId is
            // overwritten; an unknown previous id still updates the field and then returns.
            String lastSpmAB = getSpmABC(mPreTabId);
            mPreTabId = newId;
            if (TextUtils.isEmpty(lastSpmAB)) return;

            String pageName = null;
            Map params = null;
            // Digits 1 to 5 follow Home, Destination, MessageCenter, Journey and Mine, and Mine
            // reports as "MyTrip"; any other id returns here with mPreTabId already set to it.
            if (TextUtils.equals(newId, "Home")) {
                lastSpmAB = lastSpmAB + "1";
                pageName = "Home";
                params = bundles.get("Home");
            } else if (TextUtils.equals(newId, "Destination")) {
                lastSpmAB = lastSpmAB + "2";
                params = bundles.get("Destination");
                pageName = "Destination";
            } else if (TextUtils.equals(newId, "MessageCenter")) {
                lastSpmAB = lastSpmAB + "3";
                params = bundles.get("MessageCenter");
                pageName = "MessageCenter";
            } else if (TextUtils.equals(newId, "Journey")) {
                lastSpmAB = lastSpmAB + "4";
                params = bundles.get("Journey");
                pageName = "Journey";
            } else if (TextUtils.equals(newId, "Mine")) {
                lastSpmAB = lastSpmAB + "5";
                params = bundles.get("Mine");
                pageName = "MyTrip";
            } else {
                return;
            }

            if (TextUtils.isEmpty(pageName)) return;
            String spmCnt = "";
            // A bundle adds "x" and a visible badge adds "p", which replaces spmCnt; e.g. Home to
            // Mine with a bundle and a badge gives Home's ABC + "5xp" and spmCnt "p".
            if (params != null) {
                lastSpmAB = lastSpmAB + "x";
                spmCnt = "x";
            }
            if (v instanceof BottomTabBarTab) {
                BottomTabBarTab itemView = (BottomTabBarTab) v;
                if (itemView != null && itemView.getBadgePointView().getVisibility() == View.VISIBLE) {
                    lastSpmAB = lastSpmAB + "p";
                    spmCnt = "p";
                }
            }
            // A tab without a bundle still uploads an empty map, so the tracker never receives
            // null params.
            if (params == null) {
                params = new HashMap();
            }
            UniApi.getUserTracker().uploadClickProps(v, pageName, params, lastSpmAB);
            UniApi.getUserTracker().setTriggerName(pageName);
            // mPreTabId now holds newId, so the event is named after the tab switched to, e.g.
            // "Tab_Click_Mine_p".
            UniApi.getUserTracker().trackCommitEvent("Tab_Click_" + mPreTabId + "_" + spmCnt, null, params);
        } catch (Exception e) {
            // Any failure is logged at info level and swallowed, so tab switching is never
            // interrupted.
            UniApi.getLogger().i("MainFragment", "" + e.getMessage());
        }
    }

    /**
     * 曝光Tab，带红点时追加 default_red_spot
     */
    public static void exposeTab(String tabTag, View view) {
        try {
            if (TextUtils.isEmpty(tabTag))
                return;
            // The position is the tab's own ABC plus "default", or "default_red_spot" when the
            // badge is visible; ids without a prefix report nothing.
            String lastSpmABC = getSpmABC(tabTag);
            if (TextUtils.isEmpty(lastSpmABC))
                return;
            boolean hasRedSpot = false;
            if (view instanceof BottomTabBarTab) {
                BottomTabBarTab itemView = (BottomTabBarTab) view;
                if (itemView.getBadgePointView().getVisibility() == View.VISIBLE) {
                    hasRedSpot = true;
                }
            }
            String p = hasRedSpot ? "default_red_spot" : "default";
            lastSpmABC = lastSpmABC + p;
            UniApi.getUserTracker().trackExposure(lastSpmABC, "Page_Home", tabTag, null);
        } catch (Exception e) {
            UniApi.getLogger().e("MainFragment", e);
        }
    }

    /**
     * Tab曝光ABC位
     */
    public static String getSpmABC(String st) {
        // Each result ends with a dot so callers can append the last segment; null and unknown ids
        // give null.
        if (TextUtils.equals(st, "Home")) {
            return "181.9476855.8228663.";
        } else if (TextUtils.equals(st, "Destination")) {
            return "181.9406239.8247257.";
        } else if (TextUtils.equals(st, "Journey")) {
            return "181.8127507.8247082.";
        } else if (TextUtils.equals(st, "Mine")) {
            return "181.8844147.8245715.";
        } else if (TextUtils.equals(st, "MessageCenter")) {
            return "181.8950250.8245716.";
        }
        return null;
    }

    /**
     * Tab曝光AB位
     */
    public static String getSpmAB(String st) {
        // Same first two segments as getSpmABC, without the third; neither method in this file
        // calls it.
        if (TextUtils.equals(st, "Home")) {
            return "181.9476855.";
        } else if (TextUtils.equals(st, "Destination")) {
            return "181.9406239.";
        } else if (TextUtils.equals(st, "Journey")) {
            return "181.8127507.";
        } else if (TextUtils.equals(st, "Mine")) {
            return "181.8844147.";
        } else if (TextUtils.equals(st, "MessageCenter")) {
            return "181.8950250.";
        }
        return null;
    }
}
