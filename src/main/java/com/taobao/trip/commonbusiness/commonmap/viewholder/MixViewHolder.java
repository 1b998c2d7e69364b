/*
 * Builds a map marker from a mix layout whose custom view supplies the title, subtitle and icon.
 * The icon can be enlarged when zoomed, and new title and subtitle text is passed straight to the
 * custom view.
 */
package com.taobao.trip.commonbusiness.commonmap.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.commonmap.view.MixLeftRightMarkerView;
import com.taobao.trip.commonbusiness.utils.ScreenUtils;

import mivevan.android.context.StaticContext;

public class MixViewHolder extends MarkerViewHolder {

    MixLeftRightMarkerView markerView;

    public MixViewHolder(Context context) {
        // mContext is never set in this holder; zoomSize converts dp with the context from
        // StaticContext instead.
        view = (ViewGroup) View.inflate(context, R.layout.common_map_mix_marker_layout, null);
        markerView = view.findViewById(R.id.mix_marker_layout);
        mTvSmallTitle = markerView.getTitle();
        mIvIcon = markerView.getMapMixIcon();
        mSubTitle = markerView.getSubTtile();
    }

    @Override
    public void zoomSize(boolean zoom) {
        if (mIvIcon == null) {
            return;
        }
        // The cast requires the icon's params to be LinearLayout params; if none are set, a new
        // wrap-content object is used.
        LinearLayout.LayoutParams iconLp = (LinearLayout.LayoutParams) mIvIcon.getLayoutParams();
        if(iconLp == null) {
            iconLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // The zoomed icon is 35x41 dp and the normal icon is 24x28 dp (width x height), converted
        // to pixels on each call.
        if(zoom) {
            iconLp.height = ScreenUtils.dpToPx(StaticContext.context(), 41);
            iconLp.width = ScreenUtils.dpToPx(StaticContext.context(), 35);
        } else {
            iconLp.height = ScreenUtils.dpToPx(StaticContext.context(), 28);
            iconLp.width = ScreenUtils.dpToPx(StaticContext.context(), 24);

        }
        mIvIcon.setLayoutParams(iconLp);
    }

    public void resizeViewHolderWithContent(String content, String subTitle) {
        if (markerView != null) {
            markerView.setMarkerData(content, subTitle);
        }
    }

    @Override
    public Float[] getMarkerAnchor(boolean zoom) {
        if (zoom) {
            return new Float[]{0.1f, 1.f};
        } else {
            return new Float[]{0.1f, 1.f};
        }
    }
}
