package com.taobao.trip.commonui.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.LayoutAnimationController;
import android.widget.ListView;

/**
 * The ListView of the common pages (calendar months, city lists). setAnimationSelected turns the
 * fade-in of rows laid out after a data change on or off.
 */
public class RefreshListView extends ListView {
    public RefreshListView(Context context) {
        super(context);
        // Both constructors start with the fade on.
        setAnimationSelected(true);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAnimationSelected(true);
    }

    public void setAnimationSelected(boolean selected) {
        if (selected) {
            AlphaAnimation fade = new AlphaAnimation(0f, 1f);
            fade.setDuration(200);
            // A delay of 0 fades all rows in together, not one after another.
            setLayoutAnimation(new LayoutAnimationController(fade, 0f));
        } else {
            // Without a layout animation, rows appear at once.
            setLayoutAnimation(null);
        }
    }
}
