/*
 * Implements the tracker interface by forwarding only the two fitrace calls to FlutterUtil, which
 * broadcasts them to the Dart side. Every other method does nothing, and the getters return an
 * empty string. Trigger names passed to the setters are therefore not kept.
 */
package com.taobao.trip.flutter.utils;

import android.view.View;

import mivevan.android.tracker.api.OtherTracker;
import mivevan.android.tracker.api.TrackContext;

import java.util.Map;
import java.util.Properties;

public class FItraceOtherTrackerImpl implements OtherTracker {
    @Override
    public void bindSpmForDataBoard(View view, String s) {

    }

    @Override
    public void trackEventSinceNav(Object o, String s) {

    }

    @Override
    public void trackPayResult(String s, boolean b) {

    }

    @Override
    public void trackCreateOrderResult(String s, boolean b) {

    }

    @Override
    public void fitrace(String message, String info, FItraceLevel level) {
        // A missing level falls back to EVENT so getValue can be called.
        if (level == null) {
            level = FItraceLevel.EVENT;
        }
        // Only the level's integer value crosses over, and FlutterUtil sends it to Dart as a
        // string.
        FlutterUtil.fitrace(message, info, level.getValue());
    }

    @Override
    public void fitraceCustomEvent(int eventId, String arg, Map<? extends String, ?> params) {
        // Passed through unchanged; FlutterUtil drops the event when eventId is 0 or arg is null.
        FlutterUtil.fitraceCustomEvent(eventId, arg, params);
    }

    @Override
    public void setTrackContext(TrackContext trackContext) {

    }

    @Override
    public void trackCommitEvent(String s, String s1, Map<String, String> map) {

    }

    @Override
    public void setTriggerName(String s) {

    }

    @Override
    public void setSubTriggerName(String s) {

    }

    @Override
    public void setThirdTriggerName(String s) {

    }

    @Override
    public String getTriggerName() {
        // Setters store nothing, so this never returns what setTriggerName received.
        return "";
    }

    @Override
    public String getSubTriggerName() {
        return "";
    }

    @Override
    public String getThirdTriggerName() {
        return "";
    }

    @Override
    public void trackAPlusData(Object o, Map<String, String> map) {

    }

    @Override
    public void trackErrorWithAlarm(String s, String s1, String s2, Map<String, String> map) {

    }

    @Override
    public void trackErrorCode(String s, String s1, Map<String, String> map, Throwable throwable) {

    }

    @Override
    public String getSpmWithSpmCD(String s, String s1) {
        return "";
    }

    @Override
    public void updatePageLinkSpm(Object o) {

    }

    @Override
    public void updateSessionProperties(Properties properties) {

    }

    @Override
    public void trackPagePerformance(String s, long l) {

    }
}
