/*
 * Sets a view's background drawable through View.setBackground on API 16 (Jelly Bean) and later
 * and through setBackgroundDrawable below that, so one call works across versions.
 */
package com.zenvelix.android.golayout.utils;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

public class ViewCompatUtils {

    public static void setBackground(View view, Drawable drawable)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackgroundNew(view,drawable);
        } else {
            setBackgroundOld(view,drawable);
        }
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private static void setBackgroundNew(View view, Drawable drawable) {

        // A null drawable or view is ignored, so the view keeps its current background;
        // setBackgroundOld applies the same rule.
        if (drawable == null){
            return;
        }

        if (view == null){
            return;
        }


        view.setBackground(drawable);
    }

    private static void setBackgroundOld(View view, Drawable drawable) {

        if (drawable == null){
            return;
        }

        if (view == null){
            return;
        }
        view.setBackgroundDrawable(drawable);
    }
}
