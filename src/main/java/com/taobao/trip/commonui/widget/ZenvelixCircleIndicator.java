/*
 * Draws a row of dots for a ViewPager and a pill-shaped highlight that stretches and slides
 * between dots as pages scroll. Attributes are read in the constructor, and setRealCount has to
 * come before setViewPager, because setViewPager builds the shapes only when the count is at least
 * two. Pager callbacks go to trigger, which stores the current dot and target dot and requests
 * layout. onLayout then places the dots and after them the highlight, and onDraw paints everything
 * in one offscreen layer so the highlight's transfer mode blends with the dots. A second highlight
 * fades out on the last dot while the main one grows on the first.
 */
package com.taobao.trip.commonui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.zenvelix.commonui.utils.ZenvelixScreenCalculate;
import com.taobao.btrip.R;
import com.taobao.trip.commonui.widget.holder.FliggyShapeHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * @desp 分页指示器View
 */
public class ZenvelixCircleIndicator extends View {
    public enum Gravity {
        LEFT,
        CENTER,
        RIGHT
    }

    public enum Mode {
        INSIDE,//覆盖在viewpager内部
        OUTSIDE,//独立
        SOLO//普通模式
    }

    /**
     * Dot index, taken as the pager position modulo the dot count.
     */
    private int mCurItemPosition;
    /**
     * Scroll fraction from onPageScrolled, from 0 up to below 1; in SOLO mode it is always 0.
     */
    private float mCurItemPositionOffset;
    private float mIndicatorRadius = 6;
    private float mIndicatorMargin = 6;
    /**
     * Placeholder defaults that handleTypedArray overwrites with calculated pixel sizes before
     * they are used as attribute fallbacks.
     */
    private int DEFAULT_INDICATOR_RADIUS = 6;
    private int DEFAULT_INDICATOR_MARGIN = 6;
    private int mIndicatorBackground;
    private final int DEFAULT_INDICATOR_BACKGROUND = Color.parseColor("#88ffffff");//白色
    private final int DEFAULT_INDICATOR_SELECTED_BACKGROUND = Color.parseColor("#FFC900");//金色
    private final int DEFAULT_INDICATOR_LAYOUT_GRAVITY = Gravity.CENTER.ordinal();
    private final int DEFAULT_INDICATOR_MODE = Mode.OUTSIDE.ordinal();
    private int mIndicatorSelectedBackground;
    private Gravity mIndicatorLayoutGravity;
    private Mode mIndicatorMode;
    private FliggyShapeHolder movingItem,movingItemBackUp;
    private ViewPager viewPager;
    private List<FliggyShapeHolder> tabItems;
    private int scrollDirection = 0;
    /**
     * Dot the highlight is moving toward; 0 selects the wrap-around layout, where the highlight
     * fades from the last dot onto the first.
     */
    private int nextScrollPosition = 1;
    /**
     * Real page count from setRealCount, which also sets the dot count and the start page.
     */
    private int size;

    public ZenvelixCircleIndicator(final Context context) {
        super(context);
        init(context,null);
    }

    public ZenvelixCircleIndicator(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public ZenvelixCircleIndicator(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(context,attrs);
    }

    private void init(final Context context,final AttributeSet attrs) {
        tabItems = new ArrayList<>();
        handleTypedArray(context,attrs);
    }

    private void handleTypedArray(final Context context, final AttributeSet attrs) {
        DEFAULT_INDICATOR_MARGIN = ZenvelixScreenCalculate.calculateActualPixels(6);
        DEFAULT_INDICATOR_RADIUS = ZenvelixScreenCalculate.calculateActualPixels(12);
        final TypedArray array = context.obtainStyledAttributes(attrs,R.styleable.ZenvelixCircleIndicator);
        mIndicatorRadius = array.getDimensionPixelSize(R.styleable.ZenvelixCircleIndicator_ci_radius,DEFAULT_INDICATOR_RADIUS);
        mIndicatorMargin = array.getDimensionPixelSize(R.styleable.ZenvelixCircleIndicator_ci_margin,DEFAULT_INDICATOR_MARGIN);
        mIndicatorBackground = array.getColor(R.styleable.ZenvelixCircleIndicator_ci_background,DEFAULT_INDICATOR_BACKGROUND);
        mIndicatorSelectedBackground = array.getColor(R.styleable.ZenvelixCircleIndicator_ci_selected_background,DEFAULT_INDICATOR_SELECTED_BACKGROUND);
        final int gravityIndex = array.getInt(R.styleable.ZenvelixCircleIndicator_ci_gravity,DEFAULT_INDICATOR_LAYOUT_GRAVITY);
        // The attribute integer is used directly as an ordinal, so it must be 0 to 2; mode at the
        // next lines likewise.
        mIndicatorLayoutGravity = Gravity.values()[gravityIndex];
        final int modeIndex = array.getInt(R.styleable.ZenvelixCircleIndicator_ci_mode,DEFAULT_INDICATOR_MODE);
        mIndicatorMode = Mode.values()[modeIndex];
        array.recycle();
    }

    public void setViewPager(final ViewPager mViewPager) {
        viewPager = mViewPager;
        setUpListener();
        if(size<2)
            return;
        // Starts on a multiple of size so position % size is 0 and the first dot is selected; with
        // 4 pages this is page 40.
        viewPager.setCurrentItem(size*10);
        // Highlights are built before the dots because createTabItems ends in trigger, which
        // requests the layout that positions both.
        createMovingItem();
        createTabItems();
    }

    public void setRealCount(final int realCount) {
        size = realCount;
        if (size <= 1) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
    }

    private void setUpListener() {
        // INSIDE and OUTSIDE follow the finger through every scroll frame; SOLO only jumps when a
        // page settles. Each setViewPager call adds another listener.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                if (mIndicatorMode != Mode.SOLO) {//非普通模式下滑动
                    trigger(position, positionOffset);
                }
            }

            @Override
            public void onPageSelected(final int position) {
                super.onPageSelected(position);
                if (mIndicatorMode == Mode.SOLO) {//普通模式下选中
                    trigger(position, 0);
                }
            }
        });
    }

    /**
     * With fewer than two dots nothing is laid out or drawn, so state is left untouched.
     */
    private void trigger(final int position, final float positionOffset) {
        if(tabItems.size()<2)
            return;
        mCurItemPosition = position % tabItems.size();
        mCurItemPositionOffset = positionOffset;
        if (positionOffset < mCurItemPositionOffset) {
            scrollDirection = 0;
        } else {
            scrollDirection = 1;//无论是慢慢的滑动，只要方向跟上次的方向不同保持方向不变，滑完以后仍然是当前的位置
        }
        if (scrollDirection == 0) {//向左滑动
            if (mCurItemPosition == 0) {
                nextScrollPosition = tabItems.size();
            } else {
                nextScrollPosition = mCurItemPosition - 1;
            }
        } else {//向右滑动
            // Example with 4 dots: position 43 gives dot 3, the last, so the target wraps to 0;
            // position 41 gives dot 1 and target 2.
            if (mCurItemPosition == tabItems.size() - 1) {
                nextScrollPosition = 0;
            } else {
                nextScrollPosition = mCurItemPosition + 1;
            }
        }
        // Dot and highlight coordinates are computed in onLayout, so a layout pass is needed, not
        // only a redraw.
        requestLayout();
        invalidate();
    }

    private void createTabItems() {
        if (tabItems != null)
            tabItems.clear();
        if(size<2)
            return;
        for (int index = 0; index < size; index++) {
            // One oval per real page, all painted in the unselected color; the selected look comes
            // only from the highlight drawn on top.
            final ShapeDrawable shape = new ShapeDrawable(new OvalShape());
            final FliggyShapeHolder animateItem = new FliggyShapeHolder(shape);
            final Paint mShapePaint = shape.getPaint();
            mShapePaint.setColor(mIndicatorBackground);
            mShapePaint.setAntiAlias(true);
            animateItem.setPaint(mShapePaint);
            tabItems.add(animateItem);
        }
        // Sets the initial state to dot 0 with no scroll offset.
        trigger(0, 0);
    }

    private void createMovingItem() {
        // RoundRectShape takes an x and y radius for each of four corners, so eight equal values
        // of the dot radius give rounded pill ends.
        float[] outerR = new float[] {mIndicatorRadius, mIndicatorRadius, mIndicatorRadius, mIndicatorRadius,
                mIndicatorRadius, mIndicatorRadius, mIndicatorRadius, mIndicatorRadius};
        final ShapeDrawable shape = new ShapeDrawable(new RoundRectShape(outerR, null, null));
        movingItem = new FliggyShapeHolder(shape);
        final Paint mShapeMovingItemPaint = shape.getPaint();
        mShapeMovingItemPaint.setColor(mIndicatorSelectedBackground);
        mShapeMovingItemPaint.setAntiAlias(true);
        // The transfer mode matters because onDraw draws into one saveLayer, so the highlight
        // blends with the dots already drawn there.
        switch (mIndicatorMode) {
            case INSIDE:
                mShapeMovingItemPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));//显示底层相交部分，并对该部分进行绘制
                break;
            case OUTSIDE:
                mShapeMovingItemPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));//上层绘制在下层
                break;
            case SOLO:
                mShapeMovingItemPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));//只显示上层绘制图层
                break;
        }
        movingItem.setPaint(mShapeMovingItemPaint);

        createBackupMovingItem();
    }

    private void createBackupMovingItem() {
        float[] outerR = new float[] {mIndicatorRadius, mIndicatorRadius, mIndicatorRadius, mIndicatorRadius,
                mIndicatorRadius, mIndicatorRadius, mIndicatorRadius, mIndicatorRadius};
        final ShapeDrawable shape = new ShapeDrawable(new RoundRectShape(outerR, null, null));
        movingItemBackUp = new FliggyShapeHolder(shape);
        final Paint mShapeMovingItemPaint = shape.getPaint();
        mShapeMovingItemPaint.setColor(mIndicatorSelectedBackground);
        mShapeMovingItemPaint.setAntiAlias(true);
        // Starts invisible and is drawn only while the target is dot 0, where layoutMovingItem
        // fades it out over the last dot.
        movingItemBackUp.setAlpha(0);
        switch (mIndicatorMode) {
            case INSIDE:
                mShapeMovingItemPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
                break;
            case OUTSIDE:
                mShapeMovingItemPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
                break;
            case SOLO:
                mShapeMovingItemPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                break;
        }
        movingItemBackUp.setPaint(mShapeMovingItemPaint);
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int height = getHeight();
        // Dots go first because layoutMovingItem copies positions from the dots.
        layoutTabItems(height);
        layoutMovingItem(mCurItemPosition, mCurItemPositionOffset);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Room for every dot, a margin after each, and one extra diameter for the widened
        // highlight; 4 dots, radius 12, margin 6 give 96 + 24 + 24 = 144. Radius and margin are
        // cut to int before multiplying.
        int width = tabItems.size() * 2 * (int)mIndicatorRadius + (int)mIndicatorMargin * (tabItems.size()) + 2 * (int)mIndicatorRadius;
        int height = 2 * (int)mIndicatorRadius;
        setMeasuredDimension(measureDimension(width, widthMeasureSpec), measureDimension(height, heightMeasureSpec));
    }

    /**
     * EXACTLY uses the parent's size, AT_MOST caps the desired size at it, and UNSPECIFIED returns
     * the desired size.
     */
    public int measureDimension(final int desired, final int measureSpec) {
        int result;
        final int specMode = MeasureSpec.getMode(measureSpec);
        final int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = desired;
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    private void layoutTabItems(final int height) {
        if (tabItems == null)
            return;
        if(tabItems!=null && tabItems.size()<2)
            return;
        // Dots are centered vertically whatever height the parent gives.
        float cy = height * 0.5f;
        for (int index = 0; index < tabItems.size(); index++) {
            FliggyShapeHolder item = tabItems.get(index);
            item.resizeShape(2 * mIndicatorRadius, 2 * mIndicatorRadius);
            item.setY(cy - mIndicatorRadius);//y值是固定的
            // The highlight pushes the dots after it one diameter right, so that diameter is kept
            // free of the gravity offset.
            final float offset = startDrawPosition(getWidth() - (int) (2 * mIndicatorRadius));
            // Slot spacing is one diameter plus one margin; with radius 12 and margin 6, dot 2
            // sits 60 px after the offset.
            float curPosition = offset + index * (mIndicatorMargin + 2 * mIndicatorRadius);
            // On wrap, dot 0 stays and every other dot moves right by a growing part of one
            // diameter, opening the gap behind dot 0.
            if (nextScrollPosition == 0) {//最后一个向第一个变化
                if (index == 0) {
                    item.setX(curPosition);//初始位置
                } else {
                    item.setX(curPosition + 2 * mIndicatorRadius * mCurItemPositionOffset);
                }
            } else {
                // Dots before the target keep their slot, dots after it stay one diameter right,
                // and the target slides between. With radius 12, current dot 1, target 2 and
                // offset 0.25, dot 2 is moved 18 px right and dot 3 is moved 24 px.
                if (index < nextScrollPosition) {
                    item.setX(curPosition);
                } else if (index == nextScrollPosition) {
                    item.setX(curPosition + 2 * mIndicatorRadius * (1 - mCurItemPositionOffset));
                } else {
                    item.setX(curPosition + 2 * mIndicatorRadius);
                }
            }
        }
    }

    /**
     * Returns the left edge of the dot row for the gravity, or 0 when the row does not fit.
     * Example: view width 200, radius 12, margin 6, 4 dots: width 176 is passed in, content is 4 ×
     * 30 − 6 = 114, and CENTER returns 31.
     */
    private float startDrawPosition(final int width) {
        if (mIndicatorLayoutGravity == Gravity.LEFT) {
            return 0;
        }
        // The last dot has no trailing margin, so one margin is subtracted.
        float contentWidth = (tabItems.size() * (2 * mIndicatorRadius + mIndicatorMargin) - mIndicatorMargin);
        if (width < contentWidth) {
            return 0;
        }
        if (mIndicatorLayoutGravity == Gravity.CENTER) {
            return (width - contentWidth) / 2;
        }
        return (width - contentWidth);
    }

    private void layoutMovingItem(final int curPosition, final float curPositionOffset) {
        if (movingItem == null)
            return;
        if(tabItems.size()<2)
            return;
        // Wrap-around: the main highlight grows on dot 0 and fades in with the offset, while the
        // backup shrinks on the dot at curPosition and fades out.
        if (nextScrollPosition == 0) {//最后一个向第一个变化
            FliggyShapeHolder nextItem = tabItems.get(nextScrollPosition);//第一个，不动
            movingItem.setY(nextItem.getY());
            movingItem.resizeShape(2 * nextItem.getWidth() * curPositionOffset, 0 + nextItem.getHeight());
            movingItem.setX(nextItem.getX());
            movingItem.setAlpha(curPositionOffset);


            FliggyShapeHolder curItem = tabItems.get(curPosition);//最后一个收缩至无
            movingItemBackUp.setY(curItem.getY());
            movingItemBackUp.resizeShape(2 * curItem.getWidth() * (1 - curPositionOffset), 0 + curItem.getHeight());
            movingItemBackUp.setX(curItem.getX());
            movingItemBackUp.setAlpha(1-curPositionOffset);
        } else {

            FliggyShapeHolder curItem = tabItems.get(curPosition);
            movingItem.setY(curItem.getY());
            movingItem.setAlpha(1);

            // The highlight is twice a dot's width w. Before the halfway point it stays anchored
            // at the current dot and stretches right by 2(margin + radius) × offset. After that it
            // shrinks from the left while its x advances.
            if (curPositionOffset < 0.5) {
                movingItem.resizeShape(2 * curItem.getWidth() + 2 * (mIndicatorMargin + mIndicatorRadius) * curPositionOffset, 0
                    + curItem.getHeight());
                movingItem.setX(curItem.getX());
            } else {
                // Both branches give width 2w + (margin + radius) at offset 0.5, so the shape does
                // not jump. With radius 12 and margin 6 at offset 1, the width returns to 2w and x
                // sits 30 px, one slot, past the current dot.
                movingItem.resizeShape(2 * curItem.getWidth() + 2 * (mIndicatorMargin + mIndicatorRadius)
                    - 2 * (mIndicatorMargin + mIndicatorRadius) * curPositionOffset, 0 + curItem.getHeight());
                movingItem.setX(curItem.getX() + 2 * (2 * mIndicatorRadius + mIndicatorMargin) * curPositionOffset
                    - (2 * mIndicatorRadius + mIndicatorMargin));
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The offscreen layer limits the transfer modes to what this view drew, rather than the
        // pixels behind it.
        final int saved = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        for (FliggyShapeHolder shapeHolder : tabItems) {
            drawItem(canvas, shapeHolder);
        }
        if (movingItem != null) {
            drawItem(canvas, movingItem);
        }
        // The backup highlight is drawn only during the wrap-around, since that is the only time
        // layoutMovingItem positions it.
        if ((movingItemBackUp != null)&&(nextScrollPosition==0)) {
            drawItem(canvas, movingItemBackUp);
        }
        canvas.restoreToCount(saved);

    }

    private void drawItem(final Canvas canvas, final FliggyShapeHolder holder) {
        // Save and restore keep each translation from adding onto the next item's.
        canvas.save();
        canvas.translate(holder.getX(), holder.getY());
        holder.getShape().draw(canvas);
        canvas.restore();
    }

    /**
     * These setters only store values; colors and mode are read when setViewPager builds the
     * shapes, so set them before that call. Radius and margin are also read at measure and layout,
     * but nothing here requests a new layout.
     */
    public void setIndicatorRadius(int mIndicatorRadius) {
        this.mIndicatorRadius = mIndicatorRadius;
    }

    public void setIndicatorMargin(int mIndicatorMargin) {
        this.mIndicatorMargin = mIndicatorMargin;
    }

    public void setIndicatorBackground(int mIndicatorBackground) {
        this.mIndicatorBackground = mIndicatorBackground;
    }

    public void setIndicatorSelectedBackground(int mIndicatorSelectedBackground) {
        this.mIndicatorSelectedBackground = mIndicatorSelectedBackground;
    }

    public void setIndicatorLayoutGravity(Gravity mIndicatorLayoutGravity) {
        this.mIndicatorLayoutGravity = mIndicatorLayoutGravity;
    }

    public void setIndicatorMode(Mode mIndicatorMode) {
        this.mIndicatorMode = mIndicatorMode;
    }
}
