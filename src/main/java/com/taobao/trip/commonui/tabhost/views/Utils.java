package com.taobao.trip.commonui.tabhost.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

/**
 * Size helpers for TabButton's icons.
 */
public class Utils {

    public static float dipToPixels(Context context, float dipValue) {
        // For example, 24 dp at density 2.0 gives 48 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Draws the drawable into a width x height bitmap; a null drawable or a size below 1 gives the
     * drawable back as it is.
     */
    public static Drawable resizeDrawable(Context context, Drawable drawable, int width, int height) {
        if (drawable == null || width <= 0 || height <= 0) {
            return drawable;
        }
        // ARGB_8888 keeps the icon's transparency.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // This also leaves the given drawable's bounds at width x height.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        BitmapDrawable resized = new BitmapDrawable(context.getResources(), bitmap);
        // Bounds are set so it draws at this size where the caller sets none.
        resized.setBounds(0, 0, width, height);
        return resized;
    }
}
