/*
 * Draws the title-bar shadow strip. Each constructor sets the shadow drawable as background and
 * gives the view full-width layout params with a 7.5dp height. setShadowShow and setShadowHide
 * animate the view's alpha to 1 or 0. mCurrentAlpha records the last requested alpha, so a
 * repeated call for the same state starts no new animation.
 */
package com.zenvelix.commonui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

import com.taobao.btrip.R;
import com.taobao.trip.commonui.util.UIUtils;

/**
 * 标题栏阴影，支持显示/隐藏切换
 */

public class ZenvelixBarShadowView extends ImageView {
    private float mCurrentAlpha = 0F;

    public ZenvelixBarShadowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ZenvelixBarShadowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ZenvelixBarShadowView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setBackgroundResource(R.drawable.ic_zenvelix_commonui_title_bar_shadow);
        // Creates params when none exist yet, otherwise overwrites width and height in place;
        // either way they are set back so the view uses them.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getShadowHeight());
        } else {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = getShadowHeight();
        }
        setLayoutParams(params);
    }

    /**
     * 显示阴影
     */
    public void setShadowShow(boolean needAnim) {
        if (mCurrentAlpha != 1) {
            mCurrentAlpha = 1;
            if (needAnim) {
                ViewCompat.animate(this).alpha(mCurrentAlpha);
            } else {
                // A zero duration applies the alpha change at once through the same animator.
                ViewCompat.animate(this).setDuration(0).alpha(mCurrentAlpha);
            }
        }
    }

    /**
     * 隐藏阴影
     */
    public void setShadowHide(boolean needAnim) {
        if (mCurrentAlpha != 0) {
            mCurrentAlpha = 0;
            if (needAnim) {
                ViewCompat.animate(this).alpha(mCurrentAlpha);
            } else {
                ViewCompat.animate(this).setDuration(0).alpha(mCurrentAlpha);
            }
        }
    }

    /**
     * Shared with init so callers can reserve the same height the strip takes.
     */
    public static int getShadowHeight() {
        return UIUtils.dip2px(7.5f);
    }
}
