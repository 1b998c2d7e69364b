/*
 * Draws one bitmap that slides in from the left as progress goes from 0 to 100; each setProgress
 * moves its left edge and redraws.
 */
package com.taobao.trip.commonbusiness.train.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.btrip.R;

public class OccupyProgressHeader extends View {

    private Paint paint;
    private float mThumbLeft;
    private int bitmapWidth;
    private float interval;
    private Bitmap bitmap;
    private int progress;

    public OccupyProgressHeader(Context context) {
        super(context);
        init();
    }

    public OccupyProgressHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OccupyProgressHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    /**
     * Decodes the image once; its width sets how far left the bitmap starts, so at progress 0 it
     * sits just off the view.
     */
    private void init(){
        paint = new Paint();
        paint.setDither(true);
        bitmap =  BitmapFactory.decodeResource(getResources(), R.drawable.commonbiz_train_occupy_head);
        bitmapWidth = bitmap.getWidth();
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(bitmap, Math.round(mThumbLeft), 0 , paint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = getMeasuredWidth();
        // Before any setProgress the bitmap starts a full view width off the left edge; interval
        // maps 100 progress steps onto that width.
        mThumbLeft = -width;
        interval = width / 100.0f;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // Example: width 1000, bitmap 200, progress 50 gives interval 10 and left -200 + 500 =
        // 300, so the right edge is at 500, the middle. Before layout interval is 0 and the bitmap
        // stays hidden.
        mThumbLeft = -bitmapWidth + progress * interval;
        invalidate();
    }

    public int getProgress() {
        return this.progress;
    }

    public void reset() {
        progress = 0;
        mThumbLeft = -bitmapWidth;
        invalidate();
    }
}
