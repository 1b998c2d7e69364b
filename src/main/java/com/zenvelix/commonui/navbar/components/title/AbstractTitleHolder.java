/*
 * Inflates a title layout from a ViewStub only when it is first accessed. Every getter and show
 * call init first; hide does not, so hiding never inflates. On its first successful run, init
 * inflates the layout, looks up the left and right icon views, sets the layout GONE, and then
 * passes it to the subclass's initUI. If there is no stub, nothing is built, the getters return
 * null, and init tries again on the next call.
 */
package com.zenvelix.commonui.navbar.components.title;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.taobao.btrip.R;
import com.taobao.trip.commonui.widget.IconFontTextView;

abstract class AbstractTitleHolder {

    private static final String TAG = "AbstractTitleHolder";

    private ViewGroup mLayout;

    private ViewStub mViewStub;

    private IconFontTextView mLeftIconView;
    private IconFontTextView mRightIconView;

    /**
     * Only stored here; nothing in this class reads it except the getter.
     */
    private boolean disableThemeWhenOffsetStart = false;

    AbstractTitleHolder(ViewStub viewStub) {
        mViewStub = viewStub;
    }

    abstract void initUI(ViewGroup layout);

    protected final void init() {
        // The null check makes init run once, which matters because a ViewStub can be inflated
        // only once.
        if (mLayout == null) {
            if (mViewStub != null) {
                mLayout = (ViewGroup) mViewStub.inflate();
            }
            if (mLayout == null) {
                return;
            }
            mLeftIconView = mLayout.findViewById(R.id.commonui_titlebar_component_title_left_icon);
            mRightIconView = mLayout.findViewById(R.id.commonui_titlebar_component_title_right_icon);
            // The layout starts hidden so that only show() makes it visible; initUI runs after the
            // icon views have been found.
            mLayout.setVisibility(View.GONE);
            initUI(mLayout);
        }
    }

    public IconFontTextView getLeftIconView() {
        init();
        return mLeftIconView;
    }

    public IconFontTextView getRightIconView() {
        init();
        return mRightIconView;
    }

    public ViewGroup getView() {
        init();
        return mLayout;
    }

    public final void show() {
        init();
        mLayout.setVisibility(View.VISIBLE);
    }

    public final void hide() {
        // The layout is not inflated just to hide it; if it was never built, this does nothing.
        if (mLayout != null){
            mLayout.setVisibility(View.GONE);
        }
    }

    public void setDisableThemeWhenOffsetStart(boolean disableThemeWhenOffsetStart) {
        this.disableThemeWhenOffsetStart = disableThemeWhenOffsetStart;
    }

    public boolean isDisableThemeWhenOffsetStart() {
        return disableThemeWhenOffsetStart;
    }
}
