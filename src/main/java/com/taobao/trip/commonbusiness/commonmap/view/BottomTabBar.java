/*
 * A horizontally scrolling tab bar that builds one item view for each entry in a BottomTabBarBean
 * and restyles the tabs when the selection changes. setBarData stores the caller's bean and
 * rebuilds the children. Taps and setSelectedPosition both write the bean's selectedPos and then
 * restyle every child through changeTabState. Only taps notify the listener registered through
 * clickBarItem. The bean is shared rather than copied: the bar writes its selectedPos and itemNum.
 * Five or fewer items split the screen width and block touch scrolling; more items get a fixed
 * 80dp width and can scroll.
 */
package com.taobao.trip.commonbusiness.commonmap.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.btrip.R;
import com.taobao.trip.commonbusiness.commonmap.biz.OnBottomTabBarItemClickListener;
import com.taobao.trip.commonbusiness.commonmap.model.BottomTabBarBean;
import com.taobao.trip.commonbusiness.commonmap.model.BottomTabBarBean.BottomTabBarItemBean;
import com.taobao.trip.commonbusiness.utils.CollectionUtils;
import com.taobao.trip.commonbusiness.utils.ScreenUtils;

import java.util.List;

public class BottomTabBar extends HorizontalScrollView {

    /**
     * slideMode takes one of these two values; the threshold is compared against the bean's
     * itemNum.
     */
    private static final int SLIDE_DISABLE_MODE = 1;
    private static final int SLIDE_ENABLED_MODE = 0;
    private static final int SLIDE_ENABLE_THRESHOLD = 5;
    private OnBottomTabBarItemClickListener mItemClickListener;
    private int slideMode;
    /**
     * Inflating with this as root returns this view, which is why the cast to HorizontalScrollView
     * succeeds.
     */
    private HorizontalScrollView mRootView;
    private LinearLayout mTabBarLayout;
    /**
     * The same object the caller passed in, so selection changes made here are visible to the
     * caller.
     */
    private BottomTabBarBean mBarData;

    public BottomTabBar(Context context) {
        super(context);
        initView();
    }

    public BottomTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BottomTabBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        mRootView = (HorizontalScrollView) inflate(getContext(), R.layout.commonbusiness_common_map_bottom_tab_bar, this);
        mTabBarLayout = mRootView.findViewById(R.id.ll_bottom_tab_bar);
    }

    public void setBarData(BottomTabBarBean barData) {
        if (barData == null || CollectionUtils.isEmpty(barData.itemList)) {
            return;
        }
        // Data equal to what is already shown returns early here and no views are rebuilt.
        if (barData.equals(mBarData)) {
            return;
        }
        // slideMode is chosen from the caller's itemNum before generateBarItemView overwrites
        // itemNum with the list size. For example, itemNum 3 with 7 items gives the non-scrolling
        // mode, with each item getting one seventh of the screen.
        mBarData = barData;
        initCanSlideState(barData.itemNum);
        List<BottomTabBarItemBean> itemList = mBarData.itemList;
        if (CollectionUtils.isNotEmpty(itemList)) {
            mTabBarLayout.removeAllViews();
        }
        // Children are added in list order, so child index i always corresponds to item i;
        // setSelectedPosition relies on this.
        for (int i = 0; i < itemList.size(); i++) {
            View itemView = generateBarItemView(i);
            mTabBarLayout.addView(itemView);
        }

    }

    private void initCanSlideState(int itemNum) {
        // Example: itemNum 5 gives SLIDE_DISABLE_MODE, while 6 gives SLIDE_ENABLED_MODE.
        slideMode = (itemNum <= SLIDE_ENABLE_THRESHOLD) ? SLIDE_DISABLE_MODE : SLIDE_ENABLED_MODE;
    }

    private View generateBarItemView(int postionIndex) {
        List<BottomTabBarItemBean> itemList = mBarData.itemList;
        View itemView = View.inflate(getContext(), R.layout.commonbusiness_common_map_bottom_tab_bar_item, null);
        TextView title = itemView.findViewById(R.id.tv_item_title);
        LinearLayout.LayoutParams itemLp;
        if (CollectionUtils.isNotEmpty(itemList)) {
            mBarData.itemNum = itemList.size();
            if (slideMode == SLIDE_DISABLE_MODE) {
                // Each item call replaces the bar's touch listener, and the mode is the same for
                // every item. Returning true from onTouch consumes the touch, which stops the
                // scroll view from scrolling.
                canTabBarSlide(false);
                // Integer division drops the remainder, so the items can fall a few pixels short
                // of the screen width. For example, a 1080px screen with 7 items gives 154px each,
                // 2px short.
                int width = ScreenUtils.getScreenW(getContext()) / mBarData.itemNum;
                itemLp = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                canTabBarSlide(true);
                int width = ScreenUtils.dpToPx(getContext(), 80);
                itemLp = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            // init data
            if (itemList != null && itemList.size() > postionIndex && !TextUtils.isEmpty(itemList.get(postionIndex).title)) {
                title.setVisibility(VISIBLE);
                title.setText(itemList.get(postionIndex).title);
                title.setTextColor(Color.parseColor("#666666"));
                itemView.setLayoutParams(itemLp);
                // The tag holds the item's position; the click handler and changeTabState read it
                // to find the selected tab.
                itemView.setTag(postionIndex);
                // Only the initially selected item gets bold black text and the yellow background
                // tint.
                if (mBarData.selectedPos == postionIndex) {
                    title.setTextColor(Color.BLACK);
                    title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    changeItemBg(title, true);
                }
            } else {
                // A tab with an empty title stays in place but is not tagged, so clicking it does
                // nothing.
                title.setVisibility(INVISIBLE);
            }

            // Untagged items still get this listener, but the handler ignores them.
            setOnBarItemClickListener(itemView);
        }
        return itemView;
    }

    private void setOnBarItemClickListener(final View itemView) {
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler ignores untagged items and taps on the tab that is already selected,
                // so the listener fires only when the selection actually changes.
                if (v.getTag() == null || mBarData.selectedPos == (int) v.getTag()) {
                    return;
                }
                mBarData.selectedPos = (int) v.getTag();
                changeTabState(v);
                if (mItemClickListener != null) {
                    // The listener receives the bean entry at the newly selected index.
                    mItemClickListener.itemClick(mBarData.itemList.get(mBarData.selectedPos));
                }
            }
        });
    }

    private void canTabBarSlide(final boolean canSlide) {
        mRootView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return !canSlide;
            }
        });
    }

    /**
     * 对于被选中的和没选中的
     */
    private void changeItemBg(View view, boolean isPressed) {
        // SRC_ATOP tints only where the background drawable is already opaque, so its shape is
        // kept. A title with no background is left unchanged.
        Drawable drawable = view.getBackground();
        if (drawable != null) {
            if (isPressed) {
                drawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#FFC900"), PorterDuff.Mode.SRC_ATOP));
            } else {
                drawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP));
            }
        }
    }

    public BottomTabBarItemBean getItemData() {
        return null;
    }

    public BottomTabBarBean getBarData() {
        return this.mBarData;
    }

    public void showNoDataLabel() {

    }

    public void slideBar() {

    }

    /**
     * Only stores the listener; taps made before this call are not reported.
     */
    public void clickBarItem(OnBottomTabBarItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    /**
     * Returns 0 when there is no data, which looks the same as the first tab being selected.
     */
    public int getSelectedPosition() {
        return mBarData == null ? 0 : mBarData.selectedPos;
    }

    /**
     * Out-of-range positions are ignored. Unlike a tap, a valid position restyles the tabs but
     * does not call the item listener.
     */
    public void setSelectedPosition(int position) {
        if (mBarData == null || mBarData.itemList == null || position < 0 || position >= mBarData.itemList.size()) {
            return;
        }
        mBarData.selectedPos = position;
        changeTabState(mTabBarLayout.getChildAt(position));
    }

    public void switchCardMode(String cardModel) {
        // "key_card" hides the bar and "key_list" shows it; any other value leaves visibility
        // unchanged. A null argument throws a NullPointerException.
        if (cardModel.equals("key_card")) {
            setVisibility(GONE);
        } else if (cardModel.equals("key_list")) {
            setVisibility(VISIBLE);
        }
    }

    private void changeTabState(View v) {
        // Styling is driven by mBarData.selectedPos against each child's tag, not by the view that
        // was passed in.
        for (int i = 0; i < mTabBarLayout.getChildCount(); i++) {

            TextView title = mTabBarLayout.getChildAt(i).findViewById(R.id.tv_item_title);

            if (title == null) {
                // A child without a title ends the loop, so any later tabs keep their previous
                // style.
                return;
            }
            Object tag = mTabBarLayout.getChildAt(i).getTag();
            if (tag != null && mBarData.selectedPos == (int) tag) {
                title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                title.setTextColor(Color.BLACK);
                changeItemBg(title, true);
            } else {
                title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                title.setTextColor(Color.parseColor("#666666"));
                changeItemBg(title, false);
            }
        }
    }

}
