/*
 * Dims a clickable or long-clickable view to half alpha on touch down and restores full alpha on
 * up or cancel, only when press action is enabled; the event itself is never consumed or changed.
 */
package mivevan.android.navbar.widget.presslayout;

import android.view.MotionEvent;
import android.view.View;

public class PressLayoutControl {

    public static void dispatchTouchEvent(final View view,final MotionEvent event,boolean enablePressAction){
        if (enablePressAction && (view.isClickable() || view.isLongClickable())) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                view.setAlpha(0.5f);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                view.setAlpha(1f);
            }
        }
    }
}
