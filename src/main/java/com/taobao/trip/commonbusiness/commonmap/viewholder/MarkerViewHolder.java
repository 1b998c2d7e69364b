/*
 * Base for map marker holders: subclasses inflate view, fill the title, subtitle and icon fields,
 * and override the zoom and anchor hooks, which do nothing here and return null.
 */
package com.taobao.trip.commonbusiness.commonmap.viewholder;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class MarkerViewHolder {
    public Context mContext;
    public ViewGroup view;
    public TextView mTvSmallTitle;
    public TextView mSubTitle;
    public ImageView mIvIcon;

    public void zoomSize(boolean zoom) {
    }

    public Float[] getMarkerAnchor(boolean zoom) {
        return null;
    }
}
