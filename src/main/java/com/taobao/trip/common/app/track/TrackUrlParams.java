/*
 * Extends the page tracking parameters with the URL of the page currently shown.
 */
package com.taobao.trip.common.app.track;

public interface TrackUrlParams extends mivevan.android.tracker.page.TrackParams {

    String getCurrentUrl();
}
