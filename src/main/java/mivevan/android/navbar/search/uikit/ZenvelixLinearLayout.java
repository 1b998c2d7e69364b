package mivevan.android.navbar.search.uikit;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.taobao.uikit.feature.callback.CanvasCallback;
import com.taobao.uikit.feature.features.AbsFeature;

import java.util.ArrayList;
import java.util.List;

/**
 * A LinearLayout that carries features, which may draw around its own drawing.
 */
public class ZenvelixLinearLayout extends LinearLayout {
    private final List<AbsFeature<? super LinearLayout>> mFeatures = new ArrayList<>();

    public ZenvelixLinearLayout(Context context) {
        super(context);
    }

    public ZenvelixLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZenvelixLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean addFeature(AbsFeature<? super LinearLayout> feature) {
        // A feature is added at most once; null or a repeat returns false and changes nothing.
        if (feature == null || mFeatures.contains(feature)) {
            return false;
        }
        mFeatures.add(feature);
        feature.setHost(this);
        // Redraws so that a newly added drawing feature shows at once.
        invalidate();
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        // Features draw in the order they were added. Every beforeDraw runs before the layout
        // draws itself and its children, and every afterDraw runs after, so afterDraw paints on
        // top.
        for (AbsFeature<? super LinearLayout> f : mFeatures) {
            if (f instanceof CanvasCallback) {
                ((CanvasCallback) f).beforeDraw(canvas);
            }
        }
        super.draw(canvas);
        for (AbsFeature<? super LinearLayout> f : mFeatures) {
            if (f instanceof CanvasCallback) {
                ((CanvasCallback) f).afterDraw(canvas);
            }
        }
    }
}
