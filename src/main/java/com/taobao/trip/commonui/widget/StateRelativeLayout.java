/*
 * Builds this layout's background as a pressed/normal StateListDrawable from XML attributes, then
 * installs it, and makes the view clickable. Colours win over images: when both colours are
 * nonzero, two GradientDrawables are used, rounded if a radius is set. Otherwise the image
 * resource ids are used, clipped through toRoundCorner when a radius and both ids are set, or
 * loaded unchanged. The constructor reads the fields and then calls init; a later init call
 * rebuilds the same background from the same fields.
 */
package com.taobao.trip.commonui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.taobao.btrip.R;

public class StateRelativeLayout extends RelativeLayout {

    /**
     * 正常时颜色值
     */
    private int normalColor;
    /**
     * 按压时颜色值
     */
    private int pressedColor;
    /**
     * 圆角大小;0表示直角
     */
    private int cornerRadius;
    /**
     * 正常时背景图（优先级低于颜色值）
     */
    private int normalDrawable;
    /**
     * 按压时背景图（优先级低于颜色值）
     */
    private int pressedDrawable;

    @SuppressWarnings("deprecation")
    public StateRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With null attrs every field stays 0, so init installs a StateListDrawable with no
        // states.
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(
                attrs, R.styleable.StateRelativeLayout);
            normalColor = typedArray.getColor(
                R.styleable.StateRelativeLayout_normalcolor, 0);
            pressedColor = typedArray.getColor(
                R.styleable.StateRelativeLayout_pressedcolor, 0);
            // Read as a plain integer and used as pixels by both setCornerRadius and
            // toRoundCorner, with no dp conversion.
            cornerRadius = typedArray.getInt(
                R.styleable.StateRelativeLayout_cornerradius, 0);
            normalDrawable = typedArray.getResourceId(
                R.styleable.StateRelativeLayout_normaldrawable, 0);
            pressedDrawable = typedArray.getResourceId(
                R.styleable.StateRelativeLayout_presseddrawable, 0);
            typedArray.recycle();
        }
        init();
    }

    public void init() {
        // Without clickable the view never gets the pressed state, so the pressed entry would
        // never be drawn.
        setClickable(true);
        StateListDrawable stateDrawable = new StateListDrawable();
        GradientDrawable normalGradientDrawable = new GradientDrawable();
        // Zero means "not set", so a fully transparent colour can't be chosen on purpose.
        if (normalColor != 0) {
            normalGradientDrawable.setColor(normalColor);
        }
        GradientDrawable pressedGradientDrawable = new GradientDrawable();
        if (pressedColor != 0) {
            pressedGradientDrawable.setColor(pressedColor);
        }
        if (cornerRadius != 0) {
            normalGradientDrawable.setCornerRadius(cornerRadius);
            pressedGradientDrawable.setCornerRadius(cornerRadius);

        }
        // StateListDrawable uses the first entry that matches, and a pressed view is normally also
        // enabled, so pressed must be added first. If only one colour is set, this branch is
        // skipped and both gradients are dropped.
        if (normalColor != 0 && pressedColor != 0) {
            stateDrawable.addState(
                new int[] { android.R.attr.state_pressed },
                pressedGradientDrawable);
            stateDrawable.addState(
                new int[] { android.R.attr.state_enabled },
                normalGradientDrawable);
        } else {
            // Rounding is used only when both drawable ids are set; toRoundCorner reads width and
            // height from the decoded bitmaps directly.
            if (cornerRadius != 0 && normalDrawable != 0 && pressedDrawable != 0) {
                Bitmap nbitmap = toRoundCorner(
                    BitmapFactory.decodeResource(getResources(),
                        normalDrawable), cornerRadius);
                BitmapDrawable normalBitmapDrawable = new BitmapDrawable(
                    nbitmap);
                Bitmap pbitmap = toRoundCorner(BitmapFactory.decodeResource(
                    getResources(), pressedDrawable), cornerRadius);
                BitmapDrawable pressedBitmapDrawable = new BitmapDrawable(
                    pbitmap);
                stateDrawable.addState(
                    new int[] { android.R.attr.state_pressed },
                    pressedBitmapDrawable);
                stateDrawable.addState(
                    new int[] { android.R.attr.state_enabled },
                    normalBitmapDrawable);
            } else {
                // The pressed and normal resource ids are loaded here only when set; an unset id
                // adds no entry.
                if (pressedDrawable != 0) {
                    stateDrawable.addState(
                        new int[] { android.R.attr.state_pressed },
                        getResources().getDrawable(pressedDrawable));
                }
                if (normalDrawable != 0) {
                    stateDrawable.addState(
                        new int[] { android.R.attr.state_enabled },
                        getResources().getDrawable(normalDrawable));
                }
            }
        }
        // Replaces any background given in the layout XML.
        setBackgroundDrawable(stateDrawable);
    }

    /**
     * 将位图裁剪为圆角
     */
    public static Bitmap toRoundCorner(Bitmap bitmap, int cornerRadius) {
        // Output has the source's size, and ARGB_8888 gives it an alpha channel so the cut corners
        // can be transparent. The input bitmap is not changed.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
            bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        // Only this colour's alpha matters: it is opaque, so SRC_IN keeps source pixels at full
        // strength inside the rounded shape.
        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(),
            bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = cornerRadius;

        paint.setAntiAlias(true);
        // Clears the new bitmap to fully transparent before the mask is drawn.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps source pixels only where the rounded rect was drawn. For a 100x60 bitmap
        // with radius 10, the output is 100x60 with 10 px arcs cut from each corner.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

}
