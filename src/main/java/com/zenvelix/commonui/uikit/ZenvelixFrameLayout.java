package com.zenvelix.commonui.uikit;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.taobao.uikit.feature.callback.CanvasCallback;
import com.taobao.uikit.feature.features.AbsFeature;

import java.util.ArrayList;
import java.util.List;

/**
 * FrameLayout that carries features (such as RoundFeature) and lets them draw around its own
 * drawing, children included.
 */
public class ZenvelixFrameLayout extends FrameLayout {
    private final List<AbsFeature<? super FrameLayout>> mFeatures = new ArrayList<>();

    public ZenvelixFrameLayout(Context context) {
        super(context);
    }

    public ZenvelixFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZenvelixFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Adds the feature unless one of its class is already there; returns whether it was added. */
    public boolean addFeature(AbsFeature<? super FrameLayout> feature) {
        if (feature == null) {
            return false;
        }
        for (AbsFeature<? super FrameLayout> f : mFeatures) {
            if (f.getClass() == feature.getClass()) {
                return false;
            }
        }
        mFeatures.add(feature);
        feature.setHost(this);
        // A view group without a background skips draw(), and with it the features.
        setWillNotDraw(false);
        invalidate();
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        for (AbsFeature<? super FrameLayout> f : mFeatures) {
            if (f instanceof CanvasCallback) {
                ((CanvasCallback) f).beforeDraw(canvas);
            }
        }
        super.draw(canvas);
        for (int i = mFeatures.size() - 1; i >= 0; i--) {
            AbsFeature<? super FrameLayout> f = mFeatures.get(i);
            if (f instanceof CanvasCallback) {
                ((CanvasCallback) f).afterDraw(canvas);
            }
        }
    }
}
