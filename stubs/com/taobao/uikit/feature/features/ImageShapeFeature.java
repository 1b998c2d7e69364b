// Stand-in for the Taobao UI kit (com.taobao.uikit): clips its image view to a circle or a rounded rectangle, with
// an optional stroke around it.
package com.taobao.uikit.feature.features;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.taobao.uikit.feature.callback.CanvasCallback;

public class ImageShapeFeature extends AbsFeature<ImageView> implements CanvasCallback {
    public static final int SHAPE_CIRCLE = 0;
    public static final int SHAPE_ROUND_RECT = 1;

    private int mShape = SHAPE_CIRCLE;
    private final float[] mRadii = new float[8];
    private boolean mStrokeEnable;
    private int mStrokeColor;
    private float mStrokeWidth = 1f;
    private final Path mPath = new Path();
    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    @Override
    public void constructor(Context context, AttributeSet attrs, int defStyle) {
    }

    public void setShape(int shape) {
        mShape = shape;
        invalidate();
    }

    public void setCornerRadius(float topLeft, float topRight, float bottomLeft, float bottomRight) {
        mRadii[0] = mRadii[1] = topLeft;
        mRadii[2] = mRadii[3] = topRight;
        mRadii[4] = mRadii[5] = bottomRight;
        mRadii[6] = mRadii[7] = bottomLeft;
        invalidate();
    }

    public void setStrokeEnable(boolean enable) {
        mStrokeEnable = enable;
        invalidate();
    }

    public void setStrokeColor(int color) {
        mStrokeColor = color;
        invalidate();
    }

    public void setStrokeWidth(float width) {
        mStrokeWidth = width;
        invalidate();
    }

    private void invalidate() {
        if (getHost() != null) {
            getHost().invalidate();
        }
    }

    private void buildPath(ImageView host, float inset) {
        mPath.reset();
        RectF rect = new RectF(inset, inset, host.getWidth() - inset, host.getHeight() - inset);
        if (mShape == SHAPE_CIRCLE) {
            float r = Math.min(rect.width(), rect.height()) / 2f;
            mPath.addCircle(rect.centerX(), rect.centerY(), r, Path.Direction.CW);
        } else {
            mPath.addRoundRect(rect, mRadii, Path.Direction.CW);
        }
    }

    @Override
    public void beforeDraw(Canvas canvas) {
        ImageView host = getHost();
        if (host == null || host.getWidth() == 0 || host.getHeight() == 0) {
            return;
        }
        canvas.save();
        buildPath(host, 0);
        canvas.clipPath(mPath);
    }

    @Override
    public void afterDraw(Canvas canvas) {
        ImageView host = getHost();
        if (host == null || host.getWidth() == 0 || host.getHeight() == 0) {
            return;
        }
        canvas.restore();
        if (mStrokeEnable && mStrokeWidth > 0) {
            mStrokePaint.setStyle(Paint.Style.STROKE);
            mStrokePaint.setColor(mStrokeColor);
            mStrokePaint.setStrokeWidth(mStrokeWidth);
            buildPath(host, mStrokeWidth / 2f);
            canvas.drawPath(mPath, mStrokePaint);
        }
    }
}
