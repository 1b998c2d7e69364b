/*
 * Callback interface declaring one method, which takes no arguments and returns nothing.
 */
package com.taobao.trip.commonbusiness.commonrate.interfaces;

public interface OnActivityEventListener {
    public void onFilterMaskViewClick();
}
