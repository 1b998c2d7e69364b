/*
 * A vertical LinearLayout whose first child is a header and whose second child is a content panel
 * that can be dragged up over the header. The panel's top edge moves between a collapsed limit
 * (padding plus collapseOffset) and the header's height. ViewDragHelper does the dragging, and
 * each move updates contentTop, ratio and panelState and requests a layout, so onLayout can pin
 * the header's bottom edge to the panel. When the panel is fully collapsed, move events go
 * straight to the panel so it can scroll its own content.
 */
package com.taobao.trip.commonui.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

public class SectionLayout extends LinearLayout {
    public enum PanelState {
        COLLAPSED(0),
        EXPANDED(1),
        SLIDING(2);

        private int asInt;

        PanelState(int i) {
            this.asInt = i;
        }

        static PanelState fromInt(int i) {
            switch (i) {
                case 0:
                    return COLLAPSED;
                case 1:
                    return EXPANDED;
                case 2:
                    return SLIDING;
                // Any value other than 0, 1 or 2 maps to EXPANDED, the state the layout starts in.
                default:
                    return EXPANDED;
            }
        }

        public int toInt() {
            return this.asInt;
        }
    }

    /**
     * Where the panel's top lies within its range: 0 at collapseOffset and 1 at topViewHeight; for
     * example, with offset 0, height 300 and top 150 it is 0.5.
     */
    private float ratio;
    private View topView;
    private ViewDragHelper dragHelper;
    private boolean shouldIntercept = false;
    private boolean overDrag = false; // 拖动超过上边界
    private boolean captureTop = true; // 触摸TopView时是否改为拖动ContentView
    /**
     * These three fields track the forwarding of touches to the panel and are always cleared
     * together; a start Y of Float.MAX_VALUE means forwarding has not begun.
     */
    private boolean dispatchingChildrenDownFaked = false;
    private boolean dispatchingChildrenContentView = false;
    private float dispatchingChildrenStartedAtY = Float.MAX_VALUE;
    private View dragContentView;
    private int topViewHeight; // TopView的高度
    private int dragRange;
    private int collapseOffset; // top offset 被折叠状态露出的Top高度
    private int contentTop;     // ContentView的Top位置
    private PanelState panelState = PanelState.EXPANDED; // ContentView的初始状态

    public SectionLayout(Context context) {
        super(context);
        init();
    }

    public SectionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        dragHelper = ViewDragHelper.create(this, 1f, callback);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Both children are read by position and are used later without null checks, except in
        // resetContentHeight.
        topView = getChildAt(0);
        dragContentView = getChildAt(1);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        dragRange = getHeight();
        // contentTop is saved because resetTopViewHeight may change it; the panel stays at the old
        // top, and handleSlide then animates it to the new one.
        int tmpContentTop = contentTop;
        resetTopViewHeight();
        resetContentHeight();
        // The header's bottom edge follows the panel; for example, with paddingTop 0, height 300
        // and contentTop 100, the header is laid out from -200 to 100.
        topView.layout(l, Math.min(topView.getPaddingTop(), contentTop - topViewHeight),
            r, contentTop);
        dragContentView.layout(l, tmpContentTop, r, tmpContentTop + dragContentView.getHeight());
    }

    /**
     * 重置TopView高度
     */
    private void resetTopViewHeight() {
        int topViewAutoHeight = topView.getHeight();

        // On the first layout topViewHeight is still 0, so this branch runs then too; in the
        // SLIDING state contentTop is not touched.
        if (topViewHeight != topViewAutoHeight) {
            // 如果状态为Expanded
            if (this.panelState == PanelState.EXPANDED) {
                contentTop = topViewAutoHeight;
                handleSlide(topViewAutoHeight);
            } else if (this.panelState == PanelState.COLLAPSED) {
                contentTop = collapseOffset;
            }
            topViewHeight = topViewAutoHeight;
        }
    }

    private void resetContentHeight() {
        // Skipped until the panel has been measured; after that, the panel is as tall as this
        // layout minus collapseOffset.
        if (dragContentView == null || dragContentView.getHeight() == 0) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = dragContentView.getLayoutParams();
        layoutParams.height = getHeight() - this.collapseOffset;
        dragContentView.setLayoutParams(layoutParams);
    }

    private void handleSlide(final int top) {
        // Posting starts the slide after the current layout pass, and computeScroll then moves it
        // forward each frame.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                dragHelper.smoothSlideViewTo(dragContentView, getPaddingLeft(), top);
                postInvalidate();
            }
        });
    }

    private void calculateRatio(float y) {
        ratio = (y - collapseOffset) / (topViewHeight - collapseOffset);
        // Any movement of the panel stops the forwarding, so the drag helper takes back the
        // gesture.
        if (dispatchingChildrenContentView) {
            resetDispatchingContentView();
        }
    }

    /**
     * 更新ContentView的状态
     */
    private void updatePanelState() {
        // The limits match the clamp range, and any position strictly between them counts as
        // SLIDING.
        if (contentTop <= getPaddingTop() + collapseOffset) {
            panelState = PanelState.COLLAPSED;
        } else if (contentTop >= topView.getHeight()) {
            panelState = PanelState.EXPANDED;
        } else {
            panelState = PanelState.SLIDING;
        }
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            // Interception happens only after setTouchMode(true), and drag-helper errors are
            // logged as not intercepting.
            return shouldIntercept && dragHelper.shouldInterceptTouchEvent(event);
        } catch (Exception e) {
            Log.w("onInterceptTouchEvent", e);
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = MotionEventCompat.getActionMasked(ev);
        if (!dispatchingChildrenContentView) {
            try {
                dragHelper.processTouchEvent(ev);
            } catch (Exception e) {
                Log.w("StackTrace", e);
            }
        }

        // Forwarding happens only when ratio is exactly 0. The first forwarded move is rewritten
        // as ACTION_DOWN so the panel sees a new gesture, and its Y becomes the start point.
        if (action == MotionEvent.ACTION_MOVE && ratio == 0) {
            dispatchingChildrenContentView = true;
            if (!dispatchingChildrenDownFaked) {
                dispatchingChildrenStartedAtY = ev.getY();
                ev.setAction(MotionEvent.ACTION_DOWN);
                dispatchingChildrenDownFaked = true;
            }
            dragContentView.dispatchTouchEvent(ev);
        }

        // When the finger goes below the start point, forwarding stops and the panel can be
        // dragged down again.
        if (dispatchingChildrenContentView && dispatchingChildrenStartedAtY < ev.getY()) {
            resetDispatchingContentView();
        }

        // A release is always passed to the panel so it can end any gesture it received.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            resetDispatchingContentView();
            dragContentView.dispatchTouchEvent(ev);
        }

        return true;
    }

    private void resetDispatchingContentView() {
        dispatchingChildrenDownFaked = false;
        dispatchingChildrenContentView = false;
        dispatchingChildrenStartedAtY = Float.MAX_VALUE;
    }

    public SectionLayout setTouchMode(boolean
    shouldIntercept) {
        this.shouldIntercept = shouldIntercept;
        return this;
    }

    private ViewDragHelper.Callback callback = new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(View view, int pointerId) {
            // A touch on the header drags the panel instead, and returning false keeps the header
            // itself from being captured.
            if (view == topView && captureTop) {
                dragHelper.captureChildView(dragContentView, pointerId);
                return false;
            }
            return view == dragContentView;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top,
                                          int dx, int dy) {
            super.onViewPositionChanged(changedView, left, top, dx, dy);
            contentTop = top;
            requestLayout();
            calculateRatio(contentTop);
            updatePanelState();
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            // The height from the last layout; ViewDragHelper needs a range above zero to start
            // vertical drags.
            return dragRange;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            if (overDrag) {
                // Without overDrag the top is clamped to both limits; for example, with limits 0
                // and 300, a top of 350 becomes 300 and -20 becomes 0.
                return Math.max(top, getPaddingTop() + collapseOffset);
            } else {
                return Math.min(topViewHeight, Math.max(top, getPaddingTop() + collapseOffset));
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            super.onViewReleased(releasedChild, xvel, yvel);
        }

        @Override
        public void onViewDragStateChanged(int state) {
            super.onViewDragStateChanged(state);
        }
    };
}
