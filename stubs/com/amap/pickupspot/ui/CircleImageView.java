// Stand-in for the AMap pickup-spot SDK's spot dot (com.amap.pickupspot.ui.CircleImageView): draws
// the given bitmap (mode 0) or a filled circle of the given colour and radius (mode 1).
package com.amap.pickupspot.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class CircleImageView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    private int drawMode = 1;
    private int circleRadius = 6;

    public CircleImageView(Context context) {
        super(context);
        paint.setColor(0xFF3D7BFF);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        requestLayout();
    }

    public void setDrawMode(int drawMode) {
        this.drawMode = drawMode;
        requestLayout();
    }

    public void setCircleFillColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setCircleRadius(int radius) {
        circleRadius = Math.max(1, radius);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (drawMode == 0 && bitmap != null) {
            setMeasuredDimension(bitmap.getWidth(), bitmap.getHeight());
        } else {
            setMeasuredDimension(circleRadius * 2, circleRadius * 2);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawMode == 0 && bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        } else {
            canvas.drawCircle(circleRadius, circleRadius, circleRadius, paint);
        }
    }
}
