/*
 * Gives a view rounded corners by drawing it into an offscreen layer and then erasing the corner
 * wedges. clipBeforeSuper opens the layer sized to the canvas, the caller draws its content, and
 * clipAfterSuper cuts each corner with a DST_OUT fill and restores the layer. Both calls test the
 * same condition, so layers are opened and restored in pairs. A single nonzero radius overrides
 * the four per-corner radii.
 */
package com.taobao.trip.commonbusiness.guesslikev2.extentions.dislike;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;

import com.taobao.trip.fliggydinamicx.utils.UnitUtils;

public class JimGuessLikeRadiusUtils {
    private int clipRadius;// 圆角

    private int topLeftRadius;
    private int topRightRadius;
    private int bottomLeftRadius;
    private int bottomRightRadius;

    /**
     * Scratch rectangle shared by the layer bounds and each corner's arc oval; every use
     * overwrites it.
     */
    private RectF rectF = new RectF();
    private Paint imagePaint;
    private Paint roundPaint;// 用于getRadius 获取到有效值时的绘制

    public JimGuessLikeRadiusUtils() {
        init();
    }

    private void init() {
        imagePaint = new Paint();
        imagePaint.setXfermode(null);

        roundPaint = new Paint();
        roundPaint.setColor(Color.WHITE);
        roundPaint.setAntiAlias(true);
        roundPaint.setStyle(Paint.Style.FILL);
        // DST_OUT keeps the layer's pixels only where this paint draws nothing, so filling a
        // corner wedge with it makes that wedge transparent; the white colour just gives full
        // coverage.
        roundPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    /**
     * 设置圆角
     *
     * @param radius 圆角
     */
    public void setRadius(View view, int radius) {
        // Stored after conversion by UnitUtils, so the value used when drawing is not the raw
        // argument.
        clipRadius = UnitUtils.px2adapterPx(view.getContext(), radius);
    }

    /**
     * 设置圆角
     *
     * @param topLeft     左上角
     * @param topRight    右上角
     * @param bottomLeft  左下角
     * @param bottomRight 右下角
     */
    public void setRadius(View view, int topLeft, int topRight, int bottomLeft, int bottomRight) {
        topLeftRadius = UnitUtils.px2adapterPx(view.getContext(), topLeft);
        topRightRadius = UnitUtils.px2adapterPx(view.getContext(), topRight);
        bottomLeftRadius = UnitUtils.px2adapterPx(view.getContext(), bottomLeft);
        bottomRightRadius = UnitUtils.px2adapterPx(view.getContext(), bottomRight);
    }

    /**
     * True when the canvas exists and has width, the view exists and the platform is API 16 or
     * later; otherwise both clip calls do nothing.
     */
    private boolean getRadius(View view, Canvas canvas) {
        return canvas != null &&
                canvas.getWidth() > 0 && view != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public void clipBeforeSuper(View view, Canvas canvas) {
        if (getRadius(view, canvas)) {
            rectF.left = 0;
            rectF.top = 0;
            rectF.right = canvas.getWidth();
            rectF.bottom = canvas.getHeight();
            // Everything drawn after this lands in the layer until restore composites it back with
            // the plain image paint.
            canvas.saveLayer(rectF, imagePaint, Canvas.ALL_SAVE_FLAG);
        }
    }

    public void clipAfterSuper(View view, Canvas canvas) {
        if (getRadius(view, canvas)) {
            drawRadius(view, canvas);
            canvas.restore();
        }
    }

    private void drawRadius(View view, Canvas canvas) {
        // A nonzero single radius is copied into all four corners on every draw, replacing any
        // per-corner values.
        if (clipRadius != 0) {
            topLeftRadius = clipRadius;
            topRightRadius = clipRadius;
            bottomLeftRadius = clipRadius;
            bottomRightRadius = clipRadius;
        }
        drawTopLeft(canvas);
        drawTopRight(view, canvas);
        drawBottomLeft(view, canvas);
        drawBottomRight(view, canvas);
    }

    /**
     * 画出左上角圆角
     */
    private void drawTopLeft(Canvas canvas) {
        if (topLeftRadius > 0) {
            Path path = new Path();
            // With radius 12 the wedge runs from (0,12) up to the corner and across to (12,0),
            // then arcs back counter-clockwise along the oval (0,0,24,24) to (0,12), leaving only
            // the area outside the quarter circle.
            path.moveTo(0, topLeftRadius);
            path.lineTo(0, 0);
            path.lineTo(topLeftRadius, 0);
            rectF.left = 0;
            rectF.top = 0;
            rectF.right = topLeftRadius * 2;
            rectF.bottom = topLeftRadius * 2;
            path.arcTo(rectF, -90, -90);
            path.close();
            canvas.drawPath(path, roundPaint);
        }
    }

    /**
     * 画出右上角圆角
     */
    private void drawTopRight(View view, Canvas canvas) {
        if (topRightRadius > 0) {
            int width = view.getWidth();
            Path path = new Path();
            // The same wedge mirrored to the right edge: the arc starts at (width, r) and sweeps
            // counter-clockwise to (width - r, 0).
            path.moveTo(width - topRightRadius, 0);
            path.lineTo(width, 0);
            path.lineTo(width, topRightRadius);
            rectF.left = width - topRightRadius * 2;
            rectF.top = 0;
            rectF.right = width;
            rectF.bottom = topRightRadius * 2;
            path.arcTo(rectF, 0, -90);
            path.close();
            canvas.drawPath(path, roundPaint);
        }
    }

    /**
     * 画出左下角圆角
     */
    private void drawBottomLeft(View view, Canvas canvas) {
        if (bottomLeftRadius > 0) {
            int height = view.getHeight();
            Path path = new Path();
            // The arc starts at the bottom point (r, height) and sweeps clockwise to the left
            // point (0, height - r).
            path.moveTo(0, height - bottomLeftRadius);
            path.lineTo(0, height);
            path.lineTo(bottomLeftRadius, height);
            rectF.left = 0;
            rectF.top = height - bottomLeftRadius * 2;
            rectF.right = bottomLeftRadius * 2;
            rectF.bottom = height;
            path.arcTo(rectF, 90, 90);
            path.close();
            canvas.drawPath(path, roundPaint);
        }
    }

    /**
     * 画出右下角圆角
     */
    private void drawBottomRight(View view, Canvas canvas) {
        if (bottomRightRadius > 0) {
            int height = view.getHeight();
            int width = view.getWidth();
            Path path = new Path();
            // The arc starts at the right point (width, height - r) and sweeps clockwise to the
            // bottom point (width - r, height).
            path.moveTo(width - bottomRightRadius, height);
            path.lineTo(width, height);
            path.lineTo(width, height - bottomRightRadius);
            rectF.left = width - bottomRightRadius * 2;
            rectF.top = height - bottomRightRadius * 2;
            rectF.right = width;
            rectF.bottom = height;
            path.arcTo(rectF, 0, 90);
            path.close();
            canvas.drawPath(path, roundPaint);
        }
    }
}
