/*
 * LinearLayout that dims itself while pressed by passing every touch to PressLayoutControl, unless
 * setEnablePressAction turned that off.
 */
package mivevan.android.navbar.widget.presslayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class ZenvelixPressLinearLayout extends LinearLayout{

    private boolean enablePressAction = true;

    public ZenvelixPressLinearLayout(Context context) {
        super(context);
    }

    public ZenvelixPressLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZenvelixPressLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * 是否启用 press 功能
     */
    public void setEnablePressAction(boolean enablePressAction) {
        // Read on each dispatch, so it affects only later events, not an alpha already applied.
        this.enablePressAction = enablePressAction;
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {
        // Called before super so feedback happens even when a child consumes the event; the return
        // value is the parent's unchanged.
        PressLayoutControl.dispatchTouchEvent(ZenvelixPressLinearLayout.this, event, enablePressAction);
        return super.dispatchTouchEvent(event);
    }
}
