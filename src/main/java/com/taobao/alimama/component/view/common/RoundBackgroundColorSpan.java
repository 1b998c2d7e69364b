/*
 * Draws the covered text over a rounded rectangle in bgColor and redraws the text in textColor.
 * padding widens the span equally on both sides.
 */
package com.taobao.alimama.component.view.common;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

public class RoundBackgroundColorSpan extends ReplacementSpan{

	private int bgColor = Color.WHITE;
	private int textColor = Color.BLACK;
	private int bgCornerRadius;
	private int padding;

	private int highlightStart;
	private int highlightEnd;
	private int highlightTextSize;

	public RoundBackgroundColorSpan(int bgColor, int textColor) {
		this.bgColor = bgColor;
		this.textColor = textColor;
	}
	public void setBgCornerRadius(int radius){
		this.bgCornerRadius = radius;
	}
	public void setTextPadding(int padding){
		this.padding = padding;
	}
	public void setHighlightTextIndex(int startIndex,int endIndex){
		this.highlightStart = startIndex;
		this.highlightEnd = endIndex;
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
		// The reported width must match what draw paints: 30px of text with padding 8 reports 46.
		return  (int)paint.measureText(text,start,end) + 2 * padding;
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
		// The paint is shared with the rest of the line, so its color is saved here and restored
		// at the end.
		int paintColor = paint.getColor();
		paint.setColor(bgColor);
		// The background starts 3px below the line top and extends to the line bottom.
		RectF rect = new RectF(x,top+3,(int)paint.measureText(text,start,end) + 2 * padding + x,bottom);
		canvas.drawRoundRect(rect, bgCornerRadius, bgCornerRadius, paint);
		paint.setColor(textColor);
		canvas.drawText(text, start, end, x+padding, y, paint);
		paint.setColor(paintColor);
	}
};
