/*
 * Fills a shape whose right part is a rectangle from x=mArcHeight to the right edge and whose left
 * edge is a quadratic curve bulging toward x=0. Width and height are taken only from EXACTLY
 * measure specs. initConfig supplies the arc width and fill color used when drawing.
 */
package com.taobao.alimama.component.view.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;

public class ArcBackgroundView extends View {

	private Paint mPaint;
	private int mArcHeight;
	private int mWidth;
	private int mHeight;
	private Path mPath;
	private Rect mRect;
	public ArcBackgroundView(Context context) {
		super(context);
		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setAntiAlias(true);
		mPath = new Path();
		mRect = new Rect();
	}
	
	public void initConfig(int archHeight,int color){
		this.mArcHeight = archHeight;
		mPaint.setColor(color);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mRect.set(mArcHeight, 0, mWidth, mHeight);
		canvas.drawRect(mRect, mPaint);
		mPath.reset();
		mPath.moveTo(mArcHeight, 0);
		// The curve's control point is at x=0, so the edge reaches x=mArcHeight/2 at mid-height;
		// for mArcHeight=20 that is x=10. Filling closes the path back to its start.
		mPath.quadTo(0, mHeight / 2, mArcHeight, mHeight);
		Log.d("ArcBackgroundView", "mArcHeight="+mArcHeight+" ,mWidth="+mWidth+" ,mHeight="+mHeight);
		canvas.drawPath(mPath, mPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
		int viewHeight = MeasureSpec.getSize(heightMeasureSpec);
		int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
		// Under AT_MOST or UNSPECIFIED the previous value is kept, which starts at 0, so a
		// wrap_content dimension measures as 0.
		if (modeWidth == MeasureSpec.EXACTLY) {
			this.mWidth = viewWidth;
		}
		if (modeHeight == MeasureSpec.EXACTLY) {
			this.mHeight = viewHeight;
		}

		setMeasuredDimension(mWidth, mHeight);
	}
	
}
