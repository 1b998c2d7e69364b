package com.taobao.trip.commonui.widget.holder;

import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

/**
 * A shape with a position, size and alpha, drawn by a view at (x, y).
 */
public class FliggyShapeHolder {
    private float x;
    private float y;
    private float alpha = 1f;
    private final ShapeDrawable shape;
    private Paint paint;

    public FliggyShapeHolder(ShapeDrawable shape) {
        this.shape = shape;
    }

    public ShapeDrawable getShape() {
        return shape;
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getWidth() {
        Shape s = shape.getShape();
        // 0 when the drawable has no Shape.
        return s == null ? 0 : s.getWidth();
    }

    public float getHeight() {
        Shape s = shape.getShape();
        return s == null ? 0 : s.getHeight();
    }

    public void resizeShape(float width, float height) {
        Shape s = shape.getShape();
        if (s != null) {
            // Changes only the Shape's size; the drawable's bounds stay as they are.
            s.resize(width, height);
        }
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
        // alpha 0..1 maps to 0..255, rounded: 0.5 gives 128.
        shape.setAlpha((int) (alpha * 255 + 0.5f));
    }
}
