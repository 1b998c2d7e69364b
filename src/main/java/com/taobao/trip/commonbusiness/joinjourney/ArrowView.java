/*
 * Draws a fixed-size, filled yellow triangle that points up or down. The size comes from
 * converting 24 by 12 through ScreenSizeUtils; onMeasure ignores the parent's limits and onDraw
 * uses the same constants, so the arrow never stretches.
 */
package com.taobao.trip.commonbusiness.joinjourney;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.zenvelix.commonui.utils.ScreenSizeUtils;

import mivevan.android.context.StaticContext;

public class ArrowView extends View {

  /**
   * Public and static so JoinJourneyView can place the arrow by its width; it is computed once,
   * when the class loads.
   */
  public static final int DEFAULT_WIDTH = ScreenSizeUtils.pxToIosUipxWidth(StaticContext.context(), 24);
  private final int DEFAULT_HEIGHT = ScreenSizeUtils.pxToIosUipxHeight(StaticContext.context(), 12);

  private ArrowDirection mDirection = ArrowDirection.ARROW_UP;

  public ArrowView(Context context) {
    super(context);
  }

  public ArrowView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ArrowView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // The measure specs are ignored, so wrap or match settings have no effect.
    setMeasuredDimension(DEFAULT_WIDTH, DEFAULT_HEIGHT);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    int viewWidth = DEFAULT_WIDTH;
    int viewHeight = DEFAULT_HEIGHT;
    Paint paint = new Paint();
    paint.setColor(Color.parseColor("#FFEA66"));
    Path path = new Path();
    // With width w and height h, an up arrow joins (0,h), (w/2,0) and (w,h); the down arrow
    // mirrors it with its apex at the bottom.
    if (mDirection == ArrowDirection.ARROW_UP) {
      path.moveTo(0, viewHeight);
      path.lineTo(viewWidth / 2, 0);
      path.lineTo(viewWidth, viewHeight);
    } else if (mDirection == ArrowDirection.ARROW_DOWN) {
      path.moveTo(0, 0);
      path.lineTo(viewWidth / 2, viewHeight);
      path.lineTo(viewWidth, 0);
    }
    // 绘制三角形的三个边
    path.close();// 使这些点构成封闭的多边形
    canvas.drawPath(path, paint);
  }

  /**
   * This does not call invalidate, so it must be set before the first draw, as JoinJourneyView
   * does.
   */
  public void setDirection(ArrowDirection direction) {
    mDirection = direction;
  }

  public enum ArrowDirection {
    ARROW_UP,
    ARROW_DOWN
  }

}
