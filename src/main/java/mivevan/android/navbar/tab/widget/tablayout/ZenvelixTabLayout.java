/*
 * Tab strip for a ViewPager that builds one tab per adapter page and moves an animated selection
 * indicator as the pager scrolls. setupWithViewPager registers the layout as the pager's listener
 * and makes each tab through a holder chosen by createHolder from the adapter's interfaces.
 * onPageScrolled works out the start and end edges of the indicator from the two tabs involved,
 * seeks the indicator's animation to match the offset, and scrolls the strip to follow. The latest
 * scroll values are kept, so onLayout can replay them once tab sizes change. The indicator is
 * created lazily on first layout unless one was already set, and it is drawn before the tabs.
 */
package mivevan.android.navbar.tab.widget.tablayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.taobao.btrip.R;

import mivevan.android.appcompat.utils.UiUtils;
import mivevan.android.navbar.base.AnimatedIndicatorInterface;
import mivevan.android.navbar.base.AnimatedIndicatorType;
import mivevan.android.navbar.base.tab.ITabBase;
import mivevan.android.navbar.base.tab.ITabClickListener;
import mivevan.android.navbar.base.tab.ITabDiy;
import mivevan.android.navbar.base.tab.ITabText;
import mivevan.android.navbar.tab.widget.tablayout.holder.ZenvelixBaseTabHolder;
import mivevan.android.navbar.tab.widget.tablayout.holder.ZenvelixTabTextHolder;
import mivevan.android.navbar.tab.widget.tablayout.indicators.ZenvelixDefIndicator;
import mivevan.android.navbar.tab.widget.tablayout.indicators.LineFadeIndicator;
import mivevan.android.navbar.tab.widget.tablayout.indicators.LineMoveIndicator;
import mivevan.android.navbar.tab.widget.tablayout.indicators.PointFadeIndicator;
import mivevan.android.navbar.tab.widget.tablayout.indicators.PointMoveIndicator;
import mivevan.android.uikit.OnSingleClickListener;

public class ZenvelixTabLayout extends BaseTabLayout implements ViewPager.OnPageChangeListener {
    /**
     * The first child of the base layout, holding one child view per tab; all edge and scroll
     * maths index into it.
     */
    private LinearLayout mTabStrip;

    private ITabClickListener mTabClickListener;
    /**
     * The last x passed to scrollTo, kept so that an unchanged position causes no scroll call.
     */
    private int lastScrollX = 0;
    /**
     * The page the indicator treats as its start; onPageScrolled, onPageSelected and a zero offset
     * all update it.
     */
    private int mCurrentPosition;
    /**
     * The latest onPageScrolled arguments, replayed after layout and read by scrollToCurrentTab.
     */
    private int mTempPosition, mTempPositionOffsetPixels;
    private float mTempPositionOffset;
    private static final float DEFAULT_HEIGHT_DP = 3;
    private int mIndicatorHeight;
    private int mIndicatorColor;
    private boolean mCenterAlign;
    private AnimatedIndicatorInterface mAnimatedIndicator;
    private AnimatedIndicatorType mAnimatedIndicatorType;

    //构造函数
    public ZenvelixTabLayout(Context context) {
        this(context, null);
    }

    public ZenvelixTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZenvelixTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTabStrip = (LinearLayout) super.getChildAt(0);


        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ZenvelixTabLayout);
        // With no attribute set, the indicator is 3dp high and black.
        mIndicatorHeight = a.getDimensionPixelSize(R.styleable.ZenvelixTabLayout_ddIndicatorHeight, UiUtils.dip2px(DEFAULT_HEIGHT_DP));
        mIndicatorColor = a.getColor(R.styleable.ZenvelixTabLayout_ddIndicatorColor, Color.BLACK);

        mCenterAlign = a.getBoolean(R.styleable.ZenvelixTabLayout_ddCenterAlign, false);

        // The attribute value is used as an ordinal into AnimatedIndicatorType.values(), so it has
        // to lie within that enum's range.
        mAnimatedIndicatorType = AnimatedIndicatorType.values()[a.getInt(R.styleable.ZenvelixTabLayout_ddAnimatedIndicator, 0)];


        a.recycle();

        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (mCenterAlign && ((ViewGroup) getChildAt(0)).getChildCount() > 0) {
            // Centre alignment pads the strip by half the view width less half the first or last
            // tab width, so both end tabs can scroll to the middle. It waits for the first tab.
            View startView = ((ViewGroup) getChildAt(0)).getChildAt(0);
            View endView = ((ViewGroup) getChildAt(0)).getChildAt(((ViewGroup) getChildAt(0)).getChildCount() - 1);
            ViewCompat.setPaddingRelative(getChildAt(0), getWidth() / 2 - startView.getWidth() / 2, 0, getWidth() / 2 - endView.getWidth() / 2, 0);
        }

        // An indicator set before the first layout is kept; otherwise one is built from the styled
        // attribute type.
        if (this.mAnimatedIndicator == null) {
            setupAnimatedIndicator();
        }

        // Replays the last scroll state so the indicator edges and strip scroll use the tab sizes
        // from this layout pass.
        onPageScrolled(mTempPosition, mTempPositionOffset, mTempPositionOffsetPixels);
    }

    private void setupAnimatedIndicator() {
        switch (mAnimatedIndicatorType) {
            case POINT_MOVE:
                setAnimatedIndicator(new PointMoveIndicator(this));
                break;
            case LINE_MOVE:
                setAnimatedIndicator(new LineMoveIndicator(this));
                break;
            case POINT_FADE:
                setAnimatedIndicator(new PointFadeIndicator(this));
                break;
            case LINE_FADE:
                setAnimatedIndicator(new LineFadeIndicator(this));
                break;
            // Every type without its own case, including the ordinal-0 default, gets
            // ZenvelixDefIndicator.
            default:
                setAnimatedIndicator(new ZenvelixDefIndicator(this));
                break;
        }
    }

    public void setAnimatedIndicator(AnimatedIndicatorInterface animatedIndicator) {
        this.mAnimatedIndicator = animatedIndicator;
        // The stored colour and height are handed to each newly set indicator, so values given
        // before it existed still take effect.
        mAnimatedIndicator.setSelectedTabIndicatorColor(mIndicatorColor);
        mAnimatedIndicator.setSelectedTabIndicatorHeight(mIndicatorHeight);
        invalidate();
    }

    @Override
    public void setSelectedTabIndicatorColor(int color) {
        // The colour is stored even without an indicator, for setAnimatedIndicator to apply later.
        mIndicatorColor = color;
        if (mAnimatedIndicator != null) {
            mAnimatedIndicator.setSelectedTabIndicatorColor(color);
            invalidate();
        }
    }

    @Override
    public void setSelectedTabIndicatorHeight(int height) {
        mIndicatorHeight = height;
        if (mAnimatedIndicator != null) {
            mAnimatedIndicator.setSelectedTabIndicatorHeight(height);
            invalidate();
        }
    }


    public void setCenterAlign(boolean centerAlign) {
        this.mCenterAlign = centerAlign;
        requestLayout();
    }

    /**
     * TabLayout要用setViewPager()
     */
    public final void setViewPager(@Nullable ViewPager viewPager) {
        setupWithViewPager(viewPager);
    }

    @Override
    public final void setupWithViewPager(@Nullable final ViewPager viewPager) {
        setupWithViewPager(viewPager, true);
    }

    /**
     * 覆写该方法，这里只是简单扩展，核心功能还是通过基类实现
     */
    @Override
    public final void setupWithViewPager(@Nullable final ViewPager viewPager, boolean autoRefresh) {
        // A null pager does nothing, so the tabs already shown stay in place.
        if (viewPager != null) {
            //1.添加viewpager的滚动监听事件
            viewPager.removeOnPageChangeListener(this);
            viewPager.addOnPageChangeListener(this);

            //2.添加adapter数据，适配器可以是自己定制的，也可以是ViewPageAdapter,
            // 因为我们采用的是否分离的方案，所以无论是自己定制还是viewpager的适配器只要实现了我们提供的接口
            // 都可以作为适配器传入
            // Tabs from an earlier setup are dropped first, so tab indexes keep matching pages.
            removeAllTabs();
            final PagerAdapter adapter = viewPager.getAdapter();
            if (adapter != null) {  //适配器有数据
                int count = adapter.getCount(); //适配器长度
                if (count > 0) {
                    ITabBase tabBase = null;
                    if (adapter instanceof ITabBase) {
                        tabBase = (ITabBase) adapter;
                    }
                    // An adapter that does not implement ITabBase ends setup here, with no tabs
                    // and no onTabCreated call.
                    if (tabBase == null) {
                        return;
                    }
                    for (int i = 0; i < count; i++) {
                        Tab tab = newTab(); //替换成我们自己的Tab
                        ZenvelixBaseTabHolder holder = createHolder(tabBase, tab, i);
                        // Pages for which no holder can be made get no tab.
                        if (holder == null) continue;
                        View customView = holder.getCustomView();
                        if (customView != null) {
                            holder.bindData();
                            final int index = i;
                            customView.setOnClickListener(new OnSingleClickListener() {
                                @Override
                                public void onSingleClick(View v) {
                                    // A listener that returns true consumes the click; otherwise
                                    // the pager jumps to that page without a smooth scroll.
                                    if (mTabClickListener != null && mTabClickListener.onTabItemClick(index, tab)) {
                                        return;
                                    }
                                    viewPager.setCurrentItem(index, false);
                                }
                            });
                            // Only tabs with a custom view are added, and each view is bound
                            // before it is added.
                            addTab(tab);
                        }
                    }
                }
            }
            if (mAnimatedIndicator != null) {
                // The indicator is told once, after all tabs for this adapter have been added.
                mAnimatedIndicator.onTabCreated();
            }
        }
    }

    protected ZenvelixBaseTabHolder createHolder(ITabBase tabBase, Tab tab, int index) {

        ZenvelixBaseTabHolder holder = null;
        // ITabText is checked first, so an adapter implementing both interfaces gets the text
        // holder.
        if (tabBase instanceof ITabText) {
            holder = new ZenvelixTabTextHolder(getContext(), tab, index);
            ((ZenvelixTabTextHolder) holder).setTabTextBinder((ITabText) tabBase);
        } else if (tabBase instanceof ITabDiy) {
            // The custom view is fetched once and cached, so bindData always binds the same view
            // that was placed in the tab. An adapter with neither interface gets a null holder.
            holder = new ZenvelixBaseTabHolder(getContext(), tab, index) {

                private View customView;

                @Override
                public View getCustomView() {
                    if (customView == null) customView = ((ITabDiy) tabBase).getCustomView(getIndex());
                    return customView;
                }

                @Override
                public void bindData() {
                    ((ITabDiy) tabBase).bindData(getCustomView(), getIndex());
                }
            };
        }
        return holder;
    }

    /**
     * Rebinds each tab's holder to the adapter data without rebuilding the tabs; tabs with no
     * holder are skipped.
     */
    public void notifyAllTabData() {
        int count = getTabCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                ZenvelixBaseTabHolder holder = ZenvelixBaseTabHolder.getDataFromTag(getTabAt(i));
                if (holder != null) holder.bindData();
            }
        }
    }

    public void setTabClickListener(ITabClickListener tabClickListener) {
        this.mTabClickListener = tabClickListener;
    }

    @Override
    public void draw(Canvas canvas) {
        // The indicator is painted first, so tab content is drawn over it.
        if (this.mAnimatedIndicator != null) this.mAnimatedIndicator.draw(canvas);
        super.draw(canvas);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // When the pager settles, the strip scroll is recomputed from the last stored position and
        // offset.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            scrollToCurrentTab();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mTempPosition = position;
        mTempPositionOffset = positionOffset;
        mTempPositionOffsetPixels = positionOffsetPixels;

        // ViewPager reports the left page of the pair being shown. The start tab moves only when
        // that position leaves the pair around it: it passes the current page, or drops more than
        // one page below it.
        if (position > mCurrentPosition || position + 1 < mCurrentPosition) {
            mCurrentPosition = position;
        }

        // Swiping right from the start tab: the indicator runs from it toward the next tab, with
        // play time equal to duration times offset. On the last tab the end equals the start, so
        // the indicator stays put.
        if (position == mCurrentPosition) {

            int startLeft = (int) getChildXLeft(mCurrentPosition);
            int startCenter = (int) getChildXCenter(mCurrentPosition);
            int startRight = (int) getChildXRight(mCurrentPosition);

            int endLeft, endCenter, endRight;
            if (mTabStrip.getChildAt(position + 1) != null) {
                endLeft = (int) getChildXLeft(position + 1);
                endCenter = (int) getChildXCenter(position + 1);
                endRight = (int) getChildXRight(position + 1);
            } else {
                endLeft = (int) getChildXLeft(position);
                endCenter = (int) getChildXCenter(position);
                endRight = (int) getChildXRight(position);
            }
            if (mAnimatedIndicator != null) {
                mAnimatedIndicator.setIntValues(startLeft, endLeft, startCenter, endCenter, startRight, endRight);
                mAnimatedIndicator.setCurrentPlayTime((long) ((int) mAnimatedIndicator.getDuration() * positionOffset));
            }
        } else {

            // Swiping left, position is the tab before the start tab, so the animation runs
            // backwards. For example, with start tab 2 and position 1 at offset 0.7, it goes from
            // tab 2 toward tab 1 at 0.3 of the duration.
            int startLeft = (int) getChildXLeft(mCurrentPosition);
            int startCenter = (int) getChildXCenter(mCurrentPosition);
            int startRight = (int) getChildXRight(mCurrentPosition);

            int endLeft, endCenter, endRight;
            endLeft = (int) getChildXLeft(position);
            endCenter = (int) getChildXCenter(position);
            endRight = (int) getChildXRight(position);
            if (mAnimatedIndicator != null) {
                mAnimatedIndicator.setIntValues(startLeft, endLeft, startCenter, endCenter, startRight, endRight);
                mAnimatedIndicator.setCurrentPlayTime((long) ((1 - positionOffset) * (int) mAnimatedIndicator.getDuration()));
            }
        }

        // A zero offset means a page has settled, so it becomes the new start tab.
        if (positionOffset == 0) {
            mCurrentPosition = position;
        }
        scrollToCurrentTab();
    }

    private void scrollToCurrentTab() {
        int count = getTabCount();
        if (count <= 0) {
            return;
        }
        View child = mTabStrip.getChildAt(mTempPosition);
        if (child == null) {
            return;
        }
        View nextChild = mTabStrip.getChildAt(mTempPosition + 1);
        int x = 0;
        // On the last tab the scroll target is the view width.
        if (nextChild == null) {
            x = getWidth();
        } else {
            int extra = (int) (nextChild.getWidth() * mTempPositionOffset);
            x = child.getLeft() + extra;
            // At the first tab with no offset the strip scrolls only to that tab's left edge;
            // otherwise the target is shifted so the tab midway through the swipe is centred. For
            // example, left 300, next width 200 and offset 0.5 give 400; a width of 1000 and no
            // padding make it 400 - 500 + 100 = 0.
            if (mCurrentPosition > 0 || extra > 0) {
                int nextChildWidth = nextChild.getRight() - nextChild.getLeft();
                x = x - (getWidth() / 2 - getPaddingLeft()) + nextChildWidth / 2;
            }
        }

        if (x != lastScrollX) {
            lastScrollX = x;
            scrollTo(x, 0);
        }
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPosition = position;
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }


    /**
     * Left edge of the tab's inner content, centred inside the tab view. For example, x 100, width
     * 200 and content width 120 give 140; the right edge is then 260 and the centre 200. A missing
     * child returns 0.
     */
    public float getChildXLeft(int position) {
        View child = mTabStrip.getChildAt(position);
        if (child != null) {
            float extraPadding = (child.getWidth() - getTabViewWidth(position)) / 2;
            float ssX = child.getX() + extraPadding;
            return ssX;
        }
        return 0;
    }

    public float getChildXCenter(int position) {
        View child = mTabStrip.getChildAt(position);
        if (child != null) {
            float ssX = child.getX() + child.getWidth() / 2;
            return ssX;
        }
        return 0;
    }

    public float getChildXRight(int position) {
        View child = mTabStrip.getChildAt(position);
        if (child != null) {
            float extraPadding = (child.getWidth() - getTabViewWidth(position)) / 2;
            float ssX = child.getX() + child.getWidth() - extraPadding;
            return ssX;
        }
        return 0;
    }

    /**
     * Width of the view the indicator is measured against: the inner custom view in tab mode 1,
     * otherwise the whole custom view. It returns 0 when there is no tab or view, and the left and
     * right edges then both fall on the tab's centre.
     */
    public float getTabViewWidth(int position) {
        Tab tab = getTabAt(position);
        int tabTextWidth = 0;
        if (tab != null) {
            View tabTextView;
            if (getTabMode() == 1) {
                tabTextView = tab.getCustomInnerView();
            } else {
                tabTextView = tab.getCustomView();
            }
            if (tabTextView != null) {
                tabTextWidth = tabTextView.getWidth();
            }
        }
        return tabTextWidth;
    }

    public AnimatedIndicatorInterface getAnimatedIndicator() {
        return mAnimatedIndicator;
    }
}
