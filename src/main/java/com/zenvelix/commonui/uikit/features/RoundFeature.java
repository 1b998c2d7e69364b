package com.zenvelix.commonui.uikit.features;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.uikit.feature.callback.CanvasCallback;
import com.taobao.uikit.feature.features.AbsFeature;

/**
 * Clips its host to a rounded rectangle. Each corner radius is a fraction of the host's shorter
 * side, so 0.5 on all four corners makes a circle.
 */
public class RoundFeature extends AbsFeature<View> implements CanvasCallback {
    /**
     * Fractions of the shorter side, in the order left-top, right-top, right-bottom, left-bottom.
     */
    private final float[] mRadius = new float[4];
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();

    @Override
    public void constructor(Context context, AttributeSet attrs, int defStyle) {
    }

    /** Corner radii in the order left-top, right-top, right-bottom, left-bottom. */
    public void setRadius(float leftTop, float rightTop, float rightBottom, float leftBottom) {
        mRadius[0] = leftTop;
        mRadius[1] = rightTop;
        mRadius[2] = rightBottom;
        mRadius[3] = leftBottom;
        if (mHost != null) {
            mHost.invalidate();
        }
    }

    public float[] getRadius() {
        // A copy, so callers cannot change the radii without going through setRadius.
        return mRadius.clone();
    }

    @Override
    public void beforeDraw(Canvas canvas) {
        View host = mHost;
        // Saved before the early return, so the restore in afterDraw is always matched by a save.
        canvas.save();
        if (host == null || host.getWidth() == 0 || host.getHeight() == 0) {
            return;
        }
        // Example: a 200 x 100 host with radius 0.5 gives 50 px corners, a full half-circle on
        // each short side.
        float side = Math.min(host.getWidth(), host.getHeight());
        float[] radii = new float[8];
        for (int i = 0; i < 4; i++) {
            // Path wants an x and a y radius per corner, so each fraction fills two slots.
            radii[i * 2] = radii[i * 2 + 1] = mRadius[i] * side;
        }
        mRect.set(0, 0, host.getWidth(), host.getHeight());
        mPath.reset();
        mPath.addRoundRect(mRect, radii, Path.Direction.CW);
        canvas.clipPath(mPath);
    }

    @Override
    public void afterDraw(Canvas canvas) {
        canvas.restore();
    }
}
