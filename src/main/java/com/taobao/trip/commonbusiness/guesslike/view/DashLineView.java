/*
 * Draws one dashed grey horizontal line across the full width at the view's vertical middle. The
 * paint and path are built once in the only constructor, which takes attributes, and are reused on
 * each draw.
 */
package com.taobao.trip.commonbusiness.guesslike.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class DashLineView extends View {

    private Paint mPaint;
    private Path mPath;

    public DashLineView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.parseColor("#666666"));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(1);
        // Each dash is 15 pixels long and each gap is 5 pixels, and the line is 1 pixel wide.
        mPaint.setPathEffect(new DashPathEffect(new float[]{15, 5}, 0));
        mPath = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Integer division, so a view 3 pixels high draws at y = 1.
        int half = getHeight() / 2;
        // Reset before each draw so earlier line segments don't build up in the reused path.
        mPath.reset();
        mPath.moveTo(0, half);
        mPath.lineTo(getWidth(), half);
        canvas.drawPath(mPath, mPaint);
    }
}
