/*
 * Callback receiving the chosen travel-type TextView and its integer type code.
 */
package com.taobao.trip.commonbusiness.commonpublisher.interfaces;

import android.widget.TextView;

public interface OnTravelTypeSelectListener {

    void onTravelTypeSelect(TextView travelTypeView, int type);
}
