/*
 * Builds the default map marker, an icon with a title anchored at its center. When zoomed the icon
 * grows, and its LinearLayout parent is resized to twice the icon's height.
 */
package com.taobao.trip.commonbusiness.commonmap.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.utils.ScreenUtils;

import mivevan.android.context.StaticContext;

public class NormalViewHolder extends MarkerViewHolder {
    public NormalViewHolder(Context context) {
        mContext = context;
        view = (ViewGroup) View.inflate(mContext, R.layout.destination_map_normal_marker, null);
        mIvIcon = (ImageView) view.findViewById(R.id.common_map_normal_marker_icon);
        mTvSmallTitle = (TextView) view.findViewById(R.id.common_map_normal_marker_title);
    }

    @Override
    public Float[] getMarkerAnchor(boolean zoom) {
        return new Float[] {0.5f, 0.5f};
    }

    @Override
    public void zoomSize(boolean zoom) {
        if(mIvIcon==null)
            return;
        LinearLayout.LayoutParams iconLp=(LinearLayout.LayoutParams) mIvIcon.getLayoutParams();
        // Both casts require the icon to sit directly in a LinearLayout, and the parent is not
        // null-checked, so the icon must already be attached.
        LinearLayout parent = (LinearLayout) mIvIcon.getParent();

        ViewGroup.LayoutParams parentLP = parent.getLayoutParams();
        if (parentLP == null) {
            parentLP = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        if(iconLp == null) {
            iconLp=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // The sizes match the mix marker: 35x41 dp when zoomed and 24x28 dp otherwise.
        if(zoom) {
            iconLp.height= ScreenUtils.dpToPx(StaticContext.context(), 41);
            iconLp.width= ScreenUtils.dpToPx(StaticContext.context(), 35);
        } else {
            iconLp.height = ScreenUtils.dpToPx(StaticContext.context(), 28);
            iconLp.width = ScreenUtils.dpToPx(StaticContext.context(), 24);
        }

        // Only the parent's height changes: 82 dp when zoomed and 56 dp otherwise. The parent's
        // width is left as it was.
        parentLP.height = iconLp.height * 2;
        mIvIcon.setLayoutParams(iconLp);
        parent.setLayoutParams(parentLP);
    }

}
