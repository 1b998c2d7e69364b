package com.taobao.trip.commonui.widget.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.taobao.trip.commonui.widget.wheel.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel picker: shows the adapter's items around the current one, the current one in
 * the middle band (the foreground). Dragging or flinging moves the current item, and it snaps to
 * a whole item when the finger lifts or the fling ends; a tap on an item above or below the band
 * moves to it. Changing listeners hear every change of the current item, scrolling listeners the
 * start and end of each scroll.
 */
public class WheelView extends View {
    private static final int DEF_VISIBLE_ITEMS = 5;
    private static final int DEF_ITEM_HEIGHT_DP = 40;

    private WheelViewAdapter viewAdapter;
    private int currentItem;
    private int visibleItems = DEF_VISIBLE_ITEMS;
    private int itemHeight;
    private LinearLayout itemsLayout;
    private int firstItem;
    private int scrollingOffset;
    private boolean isScrollingPerformed;
    private float lastTouchY;
    private int lastScrollY;
    private Drawable centerDrawable;
    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidateItems();
        }

        @Override
        public void onInvalidated() {
            invalidateItems();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Every fling starts at y 0, so the last seen y restarts there.
                lastScrollY = 0;
                // The bounds are wide enough that only the wheel's ends stop the fling; half of
                // MAX_VALUE keeps the range from overflowing. computeScroll turns each step into
                // doScroll.
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A tap ending a drag is not a selection; a zero itemHeight would divide by zero.
                if (isScrollingPerformed || itemHeight == 0) {
                    return false;
                }
                int distance = (int) e.getY() - getHeight() / 2;
                // Rounds the distance from the centre to whole items: with 40 px items, 50 px
                // below gives (50 + 20) / 40 = 1, 70 px above gives -90 / 40 = -2.
                int items = (distance + (distance > 0 ? itemHeight / 2 : -itemHeight / 2)) / itemHeight;
                if (items != 0) {
                    notifyScrollingStarted();
                    // setCurrentItem clamps to the items.
                    setCurrentItem(currentItem + items);
                    notifyScrollingFinished();
                }
                return true;
            }
        });
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        // Unregistered first so the old adapter's changes no longer rebuild the rows.
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        invalidateItems();
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Moves to the index (kept inside the items) and tells the changing listeners. */
    public void setCurrentItem(int index) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        // With no items nothing happens and currentItem keeps its value.
        index = Math.max(0, Math.min(count - 1, index));
        // Drops any partial scroll; doScroll saves its offset before calling this.
        scrollingOffset = 0;
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            // A copy, so listeners may add or remove listeners while being told.
            for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
                listener.onChanged(this, old, index);
            }
        }
        invalidateItems();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        invalidateItems();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void removeScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.remove(listener);
    }

    public void setWheelBackground(int resource) {
        setBackgroundResource(resource);
    }

    /** The drawable of the middle band that marks the current item. */
    public void setWheelForeground(int resource) {
        centerDrawable = getContext().getResources().getDrawable(resource, getContext().getTheme());
        invalidate();
    }

    private int itemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private void invalidateItems() {
        // A null layout makes the next measure or draw rebuild the rows.
        itemsLayout = null;
        requestLayout();
        invalidate();
    }

    /** Rows from one above the first shown to one below the last, empty rows past the ends. */
    private void buildItems(int width) {
        itemsLayout = new LinearLayout(getContext());
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        if (viewAdapter == null) {
            return;
        }
        // The adapter learns the current index before any row is made.
        viewAdapter.setSelectItemIndex(currentItem);
        // With 5 visible, half is 3 and rows run from current - 3 to current + 3, so a row is
        // ready on each side while scrolling.
        int half = visibleItems / 2 + 1;
        firstItem = currentItem - half;
        int count = itemsCount();
        for (int i = firstItem; i <= currentItem + half; i++) {
            // Indices past either end get the adapter's empty item, so the ends show blank rows.
            View view = i >= 0 && i < count ? viewAdapter.getItem(i, null, itemsLayout)
                    : viewAdapter.getEmptyItem(null, itemsLayout);
            if (view == null) {
                // Every index keeps a row, so row positions match index minus firstItem.
                view = new View(getContext());
            }
            itemsLayout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Width 0 means unknown: the rows are measured unconstrained to learn their width; height
        // is never constrained.
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, width > 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int rows = itemsLayout.getChildCount();
        // Rows are taken to be equal: the average height is the item height.
        itemHeight = rows > 0 ? itemsLayout.getMeasuredHeight() / rows : 0;
        if (itemHeight <= 0) {
            // 40 dp when the rows measure zero, so divisions by itemHeight have a nonzero divisor.
            itemHeight = (int) (DEF_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
        }
        // Laid out once at the origin; onDraw moves the canvas instead.
        itemsLayout.layout(0, 0, itemsLayout.getMeasuredWidth(), itemsLayout.getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Only an exact width constrains the rows; otherwise they report their own width.
        buildItems(widthMode == MeasureSpec.EXACTLY ? width : 0);
        if (widthMode != MeasureSpec.EXACTLY) {
            int wanted = itemsLayout.getMeasuredWidth() + getPaddingLeft() + getPaddingRight();
            width = widthMode == MeasureSpec.AT_MOST ? Math.min(width, wanted) : wanted;
        }
        // Asks for visibleItems rows: 5 rows of 40 px is 200 px plus padding.
        int height = resolveSize(itemHeight * visibleItems + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size needs the rows measured again; the next draw rebuilds them.
        itemsLayout = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (itemsLayout == null) {
            buildItems(getWidth());
        }
        int center = getHeight() / 2;
        if (centerDrawable != null) {
            // A band one item high, centred vertically, across the full width.
            centerDrawable.setBounds(0, center - itemHeight / 2, getWidth(), center + itemHeight / 2);
            centerDrawable.draw(canvas);
        }
        if (itemsCount() == 0) {
            return;
        }
        canvas.save();
        // The centre of the current row inside itemsLayout: with half 3 and 40 px items, 3 * 40 +
        // 20 = 140.
        int top = (currentItem - firstItem) * itemHeight + itemHeight / 2;
        // A positive scrollingOffset moves rows down, toward earlier items.
        canvas.translate(0, center - top + scrollingOffset);
        itemsLayout.draw(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Disabled or empty wheels refuse the touch, so it goes elsewhere.
        if (!isEnabled() || itemsCount() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch stops a running fling.
                scroller.forceFinished(true);
                lastTouchY = event.getY();
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isScrollingPerformed) {
                    notifyScrollingStarted();
                }
                // Whole pixels only; lastTouchY moves by the same truncated amount, so fractions
                // carry over to the next move.
                int delta = (int) (event.getY() - lastTouchY);
                doScroll(delta);
                lastTouchY += delta;
                break;
            default:
                break;
        }
        // A fling started on this UP leaves the scroller running; computeScroll then snaps at its
        // end instead of here.
        boolean fling = gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP
                && !scroller.isFinished();
        if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && !fling) {
            justify();
        }
        return true;
    }

    @Override
    public void computeScroll() {
        // The scroller gives absolute y; only the change since the last frame is applied.
        if (!scroller.isFinished() && scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            doScroll(y - lastScrollY);
            lastScrollY = y;
            // Ends when the fling runs out or the wheel reaches its first or last item.
            if (scroller.isFinished() || atEnd()) {
                scroller.forceFinished(true);
                justify();
            } else {
                postInvalidateOnAnimation();
            }
        }
    }

    private boolean atEnd() {
        // At item 0 with offset >= 0 nothing lies above; at the last item with offset <= 0 nothing
        // lies below.
        return (currentItem == 0 && scrollingOffset >= 0) || (currentItem == itemsCount() - 1 && scrollingOffset <= 0);
    }

    /** Moves the items by delta pixels; whole items passed change the current item. */
    private void doScroll(int delta) {
        if (itemHeight == 0) {
            return;
        }
        scrollingOffset += delta;
        // Whole items passed, truncated: with 40 px items an offset of 95 moves to current - 2 and
        // leaves 15 px.
        int items = scrollingOffset / itemHeight;
        int pos = currentItem - items;
        int count = itemsCount();
        // Clamped to the ends; items becomes the steps actually taken.
        if (pos < 0) {
            items = currentItem;
            pos = 0;
        } else if (pos >= count) {
            items = currentItem - count + 1;
            pos = count - 1;
        }
        // Saved because setCurrentItem zeroes scrollingOffset.
        int offset = scrollingOffset;
        if (pos != currentItem) {
            setCurrentItem(pos);
        }
        scrollingOffset = offset - items * itemHeight;
        // At the first or last item the wheel can be pulled past by at most half an item.
        if ((pos == 0 && scrollingOffset > itemHeight / 2) || (pos == count - 1 && scrollingOffset < -itemHeight / 2)) {
            scrollingOffset = scrollingOffset > 0 ? itemHeight / 2 : -itemHeight / 2;
        }
        invalidate();
    }

    /** Snaps to the nearest whole item and ends the scroll. */
    private void justify() {
        if (itemHeight != 0 && scrollingOffset != 0) {
            // Offset 25 with 40 px items rounds to 1, so doScroll moves 15 px more and lands on
            // the previous item.
            int shift = Math.round((float) scrollingOffset / itemHeight);
            doScroll(shift * itemHeight - scrollingOffset);
        }
        // Zeroed anyway: at item 0 an offset of 20 rounds toward a missing item and the clamp
        // leaves 20.
        scrollingOffset = 0;
        invalidate();
        // Finishing is reported only after a matching start.
        if (isScrollingPerformed) {
            notifyScrollingFinished();
        }
    }

    private void notifyScrollingStarted() {
        // Set before listeners run, so they see the scroll as started.
        isScrollingPerformed = true;
        for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
            listener.onScrollingStarted(this);
        }
    }

    private void notifyScrollingFinished() {
        isScrollingPerformed = false;
        for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
            listener.onScrollingFinished(this);
        }
    }
}
