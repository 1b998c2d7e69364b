/*
 * Draws one dot per page of a ViewPager and highlights the current page. setViewPager registers
 * this view as the pager's page change listener and builds the dots from the adapter count.
 * onPageSelected then swaps each dot between the selected and normal drawables. The pager needs an
 * adapter before setViewPager, and dots are built only there, so a changed page count needs
 * another setViewPager call.
 */
package com.taobao.trip.commonui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.taobao.btrip.R;

import java.util.ArrayList;
import java.util.List;

public class PageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
    private ViewPager mViewPager;

    /**
     * ImageViews in page order; onPageSelected indexes it by page position.
     */
    private List<View> mIndictors = new ArrayList<View>();

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * pageIndicator的初始化方法，参数值ViewPager不能为null
     */
    public void setViewPager(ViewPager viewPager) {
        // Detaches from the previous pager and removes its dots; skipped on the first call.
        if (mViewPager != null) {
            mViewPager.setOnPageChangeListener(null);
            removeAllViews();
        }

        mViewPager = viewPager;
        mViewPager.setOnPageChangeListener(this);
        initIndictors();
    }

    private void initIndictors() {
        mIndictors.clear();
        if (mViewPager == null) {
            removeAllViews();
            return;
        }
        int count = mViewPager.getAdapter().getCount();

        // Zero or one page shows no dots; a single page is moved to item 0 without animation.
        if (count <= 1) {
            if (count == 1) {
                mViewPager.setCurrentItem(0, false);
            }
            return;
        }

        int index = mViewPager.getCurrentItem();// 当前图片
        Drawable drawable;
        //默认小圆点之间的距离为2.5dp
        int padding = com.taobao.trip.commonui.util.UIUtils.dip2px(getContext(), 2.5f);
        // One LayoutParams is shared by every dot, with 2.5dp left and top margins and none on the
        // right or bottom.
        LayoutParams lp = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(padding, padding, 0, 0);
        for (int i = 0; i < count; i++) {// 初始化
            ImageView image = new ImageView(getContext());
            if (index == i) {
                drawable = getResources().getDrawable(R.drawable.bg_indicator_selected);
            } else {
                drawable = getResources().getDrawable(R.drawable.bg_indicator_normal);
            }
            image.setImageDrawable(drawable);
            mIndictors.add(image);

            addView(image, lp);
        }
    }


    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int pisition) {
        int count = mViewPager.getAdapter().getCount();
        // Same threshold as initIndictors, so an empty dot list is never indexed.
        if (count <= 1) return;

        Drawable drawable;
        for (int i = 0; i < count; i++) {
            ImageView image = (ImageView) mIndictors.get(i);
            if (pisition == i) {
                drawable = getResources().getDrawable(R.drawable.bg_indicator_selected);
            } else {
                drawable = getResources().getDrawable(R.drawable.bg_indicator_normal);
            }
            image.setImageDrawable(drawable);
        }

    }

}
