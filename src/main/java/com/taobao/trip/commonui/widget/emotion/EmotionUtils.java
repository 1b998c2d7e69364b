/*
 * Draws a horizontal page indicator into a new bitmap: count copies of the bg image side by side,
 * then the fg drawable over the selected slot.
 */
package com.taobao.trip.commonui.widget.emotion;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class EmotionUtils {

	public static Bitmap drawNavigator(Context context, int count, int selectedIdx, int bg, int fg) {
		// Uses a 6-pixel gap between slots.
		return drawNavigator(context, count, selectedIdx, bg, fg, 6);
	}

	public static Bitmap drawNavigator(Context context, int count, int selectedIdx, int bg, int fg,
			int gap) {
		// Clamps to at least one slot so the bitmap width stays positive.
		if (count <= 0) {
			count = 1;
		}
		Drawable fgDrawable = context.getResources().getDrawable(fg);
		// Slot size comes from fg; bg is drawn at its own size at each slot's left edge.
		int w = fgDrawable.getIntrinsicWidth();
		int h = fgDrawable.getIntrinsicHeight();
		// The width (w + gap) * count includes a trailing gap after the last slot; for example w
		// 10, gap 6 and 3 slots give 48.
		Bitmap bitmap = Bitmap.createBitmap(((w + gap) * count), h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Bitmap bgBitmap = BitmapFactory.decodeResource(context.getResources(), bg);
		for (int offset = 0; offset < count; offset++) {
			canvas.drawBitmap(bgBitmap, offset * (w + gap), 0, null);
		}
		// selectedIdx is 1-based: with w 10 and gap 6, index 2 covers x 16 to 26, the second slot.
		fgDrawable.setBounds((selectedIdx - 1) * (w + gap), 0, selectedIdx * (w + gap) - gap, h);
		fgDrawable.draw(canvas);
		return bitmap;
	}
}
