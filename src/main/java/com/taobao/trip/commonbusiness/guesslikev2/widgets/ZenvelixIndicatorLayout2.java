/*
 * Horizontally scrolling tab strip that follows a ViewPager. setData builds one ZenvelixTabView
 * per JSON item inside a single horizontal LinearLayout and selects the engine's default tab. The
 * OnPageChangeListener callbacks move an indicator image drawn behind the tabs and scroll the
 * strip. The ContainerEngine from setContainerEngine is shared state: it supplies the default tab
 * and the ViewPager and receives the strip height. It must be set before setData or any tab click.
 * The indicator image is fetched asynchronously with Phenix and stretched to the configured tab
 * box.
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

public class ZenvelixIndicatorLayout2 extends HorizontalScrollView implements ViewPager.OnPageChangeListener, IBindContainerEngine{
    private static final String TAG = "ZenvelixIndicatorLayout";

    /**
     * Only child of the scroll view; it holds the tab views in order. Their getLeft values drive
     * the indicator position.
     */
    private LinearLayout containers;

    /**
     * Indicator x in the same coordinates as the tabs' getLeft values; dispatchDraw translates the
     * canvas by it.
     */
    private float mTranslationX;

    /**
     * Holds this view's own width from onSizeChanged, not the device width; it stays 0 until the
     * first layout.
     */
    private int screenWidth = 0;

    /**
     * Selected page; onPageSelected and the click handlers compare against it to skip repeats.
     */
    private int currentIndex = 0;

    private JSONArray data;

    private int defaultSelectedIndex = 0;

    private ZenvelixTabViewStyleConfig config = new ZenvelixTabViewStyleConfig();

    private ContainerEngine engine;

    /**
     * Starts as an empty BitmapDrawable so dispatchDraw has something to draw before the image
     * arrives.
     */
    private Drawable drawable;

    private String indicatorImage;

    /**
     * Indicator bounds anchored at the origin; the horizontal position comes only from the canvas
     * translation.
     */
    private Rect mRectF;

    public ZenvelixIndicatorLayout2(Context context) {
        this(context, null);
    }

    public ZenvelixIndicatorLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Every design size from ZenvelixIndicatorConstant2 is converted once here; later code
        // reads only config.
        config.titleUnselectedSize = UnitUtils.px2adapterPx(context, ZenvelixIndicatorConstant2.ICT_TEXT_SIZE);
        config.subtitleSize = UnitUtils.px2adapterPx(context, ZenvelixIndicatorConstant2.ICT_SUB_TEXT_SIZE);
        config.titleHeight = UnitUtils.px2adapterPx(context, ZenvelixIndicatorConstant2.ICT_TEXT_HEIGHT);
        config.subtitleHeight = UnitUtils.px2adapterPx(context, ZenvelixIndicatorConstant2.ICT_SUB_TEXT_HEIGHT);
        config.titleMarginTop = UnitUtils.px2adapterPx(context, ZenvelixIndicatorConstant2.ICT_TEXT_MARGIN_TOP);
        config.subTitleMarginTop = UnitUtils.px2adapterPx(context, ZenvelixIndicatorConstant2.ICT_SUB_TEXT_MARGIN_TOP);
        config.titleSelectedSize = UnitUtils.px2adapterPx(context, ZenvelixIndicatorConstant2.ICT_TEXT_SIZE_SELECTED);
        config.width = UnitUtils.px2adapterPx(context, ZenvelixIndicatorConstant2.ICT_IMAGE_WIDTH);
        config.height = UnitUtils.px2adapterPx(context, ZenvelixIndicatorConstant2.ICT_IMAGE_HEIGHT);
        config.borderPadding = UnitUtils.px2adapterPx(context, ZenvelixIndicatorConstant2.ICT_PADDING_LEFT_RIGHT);
        config.tagHeight = UnitUtils.px2adapterPx(context, ZenvelixIndicatorConstant2.ICT_TAG_HEIGHT);
        config.tagWidth = UnitUtils.px2adapterPx(context, ZenvelixIndicatorConstant2.ICT_TAG_WIDTH);
        containers = new LinearLayout(context);
        containers.setOrientation(LinearLayout.HORIZONTAL);
        // A HorizontalScrollView accepts a single direct child, so every tab goes into this
        // LinearLayout.
        addView(containers, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        containers.setGravity(Gravity.CENTER_VERTICAL);
        drawable = new BitmapDrawable();
        // Must follow the conversions above, because it reads the converted config.width and
        // config.height.
        mRectF = new Rect(0, 0, config.width, config.height);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.screenWidth = w;
        if(engine != null) {
            // Reports every new height to the engine, but only once an engine is set.
            engine.setTabHeight(h);
        }
    }

    protected void dispatchDraw(Canvas canvas) {
        // Save and restore keep the translation from shifting the tab views that super draws
        // afterwards. Because the indicator is drawn first, it sits under the tabs.
        canvas.save();
        canvas.translate(mTranslationX, 0);
        drawable.setBounds(mRectF);
        drawable.draw(canvas);
        canvas.restore();
        super.dispatchDraw(canvas);
    }

    public void setData(JSONArray data, String indicatorImage) {
        // Compares identity, not contents: the same JSONArray instance never rebuilds. A null
        // array still resets the indicator and selection but leaves the existing tab views in
        // place.
        if (this.data == null || this.data != data) {
            this.data = data;
            initIndicatorLocation();
            UniApi.getLogger().d(TAG, "刷新后需要回归到起始点");
            // Requires setContainerEngine to have been called; both the selected index and the
            // default index restart from the engine's default tab.
            currentIndex = defaultSelectedIndex = engine.getDefaultSelectedTab();
            initTabItem(defaultSelectedIndex);
            // The new tabs have no position until they are laid out, so this waits for that pass.
            post(new Runnable() {
                @Override public void run() {
                    onScroll(defaultSelectedIndex, 0);
                }
            });
            UniApi.getLogger().d("tabIndex", "设置数据,默认选中" + defaultSelectedIndex);
        }
        // The image is fetched again only when the URL string differs by equals, so a repeated
        // render with the same URL does nothing.
        if(this.indicatorImage == null || !this.indicatorImage.equals(indicatorImage)){
            this.indicatorImage = indicatorImage;
            downloadIndicatorImage(indicatorImage);
        }
    }

    private void downloadIndicatorImage(String url){
        Phenix.instance().load(url).succListener(new IPhenixListener<SuccPhenixEvent>() {
            @Override public boolean onHappen(SuccPhenixEvent succEvent) {
                // Intermediate progressive results are skipped; only the final drawable is scaled
                // and swapped in. A failure while scaling is logged and leaves the previous
                // drawable.
                if(succEvent.getDrawable() != null && !succEvent.isIntermediate()){
                    try {
                        BitmapDrawable imgDrawable = succEvent.getDrawable();
                        drawable = zoomDrawable(imgDrawable, config.width, config.height);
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
     * Scales each axis separately, so the aspect ratio is not kept. For a 132 by 108 box, a 264 by
     * 216 image gives sx = sy = 0.5. A 200 by 100 image gives sx = 0.66 and sy = 1.08, so it is
     * stretched.
     */
    private Drawable zoomDrawable(BitmapDrawable drawable, int w, int h){
        if(drawable == null){
            return new BitmapDrawable();
        }
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap oldbmp = drawable.getBitmap();
        Matrix matrix = new Matrix();
        float sx = ((float) w / width);
        float sy = ((float) h / height);
        matrix.postScale(sx, sy);
        Bitmap newbmp = Bitmap.createBitmap(oldbmp, 0, 0, width, height, matrix, true);
        BitmapDrawable newDrawable = new BitmapDrawable(null, newbmp);
        return newDrawable;
    }

    /**
     * Puts the indicator at the same left padding the first tab receives as a margin, until the
     * posted onScroll moves it.
     */
    private void initIndicatorLocation() {
        mTranslationX = config.borderPadding;
        mRectF.right = config.width;
    }

    private void initTabItem(int index) {
        // Null or empty data leaves the current tabs untouched; otherwise the strip is rebuilt
        // from scratch.
        if (data != null && data.size() > 0) {
            if (containers.getChildCount() != 0) {
                containers.removeAllViews();
            }
            for (int i = 0; i < data.size(); i++) {
                JSONObject object = data.getJSONObject(i);
                View view = createTabView(object);
                // Null or empty items produce no view and are skipped, so later child indices
                // shift down relative to their data indices.
                if (view != null) {
                    containers.addView(view);
                    // The first tab gets borderPadding on the left and the last on the right. With
                    // a single tab only the left margin is set, because the i == 0 branch wins.
                    if (i == 0) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)view.getLayoutParams();
                        params.setMargins(
                            config.borderPadding,
                            0, 0, 0);
                        view.setLayoutParams(params);
                    } else if (i == data.size() - 1) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)view.getLayoutParams();
                        params.setMargins(0, 0, config.borderPadding, 0);
                        view.setLayoutParams(params);
                    }
                }
            }
            // Listeners are attached after all children exist, so each captured position is that
            // child's final index.
            setItemClickEvent();
            // Passing false marks the initial selection without sending a click tracking event.
            updateTabState(index, false);
        }
    }

    private void setItemClickEvent() {
        int childCount = containers.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final int position = i;
            View childView = containers.getChildAt(i);
            childView.setOnClickListener(new OnClickListener() {
                @Override public void onClick(View v) {
                    // Tapping the selected tab does nothing. Any other tap only moves the engine's
                    // ViewPager without animation; the tab styling is updated later by
                    // onPageSelected.
                    if (currentIndex != position) {
                        UniApi.getLogger().d("TabPerfectViewPager", "当前点击-" + position);
                        ViewPager viewPager = engine.getTabViewPager();
                        if (viewPager != null) {
                            viewPager.setCurrentItem(position, false);
                        }
                    }
                }
            });
        }
    }

    /**
     * Marks exactly the child at index as selected and every other child as unselected; children
     * that are not a ZenvelixTabView are skipped.
     */
    private void updateTabState(int index, boolean click) {
        for (int i = 0; i < containers.getChildCount(); i++) {
            View childAt = containers.getChildAt(i);
            if (i == index) {
                if (click) {
                    trackTabClick(childAt, i);
                    UniApi.getLogger().d(TAG, "点击埋点" + i);
                }
                if (childAt instanceof ZenvelixTabView) {
                    ((ZenvelixTabView)childAt).setSelected();
                }
            } else {
                if (childAt instanceof ZenvelixTabView) {
                    ((ZenvelixTabView)childAt).setUnSelected();
                }
            }
        }
    }

    /**
     * Returns the child's left edge inside containers, or 0 for an index outside the children. For
     * the last tab, position + 1 therefore yields 0.
     */
    private int getDistanceSum(int index) {
        if (index < 0 || index >= containers.getChildCount()) {
        } else {
            View view = containers.getChildAt(index);
            if (view != null) {
                return view.getLeft();
            }
        }
        return 0;
    }

    private void onScroll(int position, float positionOffset) {
        int tabXCurrent = calculateTabX(position);
        int tabXNext = calculateTabX(position + 1);

        // Interpolates linearly between two tab edges. With tab 1 at 300, tab 2 at 460 and an
        // offset of 0.25, the indicator lands at 340.
        mTranslationX = tabXCurrent + (tabXNext - tabXCurrent) * positionOffset;
        // Puts the indicator's left edge at the middle of the view. With a 720 width and x = 340,
        // scrollX is -20, which HorizontalScrollView clamps to 0.
        int scrollX = (int)mTranslationX - screenWidth / 2;
        scrollTo(scrollX, 0);
        invalidate();
    }

    private int calculateTabX(int index) {
        int tabX = getDistanceSum(index);
        return tabX;
    }

    /**
     * Returns null for a null or empty object; initTabItem skips such items.
     */
    private View createTabView(JSONObject object) {
        View view = null;
        if (object != null && !object.isEmpty()) {
            ZenvelixTabView zenvelixTabView = new ZenvelixTabView(getContext());
            zenvelixTabView.initStyle(config);
            zenvelixTabView.setData(object);
            view = zenvelixTabView;
        }
        return view;
    }

    private void trackClick(View ui, String eventId, String spm, JSONObject args) {
        Map<String, String> properties = null;
        if (args != null) {
            properties = new HashMap<String, String>();
            // Each argument value is converted with getString. A null args object sends a null
            // property map.
            for (String key : args.keySet()) {
                properties.put(key, args.getString(key));
            }
        }
        UniApi.getUserTracker().uploadClickProps(ui, eventId, properties, spm);
    }

    private void trackTabClick(View view, int position) {
        // Sends nothing when position is beyond the data or the item is null. The view is the
        // child at the same index, which can differ from the item after skipped entries.
        if (data != null && data.size() > position) {
            JSONObject object = data.getJSONObject(position);
            if (object != null) {
                String spm = object.getString("spm");
                JSONObject args = object.getJSONObject("trackArgs");
                trackClick(view, object.getString("trackName"), spm, args);
            }
        }
    }

    @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Moves the indicator continuously while the page moves; tab styling changes only in
        // onPageSelected.
        onScroll(position, positionOffset);
    }

    @Override public void onPageSelected(int position) {
        // Only a real page change updates the tabs. That update always tracks a click, so swiping
        // to a page is reported the same way as tapping its tab.
        if (position != currentIndex) {
            currentIndex = position;
            updateTabState(position, true);
        }
    }

    @Override public void onPageScrollStateChanged(int state) {

    }

    public void setContainerEngine(
        ContainerEngine engine) {
        this.engine = engine;
        // Registers this view with the engine immediately, so the engine passed in must not be
        // null.
        engine.addTabIndicator(this);
    }

}
