package com.taobao.trip.commonui;

import android.view.View;
import android.widget.AdapterView;

/**
 * A list item click listener that drops clicks arriving within 200 ms of the last accepted one,
 * like OnSingleClickListener does for views.
 */
public abstract class OnSingleItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Starts at 0, so the first click always passes.
     */
    private long mClickTimeRecord;

    /**
     * Final, so subclasses handle clicks only through onSingleClick and cannot skip the check.
     */
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long currentTime = System.currentTimeMillis();
        // Measured from the last accepted click. If 1000 ms is accepted, 1150 and 1200 are dropped
        // and 1201 passes.
        if (currentTime - mClickTimeRecord > 200) {
            mClickTimeRecord = currentTime;
            onSingleClick(parent, view, position, id);
        }
    }

    public abstract void onSingleClick(AdapterView<?> parent, View view, int position, long id);
}
