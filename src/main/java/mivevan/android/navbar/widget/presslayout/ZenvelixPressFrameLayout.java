/*
 * FrameLayout that gives itself press feedback through PressLayoutControl, on by default and
 * switched off with setEnablePressAction.
 */
package mivevan.android.navbar.widget.presslayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class ZenvelixPressFrameLayout extends FrameLayout {

    private boolean enablePressAction = true;

    public ZenvelixPressFrameLayout(Context context) {
        super(context);
    }

    public ZenvelixPressFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZenvelixPressFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 是否启用 press 功能
     */
    public void setEnablePressAction(boolean enablePressAction) {
        // Takes effect from the next touch event; an alpha already set is left as it is.
        this.enablePressAction = enablePressAction;
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {
        // Runs before super so the alpha changes whether or not a child handles the touch; the
        // parent's result is returned unchanged.
        PressLayoutControl.dispatchTouchEvent(ZenvelixPressFrameLayout.this, event, enablePressAction);
        return super.dispatchTouchEvent(event);
    }

}
