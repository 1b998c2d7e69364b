/*
 * Wraps the stubbed trip title layout: a left text view, a right text view and a centre icon-font
 * view. initUI looks up all three views in the parent layout. Each getter calls the inherited
 * init() before returning its view, so callers never have to run init themselves.
 */
package com.zenvelix.commonui.navbar.components.title;

import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.taobao.btrip.R;
import com.taobao.trip.commonui.widget.IconFontTextView;

class TitleTripTypeHolder extends AbstractTitleHolder {

    private TextView mTripLeftTitleView;
    private TextView mTripRightTitleView;
    private IconFontTextView mTripCenterView;

    TitleTripTypeHolder(ViewStub viewStub) {
        super(viewStub);
    }

    @Override
    void initUI(ViewGroup parentLayout) {
        mTripLeftTitleView = parentLayout.findViewById(R.id.commonui_titlebar_component_title_trip_left);
        mTripRightTitleView = parentLayout.findViewById(R.id.commonui_titlebar_component_title_trip_right);
        mTripCenterView =
                parentLayout.findViewById(R.id.commonui_titlebar_component_title_trip_center);
    }

    public TextView getTripLeftTitleView() {
        init();
        return mTripLeftTitleView;
    }

    public TextView getTripRightTitleView() {
        init();
        return mTripRightTitleView;
    }

    public IconFontTextView getTripCenterView() {
        init();
        return mTripCenterView;
    }
}
