/*
 * A LinearLayout that clips everything it draws to a rounded rectangle inset by its own padding.
 * Each layout pass hands the padded area to a RoundCornerViewDelegate. In draw, the delegate first
 * pushes a layer holding a white rounded rect. It then pushes a second layer with an SRC_IN paint,
 * so when the layers are restored, the children painted by super.draw keep only the pixels inside
 * that rounded shape.
 */
package com.taobao.trip.commonbusiness.guesslike.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.taobao.trip.commonui.util.UIUtils;

public class RoundCornerLinearLayout extends LinearLayout {
    private RoundCornerViewDelegate mRoundViewDelegate;
    /**
     * The default radius is applied by init through setRadius; the field initializer runs before
     * any constructor body, so it is set by then.
     */
    private float radius = UIUtils.dip2px(6f);

    public RoundCornerLinearLayout(Context context) {
        super(context);
        init();
    }

    public RoundCornerLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundCornerLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The delegate opens two layers; super.draw renders into the inner one and restoreToCount
     * here pops back to the save count taken before the first one, compositing both.
     */
    @Override
    public void draw(Canvas canvas) {
        int saveCount = canvas.getSaveCount();
        mRoundViewDelegate.drawCanvasLayer(canvas);
        super.draw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int w = getWidth();
        int h = getHeight();
        int pl = getPaddingLeft();
        int pr = getPaddingRight();
        int pt = getPaddingTop();
        int pb = getPaddingBottom();
        // The clip area is the view minus its padding. For example, w=200, h=100 and 10px padding
        // on each side give the rect (10, 10, 190, 90).
        mRoundViewDelegate.setRoundRectArea(pl, pr, pt, pb, w, h);
    }

    private void init() {
        if (mRoundViewDelegate == null) {
            mRoundViewDelegate = new RoundCornerViewDelegate(this, getContext());
        }
        // This pushes the current radius into the delegate, which also invalidates the view so the
        // next draw uses it.
        setRadius(radius);
    }

    public void setRadius(float rectRadius) {
        radius = rectRadius;
        // Only the radius is updated here; the clip rect keeps its last size until the next
        // onLayout.
        mRoundViewDelegate.setRectRadius(radius);
    }
}
