package com.taobao.trip.commonbusiness.commonpublisher.interfaces;

/**
 * Told when a form plugin gets input from the user, or when its data is deleted.
 */
public interface OnDataChangedListener {
    void onGetUserData();

    void onDataBeDeleted();
}
