/*
 * RelativeLayout that dims itself on touch through PressLayoutControl while press action is
 * enabled, which is the default.
 */
package mivevan.android.navbar.widget.presslayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class ZenvelixPressRelativeLayout extends RelativeLayout{

    private boolean enablePressAction = true;

    public ZenvelixPressRelativeLayout(Context context) {
        super(context);
    }

    public ZenvelixPressRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZenvelixPressRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 是否启用 press 功能
     */
    public void setEnablePressAction(boolean enablePressAction) {
        // Checked on every dispatched event; turning it off mid-press does not restore an alpha
        // already lowered.
        this.enablePressAction = enablePressAction;
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {
        // Placed before super so the press feedback runs whether or not a child handles the touch;
        // the parent's result is returned as is.
        PressLayoutControl.dispatchTouchEvent(ZenvelixPressRelativeLayout.this, event, enablePressAction);
        return super.dispatchTouchEvent(event);
    }
}
