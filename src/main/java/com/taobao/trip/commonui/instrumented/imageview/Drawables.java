/*
 * Holds two shared drawables, one for placeholders and one for errors, loaded from resources the
 * first time init succeeds. Later calls keep the loaded instance, so views can compare drawables
 * by identity.
 */
package com.taobao.trip.commonui.instrumented.imageview;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.taobao.btrip.R;

/**
 * Lazy-loaded placeholder and error {@link Drawable}s checked by {@link InstrumentedImageView}.
 */
public class Drawables {
    private Drawables() {
    }

    public static Drawable sPlaceholderDrawable;
    public static Drawable sErrorDrawable;

    public static void init(Resources r) {
        if (sPlaceholderDrawable == null) {
            try {
                // A failure is logged and leaves the field null, so the next init call tries to
                // load it again.
                sPlaceholderDrawable = r.getDrawable(R.drawable.ic_element_placeholder);
            } catch (Throwable t) {
                Log.w("StackTrace", t);
            }
        }
        if (sErrorDrawable == null) {
            try {
                sErrorDrawable = r.getDrawable(R.drawable.ic_element_error);
            } catch (Throwable t) {
                Log.w("StackTrace", t);
            }
        }
    }
}
