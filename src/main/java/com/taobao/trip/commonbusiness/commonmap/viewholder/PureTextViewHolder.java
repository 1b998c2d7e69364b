/*
 * Builds a text-only marker made of a title and an arrow image, anchored at x 0.5, y 1. Zooming
 * swaps both to the yellow drawables, and unzooming swaps them back to the white ones.
 */
package com.taobao.trip.commonbusiness.commonmap.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.btrip.R;

public class PureTextViewHolder extends MarkerViewHolder {
    private ImageView markerArrow;
    public PureTextViewHolder(Context context) {
        view = (ViewGroup) View.inflate(context, R.layout.common_map_text_marker_layout, null);
        mTvSmallTitle = (TextView) view.findViewById(R.id.map_text_marker_title);
        markerArrow = (ImageView) view.findViewById(R.id.map_text_marker_arrow);
    }

    /**
     * Only the drawables change here; sizes stay as the layout defines them.
     */
    @Override
    public void zoomSize(boolean zoom) {
        if (zoom) {
            markerArrow.setImageResource(R.drawable.map_yellow_arrow);
            mTvSmallTitle.setBackgroundResource(R.drawable.map_bg_text_yellow);
        } else {
            markerArrow.setImageResource(R.drawable.map_white_arrow);
            mTvSmallTitle.setBackgroundResource(R.drawable.map_bg_text_white);
        }
    }

    @Override
    public Float[] getMarkerAnchor(boolean zoom) {
        return new Float[] {0.5f, 1f};
    }
}
