/*
 * PageTracker whose only working method is updatePageSpmCnt. That method resolves the Activity
 * behind a page object, reports url, page sign, object hash and spm-cnt to TripUserScenesManager,
 * then broadcasts the spm-cnt through SpmLifecycleManager. Every other method does nothing or
 * returns an empty name or a null page object.
 */
package mivevan.android.tracker.spm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import mivevan.android.router.ZenvelixPage;
import mivevan.android.router.ZenvelixPageGroup;
import mivevan.android.tracker.InitUserTrackerTask;
import mivevan.android.tracker.api.PageTracker;
import mivevan.android.tracker.api.TrackContext;
import mivevan.android.userscenes.TripUserScenesManager;

import java.util.Map;
import java.util.Stack;

public class SpmLifecycleNotifyImpl implements PageTracker {
    @Override
    public void updatePageSpmCnt(Object curPageObj, String cnt) {
        Activity pageActivity = null;
        // With the inner router a page group resolves to the host Activity of its top page, and a
        // single page to its host; the group's stack must be non-empty, since Stack.peek throws
        // otherwise. Without the inner router only an Activity counts.
        if (InitUserTrackerTask.enableInnerRouter()) {
            if (curPageObj instanceof ZenvelixPageGroup) {
                Stack<ZenvelixPage> pages = ((ZenvelixPageGroup) curPageObj).getPageStack();
                ZenvelixPage page = pages.peek();
                pageActivity = page.getHostActivity();
            } else if (curPageObj instanceof ZenvelixPage) {
                pageActivity = ((ZenvelixPage) curPageObj).getHostActivity();
            } else if (curPageObj instanceof Activity) {
                pageActivity = (Activity) curPageObj;
            }
        } else {
            if (curPageObj instanceof Activity) {
                pageActivity = (Activity) curPageObj;
            }
        }

        if (pageActivity != null) {
            String curUrl = null;
            String pageSign = null;
            // url and page sign are read only for an Activity or a single ZenvelixPage; for a page
            // group both stay null.
            if (curPageObj instanceof Activity) {
                Intent intent = pageActivity.getIntent();
                curUrl = intent.getDataString();
                pageSign = intent.getStringExtra("_fli_page_sign");
            } else if (curPageObj instanceof ZenvelixPage) {
                ZenvelixPage page = (ZenvelixPage) curPageObj;
                curUrl = page.getPageParams().getString("url");
                pageSign = page.getPageParams().getString("_fli_page_sign");
            }

            // The scene trigger runs only when an Activity was found, with the page object's
            // hashCode passed as its key.
            TripUserScenesManager.instance().triggerPageSpmSet(curUrl, pageSign, curPageObj.hashCode(), cnt);
        }
        // Listeners are notified even when no Activity was resolved, and then receive null for it.
        SpmLifecycleManager.getInstance().notifySpmUpdate(pageActivity, cnt);
    }

    @Override
    public String getCurrentPageName() {
        // This tracker keeps no page state, so name and page object are an empty string and null.
        return "";
    }

    @Override
    public Object getCurrentPageObject() {
        return null;
    }

    @Override
    public void pageSkip(Object pageObject) {

    }

    @Override
    public void setTrackContext(TrackContext context) {

    }

    @Override
    public void trackPageEnter(Object pageObject, String pageName, Bundle bundle) {

    }

    @Override
    public void trackPageLeave(Object pageObject) {

    }

    @Override
    public void updateNextPageProperties(Map<String, String> properties) {

    }

    @Override
    public void updatePageProperties(Object pageObject, Map<String, String> pageProperties) {

    }

    @Override
    public void updatePageName(Object pageObject, String pageName) {

    }
}
