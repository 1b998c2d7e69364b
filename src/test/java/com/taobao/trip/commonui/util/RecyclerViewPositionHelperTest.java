package com.taobao.trip.commonui.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Visible positions of a list, with zero-size items ignored. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RecyclerViewPositionHelperTest {

    @Test
    public void zeroSizeItemsAtTheEndDoNotPushTheLastPositionPastTheList() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] heights = {100, 100, 100, 0, 0};
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new View(parent.getContext())) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(100, heights[position]));
            }

            @Override
            public int getItemCount() {
                return heights.length;
            }
        });
        list.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 100, 1000);
        RecyclerViewPositionHelper helper = RecyclerViewPositionHelper.createHelper(list);
        helper.setIsIgnoreInvisibleItem(true);
        assertEquals(4, helper.findLastVisibleItemPosition());
    }
}
