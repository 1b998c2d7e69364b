/*
 * Lazily inflates one title variant from a ViewStub the first time any getter or show() needs it,
 * then looks up the left and right icon views that every variant has and passes the new layout to
 * the subclass through initUI. Every public getter calls init() first, so callers may ask for
 * views in any order. hide() does nothing until the layout exists. The holder also stores a
 * disable-theme flag that is set from outside.
 */
package mivevan.android.navbar.impl.components.title;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.taobao.btrip.R;

import mivevan.android.uikit.iconfont.IconFontTextView;

abstract class AbstractTitleHolder {
    private static final String TAG = "AbstractTitleHolder";
    private ViewStub mViewStub;
    private ViewGroup mLayout;
    private IconFontTextView mLeftIconView;
    private IconFontTextView mRightIconView;

    private boolean disableThemeWhenOffsetStart = false;

    AbstractTitleHolder(ViewStub viewStub) {
        mViewStub = viewStub;
    }

    protected final void init() {
        if (mLayout == null) {
            if (mViewStub != null) {
                mLayout = (ViewGroup) mViewStub.inflate();
            }
            // With no stub the layout stays null, so the getters return null and init() tries
            // again on each later call.
            if (mLayout == null) {
                return;
            }
            mLeftIconView = mLayout
                .findViewById(R.id.mivevan_titlebar_component_title_left_icon);
            mRightIconView = mLayout
                .findViewById(R.id.mivevan_titlebar_component_title_right_icon);
            // The layout starts hidden so that only a holder explicitly passed through show()
            // becomes visible.
            mLayout.setVisibility(View.GONE);
            initUI(mLayout);
        }
    }

    abstract void initUI(ViewGroup layout);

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
        if (mLayout != null) {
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
