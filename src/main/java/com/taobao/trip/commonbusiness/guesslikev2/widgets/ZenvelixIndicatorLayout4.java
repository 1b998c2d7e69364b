/*
 * Shows a horizontally scrolling row of tab views built from a JSON array, and keeps a picture
 * indicator and the scroll position in step with a ViewPager. setData rebuilds the tabs, selects
 * the engine's default tab and starts loading the indicator image. ViewPager callbacks then drive
 * onScroll, which moves the indicator between the left edges of two tabs and scrolls the row so
 * the indicator's left edge sits near the middle. A page selection restyles the tabs and records a
 * click for the new one. The engine supplies the default tab and the pager, so setContainerEngine
 * has to run before setData or any tab click.
 */
package com.taobao.trip.commonbusiness.guesslikev2.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.container.ContainerEngine;
import com.taobao.android.container.dxwidget.IBindContainerEngine;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.trip.fliggydinamicx.utils.UnitUtils;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

public class ZenvelixIndicatorLayout4 extends HorizontalScrollView implements
        ViewPager.OnPageChangeListener,
        IBindContainerEngine {


    private static final String TAG = "ZenvelixIndicatorLayout";
    private LinearLayout containers;

    /**
     * Content x of the indicator's left edge; dispatchDraw draws the indicator here, following a
     * tab's left edge, which already includes the first tab's border margin.
     */
    private float mTranslationX;


    /**
     * Last measured width of this view; stays 0 until the first size change, so an earlier
     * onScroll scrolls without any centring offset.
     */
    private int screenWidth = 0;

    /**
     * Index of the selected page; onPageSelected compares against it so the same page is not
     * restyled or tracked again.
     */
    private int currentIndex = 0;
    private int defaultSelectedIndex = 0;

    /**
     * Current tab data; setData compares it by reference, so passing the same array instance again
     * does not rebuild the tabs even if its contents changed.
     */
    private JSONArray data;

    private ZenvelixTabViewStyleConfig config = new ZenvelixTabViewStyleConfig();

    /**
     * Indicator picture; an empty BitmapDrawable until the download finishes, so nothing visible
     * is drawn before then.
     */
    private Drawable drawable;

    /**
     * Indicator bounds at the origin, one tab wide and tall; the position comes from the canvas
     * translation, not from this rectangle.
     */
    private Rect mRectF;
    private ContainerEngine engine;

    /**
     * URL of the last indicator image requested, used to skip a repeat download of the same
     * address.
     */
    private String indicatorImage;

    public ZenvelixIndicatorLayout4(Context context) {
        this(context, null);
    }

    public ZenvelixIndicatorLayout4(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Sizes are given in design pixels and converted with px2adapterPx; a tab is 164 by 108,
        // and the first and last tabs keep a 12 pixel gap from the edges.
        config.titleUnselectedSize = UnitUtils.px2adapterPx(context, 28);
        config.subtitleSize = UnitUtils.px2adapterPx(context, 20);
        config.titleHeight = UnitUtils.px2adapterPx(context, 60);
        config.subtitleHeight = UnitUtils.px2adapterPx(context, 30);
        //文字区垂直padding : 上7
        config.titleMarginTop = UnitUtils.px2adapterPx(context, 7);
        config.subTitleMarginTop = UnitUtils.px2adapterPx(context, 59);

        config.titleSelectedSize = UnitUtils.px2adapterPx(context, 28);
        config.width = UnitUtils.px2adapterPx(context, 164);
        config.bgImageWidth = UnitUtils.px2adapterPx(context, 164);
        config.height = UnitUtils.px2adapterPx(context, 108);
        //边缘padding  12px
        config.borderPadding = UnitUtils.px2adapterPx(context, 12);
        config.tagHeight = UnitUtils.px2adapterPx(context, 30);
        config.tagWidth = UnitUtils.px2adapterPx(context, 60);
        config.gapLineHeight = UnitUtils.px2adapterPx(context, 40);

        containers = new LinearLayout(context);
        containers.setOrientation(LinearLayout.HORIZONTAL);
        addView(containers, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        containers.setGravity(Gravity.CENTER_VERTICAL);

        drawable = new BitmapDrawable();
        mRectF = new Rect(0, 0, config.width, config.height);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
    }

    /**
     * Keeps the width for centring in onScroll and passes the new height to the engine, if one is
     * bound.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        screenWidth = w;
        if (engine != null) {
            engine.setTabHeight(h);
        }
    }

    /**
     * Draws the indicator before the children so the tabs paint over it; the canvas is in content
     * coordinates here, so the indicator scrolls with the tabs.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(mTranslationX, 0);
        drawable.setBounds(mRectF);
        drawable.draw(canvas);
        canvas.restore();
        super.dispatchDraw(canvas);
    }


    /**
     * Rebuilds the tabs when a different array instance arrives or none is held yet, resetting the
     * indicator and selecting engine.getDefaultSelectedTab() without tracking a click. The
     * indicator image is fetched only when its URL changes. The engine must already be set, since
     * the default tab is read from it.
     */
    public void setData(JSONArray array, String img) {
        if (this.data == null || this.data != array) {
            this.data = array;
            initIndicatorLocation();
            UniApi.getLogger().d(TAG, "刷新后需要回归到起始点");

            final int tabIndex = this.engine.getDefaultSelectedTab();
            defaultSelectedIndex = tabIndex;
            currentIndex = tabIndex;
            //那么就需要执行选中tab
            initTabItem(tabIndex);
            // The new tabs have no position until they are laid out, so this waits for that pass.
            post(new Runnable() {
                @Override
                public void run() {
                    onScroll(tabIndex, 0);
                }
            });
            UniApi.getLogger().d("tabIndex", "设置数据,默认选中" + tabIndex);
        }

        if (indicatorImage == null || !indicatorImage.equals(img)) {
            indicatorImage = img;
            downloadIndicatorImage(indicatorImage);
        }
    }

    /**
     * 下载选中状态的指示器，并缩放到tab的宽高
     */
    private void downloadIndicatorImage(String downloadUrl) {
        // Intermediate results are ignored, so the indicator is replaced once, by the final image
        // scaled to one tab's size; a failure while scaling is logged and the old drawable stays.
        Phenix.instance().load(downloadUrl).succListener(new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(SuccPhenixEvent succEvent) {
                if (succEvent.getDrawable() != null && !succEvent.isIntermediate()) {
                    try {
                        BitmapDrawable originDrawable = succEvent.getDrawable();
                        drawable = zoomDrawable(originDrawable, config.width, config.height);
                        invalidate();
                    } catch (Throwable e) {
                        UniApi.getLogger().e("FliggyIndicatorLayout2", e);
                    }
                }
                return true;
            }
        }).fetch();
    }

    /**
     * Scales the bitmap to exactly newWidth by newHeight, stretching if the aspect ratio differs;
     * for example a 328 by 216 image going to 164 by 108 gets sx = sy = 0.5. A null input gives an
     * empty drawable.
     */
    private Drawable zoomDrawable(BitmapDrawable drawable, int newWidth, int newHeight) {
        if (drawable == null) {
            return new BitmapDrawable();
        }
        // 得到图片的宽，高
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();

        Bitmap oldbmp = drawable.getBitmap();
        // 创建操作图片用的 Matrix 对象
        Matrix matrix = new Matrix();

        // 产生resize后的Bitmap对象
        Bitmap newbmp;

        // 计算缩放比例
        float sx = (float) newWidth / width;
        float sy = (float) newHeight / height;
        // 设置缩放比例
        matrix.postScale(sx, sy);

        newbmp = Bitmap.createBitmap(oldbmp, 0, 0, width, height, matrix, true);
        return new BitmapDrawable(null, newbmp);
    }


    /**
     * Puts the indicator back at tab 0 before the new tabs are laid out; borderPadding matches the
     * first tab's left margin set in initTabItem.
     */
    private void initIndicatorLocation() {
        mTranslationX = config.borderPadding;
        mRectF.right = config.width;
    }

    /**
     * Replaces all tab views with new ones from data, then wires clicks and styles defaultTab as
     * selected. Entries that are null or empty add no view, so child positions count only the tabs
     * actually built. When data is null or empty nothing happens and the old tabs stay.
     */
    private void initTabItem(int defaultTab) {
        if (this.data != null && this.data.size() > 0) {
            if (containers.getChildCount() != 0) {
                containers.removeAllViews();
            }
            int length = this.data.size();
            for (int i = 0; i < length; i++) {
                JSONObject object = this.data.getJSONObject(i);
                View child = createTabView(object, i == length - 1);
                if (child != null) {
                    containers.addView(child);

                    if (i == 0) {
                        // addView converted the tab's FrameLayout params into LinearLayout params
                        // keeping width and height, which is why this cast holds. With a single
                        // entry only this left margin is set, because i == 0 is checked first.
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();
                        params.setMargins(config.borderPadding, 0, 0, 0);
                        child.setLayoutParams(params);
                    } else if (i == length - 1) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();
                        params.setMargins(0, 0, config.borderPadding, 0);
                        child.setLayoutParams(params);
                    }
                }
            }
            setItemClickEvent();
            updateTabState(defaultTab, false);
        }
    }

    /**
     * Each click moves the pager straight to its tab without animation; currentIndex and tab
     * styling change only later, in onPageSelected.
     */
    private void setItemClickEvent() {
        int length = containers.getChildCount();
        for (int i = 0; i < length; i++) {
            final int tabIndex = i;
            View view = containers.getChildAt(i);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentIndex != tabIndex) {
                        UniApi.getLogger().d("TabPerfectViewPager", "当前点击-" + tabIndex);
                        ViewPager vp = engine.getTabViewPager();
                        if (vp != null) {
                            vp.setCurrentItem(tabIndex, false);
                        }
                    }
                }
            });
        }
    }


    /**
     * Styles the tab at tabIndex as selected and every other tab as unselected; with needExposure
     * the selected tab's click is also tracked. An out-of-range index leaves all tabs unselected.
     */
    private void updateTabState(int tabIndex, boolean needExposure) {
        int length = containers.getChildCount();
        for (int i = 0; i < length; i++) {
            View tabView = containers.getChildAt(i);
            if (i == tabIndex) {

                if (needExposure) {
                    trackTabClick(tabView, i);
                    UniApi.getLogger().d(TAG, "点击埋点" + i);
                }
                //选中
                if (tabView instanceof ZenvelixTabView4) {
                    ((ZenvelixTabView4) tabView).setSelected();
                }
            } else {
                //非选中
                if (tabView instanceof ZenvelixTabView4) {
                    ((ZenvelixTabView4) tabView).setUnSelected();
                }
            }
        }
    }


    /**
     * Returns the left edge of the tab at index inside the row, margin included; out-of-range
     * indices give 0.
     */
    private int getDistanceSum(int index) {
        int viewCount = containers.getChildCount();
        if (index >= 0 && index < viewCount) {
            View child = containers.getChildAt(index);
            if (child != null) {
                return child.getLeft();
            }
        }
        return 0;
    }

    /**
     * Interpolates between the left edges of tab positionOne and the next tab. In design sizes the
     * lefts are 12, 176, 340, so position 1 at offset 0.25 gives 176 + (340 - 176) * 0.25 = 217.
     * For the last tab the next edge is 0, which matters only when offset is above 0.
     * HorizontalScrollView clamps the scroll value to the scrollable range.
     */
    private void onScroll(int positionOne, float offset) {
        float startingX = calculateTabX(positionOne);
        float endX = calculateTabX(positionOne + 1);
        mTranslationX = (startingX + (endX - startingX) * offset);
        scrollTo((int) mTranslationX - screenWidth / 2, 0);
        invalidate();
    }

    private int calculateTabX(int position) {
        return getDistanceSum(position);
    }


    /**
     * Returns null for a missing or empty entry, which the caller skips; initStyle runs before
     * setData because the tab view sizes its parts from config.
     */
    private View createTabView(JSONObject object, boolean lastTabView) {
        if (object == null || object.isEmpty()) {
            return null;
        }
        ZenvelixTabView4 tabView = new ZenvelixTabView4(getContext());
        tabView.initStyle(config);
        tabView.setData(object, lastTabView);
        return tabView;
    }


    /**
     * Copies every trackArgs value as a string into the extra map; null args upload with no map.
     */
    private void trackClick(View view, String trackName, String spm, JSONObject args) {
        Map<String, String> extendMap = null;
        if (args != null) {
            extendMap = new HashMap<String, String>();
            for (String key : args.keySet()) {
                extendMap.put(key, args.getString(key));
            }
        }
        UniApi.getUserTracker().uploadClickProps(view, trackName, extendMap, spm);
    }

    /**
     * pos indexes data, and that entry's spm, trackArgs and trackName are sent; nothing is tracked
     * if pos is beyond the data.
     */
    private void trackTabClick(View tabView, int pos) {
        if (this.data != null && this.data.size() > pos) {
            JSONObject tabItem = this.data.getJSONObject(pos);
            if (tabItem != null) {
                String spm = tabItem.getString("spm");
                JSONObject trackArgs = tabItem.getJSONObject("trackArgs");
                String trackName = tabItem.getString("trackName");
                trackClick(tabView, trackName, spm, trackArgs);
            }
        }
    }


    /**
     * Moves the indicator and the scroll with the pager while it is dragged or animating.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        onScroll(position, positionOffset);
    }

    /**
     * Only a change of page restyles the tabs and records a click; because setData already set
     * currentIndex to the default, that first tab is not tracked.
     */
    @Override
    public void onPageSelected(int position) {
        if (position != currentIndex) {
            currentIndex = position;
            updateTabState(position, true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Stores the engine and registers this layout with it as its tab indicator.
     */
    public void setContainerEngine(ContainerEngine engine) {
        this.engine = engine;
        engine.addTabIndicator(this);
    }
}
