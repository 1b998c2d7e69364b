package com.zenvelix.commonui.favorites.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * PopupWindow placed against an anchor view. Vertical placement: 0 centre on the anchor, 1 above
 * it, 2 below it, 3 top edges aligned, 4 bottom edges aligned. Horizontal placement: 0 centre,
 * 1 left of the anchor, 2 right of it, 3 left edges aligned, 4 right edges aligned. The offsets
 * are then added.
 */
public class AnchorPopupWindow extends PopupWindow {
    /**
     * Vertical placement constants.
     */
    public static final int CENTER = 0;
    public static final int ABOVE = 1;
    public static final int BELOW = 2;
    public static final int ALIGN_TOP = 3;
    public static final int ALIGN_BOTTOM = 4;
    /**
     * The horizontal constants reuse the values 1 to 4. A vertical constant passed as horizontal
     * gravity therefore picks another placement: ABOVE and LEFT are both 1.
     */
    public static final int LEFT = 1;
    public static final int RIGHT = 2;
    public static final int ALIGN_LEFT = 3;
    public static final int ALIGN_RIGHT = 4;

    public AnchorPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
        // A background drawable is needed for outside touches to dismiss the window on some
        // platform versions. A transparent one adds no visible frame.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    /**
     * Shows the window against the anchor. overlap=false keeps the anchor uncovered where the
     * placement would put the window on it: a centred window then goes below the anchor.
     */
    public void showAtAnchorView(View anchor, int verticalGravity, int horizontalGravity, int offsetX, int offsetY,
                                 boolean overlap) {
        View content = getContentView();
        int w = getWidth();
        int h = getHeight();
        // WRAP_CONTENT and MATCH_PARENT are negative, so such a size is measured from the content
        // without a limit. An exact size is kept as given.
        if (content != null && (w < 0 || h < 0)) {
            content.measure(w >= 0 ? View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY)
                            : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    h >= 0 ? View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY)
                            : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            if (w < 0) {
                w = content.getMeasuredWidth();
            }
            if (h < 0) {
                h = content.getMeasuredHeight();
            }
        }
        // overlap=false changes only CENTER. ALIGN_TOP and ALIGN_BOTTOM still cover the anchor.
        if (!overlap && verticalGravity == CENTER) {
            verticalGravity = BELOW;
        }
        int[] loc = new int[2];
        // Screen coordinates, to match showAtLocation with NO_GRAVITY.
        anchor.getLocationOnScreen(loc);
        int ax = loc[0];
        int ay = loc[1];
        int aw = anchor.getWidth();
        int ah = anchor.getHeight();
        int y;
        switch (verticalGravity) {
            case ABOVE: y = ay - h; break;
            case BELOW: y = ay + ah; break;
            case ALIGN_TOP: y = ay; break;
            case ALIGN_BOTTOM: y = ay + ah - h; break;
            // Integer division. Example: anchor at y=100, 40 high, and a window 200 high gives y =
            // 100 + (40 - 200) / 2 = 20. Unknown values also centre.
            default: y = ay + (ah - h) / 2; break;
        }
        int x;
        switch (horizontalGravity) {
            case LEFT: x = ax - w; break;
            case RIGHT: x = ax + aw; break;
            case ALIGN_LEFT: x = ax; break;
            case ALIGN_RIGHT: x = ax + aw - w; break;
            // Unknown values centre horizontally as well.
            default: x = ax + (aw - w) / 2; break;
        }
        showAtLocation(anchor, Gravity.NO_GRAVITY, x + offsetX, y + offsetY);
    }

    /** Collects the content view and size, then makes the window. */
    public static class Builder {
        private final View mContentView;
        private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

        private Builder(View contentView) {
            mContentView = contentView;
        }

        /**
         * The context is not used.
         */
        public static Builder build(Context context, View contentView) {
            return new Builder(contentView);
        }

        public Builder setSize(int width, int height) {
            mWidth = width;
            mHeight = height;
            return this;
        }

        public AnchorPopupWindow createPopupWindow() {
            return new AnchorPopupWindow(mContentView, mWidth, mHeight);
        }
    }
}
