/*
 * Shows pages of emotion items as grids inside a ViewPager, with a dot strip underneath that marks
 * the current page. Subclasses supply the data and geometry: page count, items per page, columns,
 * cell size, item views and click listeners. This class sizes the pager, builds one GridView per
 * page on demand and keeps mCurrentPage in step with swipes. initView must run before showPage or
 * loadViewPagerData, because it inflates the layout and assigns the pager. If loadViewPagerData
 * has not been called, the pager adapter is attached on the first showPage.
 */
package com.taobao.trip.commonui.widget.emotion;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.taobao.btrip.R;
import com.taobao.trip.commonui.util.UIUtils;

import java.util.ArrayList;

public abstract class AbsEmotionPanel<T> extends LinearLayout{
    /**
     * Holds a raw 180 until initView converts 180 dp to pixels. It serves as the fixed height and
     * as the fallback when the computed height is not positive.
     */
    private int mMinHeight = 180; //default: 180
    private int mViewPagerHeight = -1; // -1 表示尚未计算
    private EmotionViewPager mViewPager;
    private ImageView mIvCursor;
    /**
     * When true, getEmotionViewPagerHeight returns mMinHeight instead of the height derived from
     * the grid. It has to be set before initView to affect the pager's layout height.
     */
    private boolean mIsFixedHeight = false;
    private int mCurrentPage = 0;

    public AbsEmotionPanel(Context context) {
        super(context);
    }

    public AbsEmotionPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected abstract ArrayList<T> getEmotionItems(int pageIndex);

    protected abstract int getPageSize();

    protected abstract int getMaxPageItemNumber();

    protected abstract int getGridViewNumColumns();

    protected abstract int getGridViewColumnWidth();

    protected abstract int getGridViewColumnHeight();

    protected abstract AdapterView.OnItemClickListener
        getGridItemClickListener(int pageIndex);

    protected abstract View getGridItemView(int pageIndex, int position, int totalCount, View
        convertView, T t);

    /**
     * Jumps to the page without a smooth scroll, then redraws the dots for that page directly.
     */
    public void showPage(int page) {
        if (mCurrentPage != page) {
            mCurrentPage = page;
        }
        if (mViewPager.getAdapter() == null) {
            loadViewPagerData();
        }
        if (mViewPager != null) {
            mViewPager.setCurrentItem(page, false);
        }
        showNavigator(page);
    }

    public void showCurrentPage() {
        // getHandler is non-null only while the view is attached. In that case the jump is delayed
        // 10 ms and reads mCurrentPage when it runs; otherwise it happens at once.
        Handler handler = getHandler();
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showPage(mCurrentPage);
                }
            }, 10);
        } else {
            showPage(mCurrentPage);
        }
    }

    public void startShowPanelAnimation() {
        this.startAnimation(LWAnimationManager.getEmotionPanelShowAnimation());
    }

    public void startHidePanelAnimation() {
        this.startAnimation(LWAnimationManager.getEmotionPanelHideAnimation());
    }

    protected void initView(final Context context) {
        mMinHeight = UIUtils.dip2px(context, 180);
        this.setGravity(Gravity.CENTER);
        this.setOrientation(LinearLayout.VERTICAL);
        // Called before inflating, so the height is computed from the subclass's grid numbers and
        // cached; the later call in this method reuses the cached value.
        getEmotionViewPagerHeight(); // 先计算并缓存 mViewPagerHeight
        LayoutInflater.from(getContext()).inflate(R.layout.chat_emotion_panel, this);
        mViewPager = (EmotionViewPager) this.findViewById(R.id.vPager);
        // Keeps one page on each side of the current one alive, so only a few page grids are built
        // at a time.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset,
                int positionOffsetPixels) {
            }

            // Swipes update both the dots and mCurrentPage, so showCurrentPage returns to the last
            // page the user reached.
            @Override public void onPageSelected(int position) {
                showNavigator(position);
                mCurrentPage = position;
            }

            @Override public void onPageScrollStateChanged(int state) {
            }
        });
        mViewPager.setPageTransformer(true, new ViewPager.PageTransformer() {
            @Override public void transformPage(View view, float position) {
            }
        });

        mIvCursor = (ImageView) this.findViewById(R.id.cursor);
        LinearLayout.LayoutParams emotionParams =
            (LinearLayout.LayoutParams) mViewPager.getLayoutParams();
        int viewPagerHeight = getEmotionViewPagerHeight();
        // A non-positive height, such as from a subclass reporting zero cell height, falls back to
        // the 180 dp minimum.
        if (viewPagerHeight <= 0) {
            viewPagerHeight = mMinHeight;
        }

        if (emotionParams == null) {
            emotionParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        }
        emotionParams.height = viewPagerHeight;
        mViewPager.setLayoutParams(emotionParams);
    }

    /**
     * Replacing the adapter rebuilds every page grid from the subclass data and resets the dots to
     * the first page.
     */
    public void loadViewPagerData() {
        mViewPager.setAdapter(new EmotionPagerAdapter());
        showNavigator(0);
    }

    protected int getEmotionViewPagerHeight() {
        if (mIsFixedHeight) {
            return mMinHeight;
        }

        // The height is computed once, so later changes to the subclass's counts or cell height
        // are ignored while the cached value stays positive. Rows are rounded up: 20 items in 7
        // columns give 2 full rows plus a remainder of 6, so 3 rows times the cell height.
        if (mViewPagerHeight <= 0) {
            int pageItemNumber = getMaxPageItemNumber();
            int columns = getGridViewNumColumns();
            int remainder = pageItemNumber % columns;
            int viewPagerRows = pageItemNumber / columns;

            if (remainder != 0) {
                viewPagerRows = viewPagerRows + 1;
            }

            mViewPagerHeight = viewPagerRows * getGridViewColumnHeight();
        }
        return mViewPagerHeight;
    }

    public void setFixedHeight(boolean fixedHeight) {
        this.mIsFixedHeight = fixedHeight;
    }

    /**
     * 显示导航信息
     */
    protected void showNavigator(int pageIndex) {
        if (mIvCursor != null) {
            int pageSize = getPageSize();
            // The navigator helper receives a 1-based page number, hence pageIndex + 1, and the
            // page count from getPageSize.
            Bitmap bitmap = EmotionUtils.drawNavigator(getContext(), pageSize, pageIndex + 1, R.drawable.slide_dot_unselected, R.drawable
                .slide_dot_selected);
            mIvCursor.setImageBitmap(bitmap);
        }
    }

    protected GridView createPagerItemView(int pageIndex) {
        GridView gridView = createAEmptyGridView();
        gridView.setGravity(Gravity.CENTER);
        gridView.setColumnWidth(getGridViewColumnWidth());
        gridView.setNumColumns(getGridViewNumColumns());
        gridView.setSelected(false);
        gridView.setClickable(true);
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setScrollContainer(false);
        gridView.setSelector(android.R.color.transparent);

        GridViewAdapter adapter = new GridViewAdapter(getGridViewColumnWidth(),
            getGridViewColumnHeight());
        // The page index is stored on the adapter so that each item view and the click listener
        // know which page they belong to.
        adapter.mPageIndex = pageIndex;
        adapter.setList(getEmotionItems(pageIndex));
        gridView.setAdapter(adapter);
        gridView.setNumColumns(getGridViewNumColumns());
        gridView.setOnItemClickListener(getGridItemClickListener(pageIndex));
        return gridView;
    }

    /**
     * 供子类重写初始化View,可以在这里设置背景等属性
     *
     * @return GridView
     */
    protected GridView createAEmptyGridView() {
        return new GridView(getContext());
    }

    protected class EmotionPagerAdapter extends PagerAdapter {
        private View mCurrentView;

        @Override public int getCount() {
            return getPageSize();
        }

        /**
         * Each page object is the GridView itself, as returned by instantiateItem.
         */
        @Override public boolean isViewFromObject(View view, Object object) {
            return (object instanceof View && view == (View) object);
        }

        @Override public void finishUpdate(View container) {
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            if (object instanceof View) {
                setmCurrentView((View) object);
            }
        }

        /**
         * No adapter state is saved, so restoreState has nothing to apply.
         */
        @Override public Parcelable saveState() {
            return null;
        }

        @Override public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override public void startUpdate(View container) {
        }

        @Override public Object instantiateItem(ViewGroup container, int position) {
            // A grid already in the container with this page's tag is returned as is, instead of
            // building a duplicate.
            String ptag = "page#" + position;
            GridView gridView = (GridView) container.findViewWithTag(ptag);
            if (gridView != null) {
                return gridView;
            }

            gridView = createPagerItemView(position);
            gridView.setTag(ptag);
            ViewPager pager = (ViewPager) container;
            ViewPager.LayoutParams lp = new ViewPager.LayoutParams();
            lp.gravity = Gravity.CENTER;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            pager.addView(gridView, 0, lp);

            return gridView;
        }

        /**
         * Besides detaching the page, this clears its cached drawing and child views. Any error
         * during that cleanup is only logged, so destroying a page does not throw out of the
         * pager.
         */
        @Override public void destroyItem(ViewGroup container, int position, Object object) {
            if (object instanceof View) {
                View view = (View) object;
                ViewPager pager = (ViewPager) container;
                pager.removeView(view);
                try {
                    view.destroyDrawingCache();
                    if (view instanceof ViewGroup) {
                        ((ViewGroup) view).removeAllViews();
                    }
                } catch (Throwable e) {
                    Log.w("StackTrace", e);
                }
            }
        }

        public View getmCurrentView() {
            return mCurrentView;
        }

        public void setmCurrentView(View mCurrentView) {
            this.mCurrentView = mCurrentView;
        }
    }


    protected class GridViewAdapter extends ArrayListAdapter<T> {
        private int mCurrentPos = -1;
        private int mTotalCount = -1;
        private int mPageIndex;
        private int mItemWidth;
        private int mItemHeight;

        public GridViewAdapter(int itemWidth, int itemHeight) {
            super(null);
            mItemWidth = itemWidth;
            mItemHeight = itemHeight;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only rebuilds the item view when the position differs from the last call or there is
            // no view to return; a repeat call for the same position returns convertView unchanged.
            boolean posChanged = mCurrentPos != position;
            mCurrentPos = position;
            if (posChanged || convertView == null) {
                // The total is cached on the first rebuild that sees a positive count and reused
                // after that. Items added to this adapter later are therefore not counted in what
                // getGridItemView receives.
                if (mTotalCount <= 0) {
                    mTotalCount = getCount();
                }
                T face = mList.get(mCurrentPos);
                convertView = getGridItemView(this.mPageIndex, mCurrentPos, mTotalCount,
                    convertView, face);
                convertView.setLayoutParams(new AbsListView.LayoutParams(mItemWidth,
                    mItemHeight));
            }
            return convertView;
        }
    }
}
