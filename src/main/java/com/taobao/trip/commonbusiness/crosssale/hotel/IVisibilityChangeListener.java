/*
 * Told which view changed and whether it is now shown.
 */
package com.taobao.trip.commonbusiness.crosssale.hotel;

import android.view.View;

public interface IVisibilityChangeListener {
    void onVisibilityChanged(View view, boolean isShown);
}
