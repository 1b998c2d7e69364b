/*
 * Page-tracker hook that refreshes the SSR preload groups when a page's spm is reported. The other
 * tracker callbacks do nothing, and the getters return null.
 */
package mivevan.android.unicorn.util;

import android.os.Bundle;

import mivevan.android.tracker.api.PageTracker;
import mivevan.android.tracker.api.TrackContext;
import mivevan.android.tracker.page.TrackUrlParams;
import mivevan.android.unicorn.ActWebviewActivity;
import mivevan.android.unicorn.urc.RequestManager;
import mivevan.android.unicorn.urc.jsruntime.JsRuntime;

import java.util.Map;

/**
 * 对比spm是否发生变化，刷新离线预加载节点
 */

public class PreloadSpmCheck implements PageTracker {


    @Override
    public void updatePageName(Object o, String s) {
    }

    @Override
    public void updatePageProperties(Object o, Map<String, String> map) {
    }

    @Override
    public void trackPageEnter(Object o, String s, Bundle bundle) {
    }

    @Override
    public void updateNextPageProperties(Map<String, String> map) {
    }

    @Override
    public Object getCurrentPageObject() {
        return null;
    }

    /**
     * Each spm update asks RequestManager.checkSSR to check again with the new spm. For
     * ActWebviewActivity pages it also tells JsRuntime the page was entered, and the cast needs
     * that activity to be a TrackUrlParams.
     */
    @Override
    public void updatePageSpmCnt(Object o, String s) {
        // 更新预加载分组
        RequestManager.getInstance().checkSSR(s);
        if (o instanceof ActWebviewActivity) {
            JsRuntime.getInstance().onPageEnter((TrackUrlParams) o);
        }
    }

    @Override
    public void pageSkip(Object o) {

    }

    @Override
    public void trackPageLeave(Object o) {

    }

    @Override
    public String getCurrentPageName() {
        return null;
    }

    @Override
    public void setTrackContext(TrackContext trackContext) {
    }

}
