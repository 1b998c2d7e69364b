// Stand-in for the Taobao UI kit (com.taobao.uikit): the feature that smooths a RecyclerView's
// scrolling; the list scrolls with RecyclerView's own behaviour.
package com.taobao.uikit.extend.feature.features;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.uikit.feature.features.AbsFeature;

public class SmoothRecyclerScrollFeature extends AbsFeature<RecyclerView> {
    @Override
    public void constructor(Context context, AttributeSet attrs, int defStyle) {
    }
}
