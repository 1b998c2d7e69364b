/*
 * Hooks run before search, date and city clicks, plus a track-args source.
 */
package com.taobao.trip.commonbusiness.crosssale.hotel;

import android.view.View;

public interface IMiniSearchClickCallback {

    void beforeSearchClick(View view);

    void beforeDateClick(View view);

    void beforeCityClick(View view);

    String getTrackArgs();
}
