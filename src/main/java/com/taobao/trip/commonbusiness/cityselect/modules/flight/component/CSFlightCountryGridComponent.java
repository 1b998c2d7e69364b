/*
 * Lays out a section as a grid in which the first cell spans two columns, reusing
 * CSFlightGridComponent and overriding its span lookup, spacing, bottom/top margins and max-number
 * offset. onBindData runs the superclass bind first, then records the section title and resets the
 * grid's margins.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.flight.component;

import android.graphics.Rect;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.trip.commonbusiness.cityselect.data.net.CityListResponseData;
import com.taobao.trip.commonui.util.UIUtils;

/**
 * 多行
 */

public class CSFlightCountryGridComponent extends CSFlightGridComponent {

    @Override
    protected GridLayoutManager.SpanSizeLookup getSpanSizeLookup(final int spanCount){
       // Position 0 takes two spans and every other item takes one. So the first row holds
       // spanCount-1 items, and every later row starts at a position p where p+1 is a multiple of
       // spanCount.
       return new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if(position == 0){
                    return 2;
                } else {
                    return 1;
                }
            }
        };
    }

    @Override
    public void onBindData(CityListResponseData.CitySectionData data, int position) {
        super.onBindData(data, position);
        mGroupTitle = data.title;
        // Replaces the grid's layout params on each bind with a 12 dp top and 24 dp bottom margin,
        // at full width and wrapping height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = UIUtils.dip2px(12f);
        params.bottomMargin = UIUtils.dip2px(24f);
        mRecyclerView.setLayoutParams(params);
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration(final int spanCount, final int itemMargin){
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                // Only cells that start a row get no left gap. For example, with spanCount 4, row
                // one is item 0 (two spans), 1 and 2. Row two starts at item 3, where (3+1)%4 is
                // 0, so its left offset is 0, and items 4 to 6 get itemMargin.
                if(position == 0){
                    outRect.left = 0;
                } else if (position == 1) {
                    outRect.left = itemMargin;
                } else {
                    if((position+1) % spanCount == 0){
                        outRect.left = 0;
                    } else {
                        outRect.left = itemMargin;
                    }
                }
            }
        };
    }

    @Override
    protected int getMaxNumOffset() {
        return 1;
    }


}
