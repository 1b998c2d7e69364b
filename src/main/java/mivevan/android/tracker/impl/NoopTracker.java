/*
 * Implements every UserTracker method as a no-op: void reporting calls have empty bodies, lookups
 * return null, and the boolean fpt writers return false, so code holding it as its tracker records
 * nothing and reads nothing back. Nothing is stored between calls, so a setter followed by its
 * getter, such as setTriggerName then getTriggerName, still yields null. Callers using it must
 * tolerate null page objects, names, spm strings and contexts.
 */
package mivevan.android.tracker.impl;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import mivevan.android.tracker.UserTracker;
import mivevan.android.tracker.api.OtherTracker;
import mivevan.android.tracker.api.TrackContext;

import java.util.Map;
import java.util.Properties;

public class NoopTracker implements UserTracker{
    /**
     * Page entry is ignored, so getCurrentPageObject and getCurrentPageName never gain a value to
     * return.
     */
    @Override
    public void trackPageEnter(Object page, String pageName, Bundle bundle) {

    }

    @Override
    public void trackPagePerformance(String pageName, long duration) {

    }

    @Override
    public void trackPageLeave(Object page) {

    }

    @Override
    public void updatePageName(Object page, String pageName) {

    }

    @Override
    public void updatePageProperties(Object page, Map<String, String> properties) {

    }

    @Override
    public void pageSkip(Object page) {

    }

    @Override
    public void updateNextPageProperties(Map<String, String> properties) {

    }

    @Override
    public Object getCurrentPageObject() {
        // Returns null because no page is ever recorded as current.
        return null;
    }

    @Override
    public String getCurrentPageName() {
        return null;
    }

    @Override
    public void trackCtrlClickWithoutSpmCache(String pageSpmCnt, String ctrlSpmCd, Map<String, String> properties) {

    }

    @Override
    public void trackCtrlClickedOnPage(String pageSpmCnt, String ctrlSpmCd, String pageName, Map<String, String> properties) {

    }

    @Override
    public void uploadClickProps(View view, String ctrlId, Map<String, String> properties, String pageName) {

    }

    @Override
    public void uploadClickPropsWithSpmCD(View view, String spmCD, Map<String, String> properties, String pageName, String eventId) {

    }

    @Override
    public void trackExposure(String pageSpmCnt, View view, String pageName, String eventId, Map<String, String> properties) {

    }

    @Override
    public void trackExposure(String pageSpmCnt, String pageName, String eventId, Map<String, String> properties) {

    }

    @Override
    public void refreshExposureData() {

    }

    @Override
    public void trackExposure(String pageSpmCnt, View view, Map<String, String> properties) {

    }

    @Override
    public void trackExposureEventForH5(String url, String eventId, Map<String, String> properties) {

    }

    @Override
    public boolean setFpt(Object object, String key, String value) {
        // Returns false to signal the fpt was not stored; a later getFpt for the same page and key
        // still returns null.
        return false;
    }

    @Override
    public boolean setNextPageFpt(String nextPageName, String nextPageFpt) {
        // Also false, since no next-page fpt is kept.
        return false;
    }

    @Override
    public String getFpt(Object object, String key) {
        return null;
    }

    @Override
    public boolean deleteFpt(Object object, String key, String value) {
        // False, since there was never an fpt to delete.
        return false;
    }

    @Override
    public String getFptCore(Object object) {
        return null;
    }

    @Override
    public String mergeFpt(Object object, String key, String value) {
        // No merge happens and the incoming fpt is not echoed back; callers get null.
        return null;
    }

    @Override
    public void trackPayResult(String orderid, boolean result) {

    }

    @Override
    public void trackCreateOrderResult(String orderid, boolean result) {

    }

    @Override
    public String getTriggerName() {
        // Null even after setTriggerName, which discards its argument; the sub and third trigger
        // names behave the same way.
        return null;
    }

    @Override
    public void setTriggerName(String triggerName) {

    }

    @Override
    public String getSubTriggerName() {
        return null;
    }

    @Override
    public void setSubTriggerName(String subTriggerName) {

    }

    @Override
    public String getThirdTriggerName() {
        return null;
    }

    @Override
    public void setThirdTriggerName(String thirdTriggerName) {

    }

    @Override
    public void updatePageLinkSpm(Object object) {

    }

    /**
     * The spmCnt is not attached to the page object.
     */
    @Override
    public void updatePageSpmCnt(Object object, String pageSpmCnt) {

    }

    @Override
    public void updateSessionProperties(Properties properties) {

    }

    /**
     * The error is not reported and the Throwable is neither logged nor rethrown.
     */
    @Override
    public void trackErrorCode(String errorCode, String errorMes, Map<String, String> args, Throwable e) {

    }

    @Override
    public void trackErrorWithAlarm(String errorCode, String errorMes, String pageName, Map<String, String> args) {

    }

    @Override
    public void trackCommitEvent(String commitEvent, String pageSpmCnt, Map<String, String> values) {

    }

    @Override
    public String getSpmWithSpmCD(String pageSpmCnt, String spmCD) {
        // No spm is composed from the page spmCnt and control spmCD; callers get null.
        return null;
    }

    @Override
    public void bindSpmForDataBoard(View view, String spmUrl) {

    }

    @Override
    public void trackEventSinceNav(Object page, String eventId) {

    }

    @Override
    public void trackFragmentChange(Fragment fromPage, Fragment toPage) {

    }

    @Override
    public void onTabContainerLeave() {

    }

    @Override
    public void updateFragmentFpt(Fragment fromPage, Fragment nextPage) {

    }

    @Override
    public void trackTabChange(String fromFragment, String toFragment) {

    }

    /**
     * The level is ignored, so a FATAL trace is dropped just like an EVENT one.
     */
    @Override
    public void fitrace(String tag, String event, OtherTracker.FItraceLevel fItraceLevel) {

    }

    @Override
    public void fitraceCustomEvent(int eventId, String arg, Map<? extends String, ? extends Object> argsMap) {

    }

    /**
     * The context is discarded, which is why getTrackerContext returns null even after this call.
     */
    @Override
    public void setTrackContext(TrackContext context) {

    }

    @Override
    public TrackContext getTrackerContext() {
        return null;
    }

    @Override
    public void trackAPlusData(Object page, Map<String, String> args) {

    }

    /**
     * The raw commit event and its properties are dropped like every other report here.
     */
    @Override
    public void trackOriginalCommitEvent(String eventName, int mtCommitEvent, String s, String s1, String s2, Map<String, String> buildProperties) {

    }
}
