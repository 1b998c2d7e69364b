// Stand-in for the Taobao UI kit (com.taobao.uikit): a RecyclerView that carries features.
package com.taobao.uikit.feature.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.uikit.feature.features.AbsFeature;

import java.util.ArrayList;
import java.util.List;

public class TRecyclerView extends RecyclerView {
    private final List<AbsFeature<? super RecyclerView>> mFeatures = new ArrayList<>();

    public TRecyclerView(Context context) {
        super(context);
    }

    public TRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Adds the feature unless one of its class is already there; returns whether it was added. */
    public boolean addFeature(AbsFeature<? super RecyclerView> feature) {
        if (feature == null) {
            return false;
        }
        for (AbsFeature<? super RecyclerView> f : mFeatures) {
            if (f.getClass() == feature.getClass()) {
                return false;
            }
        }
        mFeatures.add(feature);
        feature.setHost(this);
        return true;
    }
}
