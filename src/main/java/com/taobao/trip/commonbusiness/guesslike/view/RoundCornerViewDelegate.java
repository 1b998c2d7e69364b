package com.taobao.trip.commonbusiness.guesslike.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;

/**
 * Rounds a view's drawing: paints an opaque rounded rect into a layer, then draws the view's
 * content in SRC_IN so only pixels over that rect remain.
 */
public class RoundCornerViewDelegate {

	// the view to make round
	private View mView;
    private Context mContext;
	// the rect to make it round
	private final RectF roundRect = new RectF();
	// the radius of round rect
	private float rectRadius = 12.0f;
	// the compatible paint with PorterDuffXfermode(only used in src_in mode)
	private final Paint maskPaint = new Paint();
	// zone paint
	private final Paint zonePaint = new Paint();

	public RoundCornerViewDelegate(View view, Context context) {
        mContext = context;
		mView = view;
		init();
	}

	/**
	 * SRC_IN keeps the source only where the destination has alpha, so the mask paint must be used
	 * for the content layer, not the shape.
	 */
	private void init() {
		maskPaint.setAntiAlias(true);
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		zonePaint.setAntiAlias(true);
		// Opaque white gives full alpha inside the rounded rect; only the alpha matters for the
		// mask.
		zonePaint.setColor(0xFFFFFFFF);
	}

	/**
	 * set round corner radius
	 */
	public void setRectRadius(float radius) {
		rectRadius = radius;
		if (mView != null) {
			mView.invalidate();
		}
	}

	/**
	 * Arguments are ordered left, right, top, bottom, but RectF takes left, top, right, bottom.
	 * Example: w=100, h=50, padding 10 gives (10, 10, 90, 40).
	 */
	public void setRoundRectArea(int pl, int pr, int pt, int pb, int w, int h) {
		roundRect.set(pl, pt, w - pr, h - pb);
	}

	/**
	 * Must be paired with a later Canvas.restore by the caller, and roundRect must already be set
	 * or nothing is drawn.
	 */
	public void drawCanvasLayer(Canvas canvas) {
		canvas.saveLayer(roundRect, zonePaint, Canvas.ALL_SAVE_FLAG);
		canvas.drawRoundRect(roundRect, rectRadius, rectRadius, zonePaint);
		// Second layer composites onto the first with SRC_IN when restored, clipping the content
		// to the rounded shape.
		canvas.saveLayer(roundRect, maskPaint, Canvas.ALL_SAVE_FLAG);
	}
}
