/*
 * A callback with one no-argument method, called when a filter is selected.
 */
package com.taobao.trip.commonbusiness.commonrate.adapter;

public interface OnFilterSelectedListener {
    void onFilterSelected();
}
