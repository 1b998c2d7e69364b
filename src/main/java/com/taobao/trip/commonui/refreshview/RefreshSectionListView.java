package com.taobao.trip.commonui.refreshview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * Holds a section list (the calendar's months) as the content of a RefreshViewLayout: it fills
 * this view, says whether it can still scroll (so the layout knows when a pull starts) and takes
 * footer rows.
 */
public class RefreshSectionListView extends FrameLayout {
    private final ListView listView;

    public RefreshSectionListView(Context context, ListView listView) {
        super(context);
        this.listView = listView;
        addView(listView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public ListView getListView() {
        return listView;
    }

    public void addFooterRefreshView(View view) {
        // Footers go into the list, so they scroll with its rows.
        listView.addFooterView(view);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // The frame itself never scrolls. It answers for the list, so a pull starts only when the
        // list is at its end.
        return listView.canScrollVertically(direction);
    }
}
