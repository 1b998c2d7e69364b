/*
 * Records a click-tracking event each time the bottom tab bar switches tabs. commitTabChangedUt
 * remembers the last tab id in mPreTabId between calls. The event's spm code is built from the
 * prefix of the tab being left, from getSpmABC, plus a digit for the tab being entered. The code
 * may then gain an "x" when extra args exist for that tab and a "p" when the tab's badge point is
 * showing. Any exception is logged and swallowed, so a tab switch never fails because of tracking.
 */
package mivevan.android.launcher.home.fliggycontainer;

import android.text.TextUtils;
import android.view.View;

import mivevan.android.getit.GetIt;
import mivevan.android.logger.Logger;
import mivevan.android.tracker.UserTracker;
import mivevan.android.uikit.bottomtabbar.BottomTabBarTab;

import java.util.HashMap;
import java.util.Map;

public class MainFragmentUt {
    private static final String TAG = "MainFragmentUt";
    /**
     * Id of the tab seen on the previous call; null until the first non-empty tab id arrives.
     */
    private String mPreTabId;

    public void commitTabChangedUt(String tabId, View view, Map<String, Map> argsMap) {
        try {
            if (TextUtils.isEmpty(tabId))
                return;
            String spm;
            String trackName = null;
            // The first call after construction only remembers the tab, because there is no
            // previous tab to build the prefix from.
            if (TextUtils.isEmpty(mPreTabId)) {
                mPreTabId = tabId;
                return;
            }
            // The prefix comes from the tab being left, not the one entered. mPreTabId is updated
            // before the null check, so an unknown previous id is still replaced and the next
            // switch can be tracked.
            String prespmAB = getSpmABC(mPreTabId);
            mPreTabId = tabId;
            if (TextUtils.isEmpty(prespmAB))
                return;

            // A null argsMap throws a NullPointerException in the branch below, which the catch
            // block logs.
            Map args = null;
            if (TextUtils.equals(tabId, "Home")) {
                // Example: leaving Home for Destination gives "181.9476855.8228663." plus "2", so
                // the code is "181.9476855.8228663.2".
                spm = prespmAB + "1";
                trackName = "Home";
                args = argsMap.get("Home");
            } else if (TextUtils.equals(tabId, "Destination")) {
                spm = prespmAB + "2";
                trackName = "Destination";
                args = argsMap.get("Destination");
            } else if (TextUtils.equals(tabId, "MessageCenter")) {
                spm = prespmAB + "3";
                trackName = "MessageCenter";
                args = argsMap.get("MessageCenter");
            } else if (TextUtils.equals(tabId, "Journey")) {
                spm = prespmAB + "4";
                args = argsMap.get("Journey");
                trackName = "Journey";
            } else if (TextUtils.equals(tabId, "Mine")) {
                spm = prespmAB + "5";
                // The Mine tab is tracked under the name "MyTrip", not under its tab id.
                trackName = "MyTrip";
                args = argsMap.get("Mine");
            } else {
                return;
            }

            if (TextUtils.isEmpty(trackName))
                return;

            if (args != null) {
                // The suffixes are added in a fixed order, "x" before "p", so a tab with args and
                // a visible badge ends in "xp", for example "...2xp".
                spm = spm + "x";
            }
            if (view instanceof BottomTabBarTab) {
                BottomTabBarTab tab = (BottomTabBarTab) view;
                if (tab != null && tab.getBadgePointView().getVisibility() == View.VISIBLE) {
                    spm = spm + "p";
                }
            }
            if (args == null) {
                // The tracker always gets a map, which is empty when no args were registered for
                // the tab.
                args = new HashMap();
            }
            GetIt.get(UserTracker.class).uploadClickProps(view, trackName, args, spm);
            GetIt.get(UserTracker.class).setTriggerName(trackName);
        } catch (Exception e) {
            GetIt.get(Logger.class).i("MainFragment", "" + e.getMessage());
        }
    }

    /**
     * Maps a tab id to its three-segment spm prefix, with a trailing dot so that one digit can be
     * appended. Unknown ids return null, and commitTabChangedUt then drops the event.
     */
    public static String getSpmABC(String tabId) {
        if (TextUtils.equals(tabId, "Home")) {
            return "181.9476855.8228663.";
        } else if (TextUtils.equals(tabId, "Destination")) {
            return "181.9406239.8247257.";
        } else if (TextUtils.equals(tabId, "Journey")) {
            return "181.8127507.8247082.";
        } else if (TextUtils.equals(tabId, "Mine")) {
            return "181.8844147.8245715.";
        } else if (TextUtils.equals(tabId, "MessageCenter")) {
            return "181.8950250.8245716.";
        } else {
            return null;
        }
    }

    /**
     * Returns the first two segments of the same prefixes as getSpmABC, again with a trailing dot,
     * or null for an unknown id.
     */
    public static String getSpmAB(String tabId) {
        if (TextUtils.equals(tabId, "Home")) {
            return "181.9476855.";
        } else if (TextUtils.equals(tabId, "Destination")) {
            return "181.9406239.";
        } else if (TextUtils.equals(tabId, "Journey")) {
            return "181.8127507.";
        } else if (TextUtils.equals(tabId, "Mine")) {
            return "181.8844147.";
        } else if (TextUtils.equals(tabId, "MessageCenter")) {
            return "181.8950250.";
        } else {
            return null;
        }
    }
}
