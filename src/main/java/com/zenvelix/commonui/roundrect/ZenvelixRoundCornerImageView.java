package com.zenvelix.commonui.roundrect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.zenvelix.commonui.widget.ZenvelixImageView;

/**
 * A ZenvelixImageView whose picture is clipped to rounded corners.
 */
public class ZenvelixRoundCornerImageView extends ZenvelixImageView {

    private static final float DEFAULT_RADIUS_DP = 4f;

    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();
    private float mRadius;

    public ZenvelixRoundCornerImageView(Context context) {
        this(context, null);
    }

    public ZenvelixRoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The radius is stored in pixels. For example, 4 dp at density 2.0 gives 8 px.
        mRadius = DEFAULT_RADIUS_DP * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mRect.set(0, 0, getWidth(), getHeight());
        // The path is rebuilt from the current size on every draw, so it follows resizes. Without
        // reset, addRoundRect would add a second outline to the old one.
        mClipPath.reset();
        mClipPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
        // Save and restore keep the clip limited to this view's own picture, so later drawing on
        // the same canvas is not clipped.
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
