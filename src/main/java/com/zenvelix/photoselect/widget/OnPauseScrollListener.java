/*
 * Scroll listener whose two callbacks do nothing, so attaching it to a list leaves scrolling and
 * its state changes unhandled.
 */
package com.zenvelix.photoselect.widget;

import android.widget.AbsListView;

public class OnPauseScrollListener implements AbsListView.OnScrollListener{
    @Override
    public void onScrollStateChanged(final AbsListView view,
                                     final int scrollState) {

    }

    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem,
                         final int visibleItemCount, final int totalItemCount) {
    }
}
