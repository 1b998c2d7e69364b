// Stand-in for the Taobao UI kit (com.taobao.uikit): an ImageView that carries features (image loading, shapes)
// and calls them around layout and drawing.
package com.taobao.uikit.feature.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.taobao.uikit.feature.callback.CanvasCallback;
import com.taobao.uikit.feature.callback.LayoutCallback;
import com.taobao.uikit.feature.features.AbsFeature;

import java.util.ArrayList;
import java.util.List;

public class TImageView extends ImageView {
    private final List<AbsFeature<? super ImageView>> mFeatures = new ArrayList<>();

    public TImageView(Context context) {
        super(context);
    }

    public TImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Adds the feature unless one of its class is already there; returns whether it was added. */
    public boolean addFeature(AbsFeature<? super ImageView> feature) {
        if (feature == null || findFeature(feature.getClass()) != null) {
            return false;
        }
        mFeatures.add(feature);
        feature.setHost(this);
        return true;
    }

    public AbsFeature<? super ImageView> findFeature(Class<?> clazz) {
        for (AbsFeature<? super ImageView> f : mFeatures) {
            if (f.getClass() == clazz) {
                return f;
            }
        }
        return null;
    }

    public boolean removeFeature(Class<?> clazz) {
        AbsFeature<? super ImageView> f = findFeature(clazz);
        if (f == null) {
            return false;
        }
        mFeatures.remove(f);
        f.setHost(null);
        return true;
    }

    public void clearFeatures() {
        for (AbsFeature<? super ImageView> f : new ArrayList<>(mFeatures)) {
            removeFeature(f.getClass());
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (AbsFeature<? super ImageView> f : mFeatures) {
            if (f instanceof LayoutCallback) {
                ((LayoutCallback) f).beforeOnLayout(changed, left, top, right, bottom);
            }
        }
        super.onLayout(changed, left, top, right, bottom);
        for (AbsFeature<? super ImageView> f : new ArrayList<>(mFeatures)) {
            if (f instanceof LayoutCallback) {
                ((LayoutCallback) f).afterOnLayout(changed, left, top, right, bottom);
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        for (AbsFeature<? super ImageView> f : mFeatures) {
            if (f instanceof CanvasCallback) {
                ((CanvasCallback) f).beforeDraw(canvas);
            }
        }
        super.draw(canvas);
        for (AbsFeature<? super ImageView> f : mFeatures) {
            if (f instanceof CanvasCallback) {
                ((CanvasCallback) f).afterDraw(canvas);
            }
        }
    }
}
