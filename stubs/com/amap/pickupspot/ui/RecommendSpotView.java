// Stand-in for the AMap pickup-spot SDK's spot marker view (com.amap.pickupspot.ui.RecommendSpotView):
// a dot beside its outlined name, the name on the right or on the left. The anchor is the dot's
// centre, as a fraction of the view's size.
package com.amap.pickupspot.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public class RecommendSpotView extends LinearLayout {
    private final CircleImageView circleImageView;
    private final StrokeTextView strokeTextView;
    private boolean textLeft;

    public RecommendSpotView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        circleImageView = new CircleImageView(context);
        strokeTextView = new StrokeTextView(context);
        addView(circleImageView);
        addView(strokeTextView);
    }

    public CircleImageView getCircleImageView() {
        return circleImageView;
    }

    public StrokeTextView getStrokeTextView() {
        return strokeTextView;
    }

    public void showTextLeft(boolean left) {
        if (left == textLeft) {
            return;
        }
        textLeft = left;
        removeAllViews();
        if (left) {
            addView(strokeTextView);
            addView(circleImageView);
        } else {
            addView(circleImageView);
            addView(strokeTextView);
        }
    }

    public float getAnchorX() {
        measureIfNeeded();
        int width = getMeasuredWidth();
        if (width == 0) {
            return 0.5f;
        }
        int dot = circleImageView.getMeasuredWidth();
        float center = textLeft ? width - dot / 2f : dot / 2f;
        return center / width;
    }

    public float getAnchorY() {
        return 0.5f;
    }

    private void measureIfNeeded() {
        if (getMeasuredWidth() == 0) {
            measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        }
    }
}
