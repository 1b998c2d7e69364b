/*
 * Three-part title variant: once its stub is inflated, it keeps a left text, a right text and a
 * centre icon-font view placed between them. Each getter runs init() first, so asking for any one
 * of the three views inflates the layout and looks up all three at once.
 */
package mivevan.android.navbar.impl.components.title;

import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.taobao.btrip.R;

import mivevan.android.uikit.iconfont.IconFontTextView;

class TitleTripTypeHolder extends AbstractTitleHolder {

    private TextView mTripLeftTitleView;
    private TextView mTripRightTitleView;
    private IconFontTextView mTripCenterView;

    TitleTripTypeHolder(ViewStub viewStub) {
        super(viewStub);
    }

    @Override
    void initUI(ViewGroup layout) {
        mTripLeftTitleView = layout.findViewById(R.id.mivevan_titlebar_component_title_trip_left);
        mTripRightTitleView = layout.findViewById(R.id.mivevan_titlebar_component_title_trip_right);
        mTripCenterView = layout.findViewById(R.id.mivevan_titlebar_component_title_trip_center);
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
