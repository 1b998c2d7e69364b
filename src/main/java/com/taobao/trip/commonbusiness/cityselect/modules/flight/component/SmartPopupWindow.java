package com.taobao.trip.commonbusiness.cityselect.modules.flight.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup window holding one content view, shown under or over an anchor view.
 */
public class SmartPopupWindow extends PopupWindow {
    /**
     * Vertical positions for showAtAnchorView: above the anchor, or below it.
     */
    public static final int VERTICAL_ABOVE = 1;
    public static final int VERTICAL_BELOW = 2;

    /**
     * Private; windows come only from Builder.
     */
    private SmartPopupWindow(View contentView) {
        super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Shows the window at the anchor's left edge, below it (VERTICAL_BELOW) or above it
     * (VERTICAL_ABOVE), moved right by xOffset.
     */
    public void showAtAnchorView(View anchorView, int verticalPosition, int xOffset) {
        View content = getContentView();
        // Measured unbounded so the content height is known before showing, which placing the
        // window above needs.
        content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int yOffset = 0;
        if (verticalPosition == VERTICAL_ABOVE) {
            // showAsDropDown puts the window under the anchor; moving it up by both heights brings
            // its bottom to the anchor's top. An anchor of 40 and content of 100 give -140. Any
            // other position value leaves the window below.
            yOffset = -(anchorView.getHeight() + content.getMeasuredHeight());
        }
        showAsDropDown(anchorView, xOffset, yOffset);
    }

    public static class Builder {
        private final SmartPopupWindow mWindow;

        private Builder(Context context, View contentView) {
            mWindow = new SmartPopupWindow(contentView);
        }

        public static Builder build(Context context, View contentView) {
            return new Builder(context, contentView);
        }

        /**
         * A touch outside the window closes it.
         */
        public Builder setOutsideTouchDismiss(boolean dismiss) {
            mWindow.setOutsideTouchable(dismiss);
            if (dismiss) {
                // A PopupWindow needs a background to react to outside touches; a transparent one
                // keeps it invisible. Passing false leaves any earlier background.
                mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            return this;
        }

        public Builder setFocusable(boolean focusable) {
            mWindow.setFocusable(focusable);
            return this;
        }

        public SmartPopupWindow createPopupWindow() {
            return mWindow;
        }
    }
}
