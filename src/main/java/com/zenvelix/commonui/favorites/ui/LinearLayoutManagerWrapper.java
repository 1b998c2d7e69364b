/*
 * Sizes a RecyclerView's linear layout to a multiple of its first item's height, so a fixed number
 * of rows is shown and the rest scrolls. Once children are attached, it measures the adapter's
 * position-0 view and reports the spec width with that height times heightMultiple. Otherwise it
 * falls back to the standard LinearLayoutManager measurement.
 */
package com.zenvelix.commonui.favorites.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class LinearLayoutManagerWrapper extends LinearLayoutManager {

    //高度倍数：测量高度 = 第一个子项高度 * 倍数
    public float heightMultiple = 3.5f;

    public LinearLayoutManagerWrapper(Context context) {
        super(context);
    }

    public LinearLayoutManagerWrapper(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public LinearLayoutManagerWrapper(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onMeasure(@NonNull RecyclerView.Recycler recycler, @NonNull RecyclerView.State state, int widthSpec, int heightSpec) {
        // Children are only attached after a first layout pass, so the very first measure uses the
        // default size.
        if (getChildCount() > 0){
            View view = recycler.getViewForPosition(0);
            measureChild(view, widthSpec,heightSpec);
            // Takes the spec size whatever its mode, including UNSPECIFIED.
            int width = View.MeasureSpec.getSize(widthSpec);
            // The cast truncates, so 41px * 3.5 = 143.5 becomes 143. The height is not clamped to
            // heightSpec.
            int height = (int) (view.getMeasuredHeight() * heightMultiple);
            setMeasuredDimension(width,height);
        }else{
            super.onMeasure(recycler, state, widthSpec, heightSpec);
        }
    }
}
