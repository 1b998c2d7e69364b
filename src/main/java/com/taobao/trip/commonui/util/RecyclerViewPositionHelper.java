/*
 * Finds the adapter positions of the first and last visible, or fully visible, children of a
 * RecyclerView in either orientation. Each public finder calls findOneVisibleChild with a scan
 * direction and a visibility rule. It then turns the returned child into an adapter position minus
 * the number of zero-size children passed on the way, which is counted only when
 * ignoreInvisibleItem is set. A result of -1 means no child qualified.
 */
package com.taobao.trip.commonui.util;

import android.view.View;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewPositionHelper {
    final RecyclerView recyclerView;
    /**
     * Read once at construction, so the RecyclerView needs its layout manager before createHelper.
     * getItemCount handles a null manager, but the finders dereference it.
     */
    final RecyclerView.LayoutManager layoutManager;
    private boolean ignoreInvisibleItem;

    RecyclerViewPositionHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.layoutManager = recyclerView.getLayoutManager();
    }

    public static RecyclerViewPositionHelper createHelper(RecyclerView recyclerView) {
        return new RecyclerViewPositionHelper(recyclerView);
    }

    public void setIsIgnoreInvisibleItem(boolean ignoreInvisibleItem) {
        this.ignoreInvisibleItem = ignoreInvisibleItem;
    }

    public int getItemCount() {
        return this.layoutManager == null ? 0 : this.layoutManager.getItemCount();
    }

    public int findFirstVisibleItemPosition() {
        // Scans forward from the first child. For example, with two zero-size children at the
        // start edge and the first visible child at adapter position 5, ignoring them yields 5 - 2
        // = 3.
        RecyclerViewPositionHelper.FindJobTask task = this.findOneVisibleChild(0, this.layoutManager.getChildCount(), false, true);
        return task.targetView == null ? -1 : this.recyclerView.getChildAdapterPosition(task.targetView) - task.shifting;
    }

    public int findFirstCompletelyVisibleItemPosition() {
        RecyclerViewPositionHelper.FindJobTask task = this.findOneVisibleChild(0, this.layoutManager.getChildCount(), true, false);
        return task.targetView == null ? -1 : this.recyclerView.getChildAdapterPosition(task.targetView) - task.shifting;
    }

    public int findLastVisibleItemPosition() {
        // Scans backward from the last child, so shifting stays 0 here; with no children, the loop
        // never runs and -1 is returned.
        RecyclerViewPositionHelper.FindJobTask task = this.findOneVisibleChild(this.layoutManager.getChildCount() - 1, -1, false, true);
        return task.targetView == null ? -1 : this.recyclerView.getChildAdapterPosition(task.targetView) - task.shifting;
    }

    public int findLastCompletelyVisibleItemPosition() {
        RecyclerViewPositionHelper.FindJobTask task = this.findOneVisibleChild(this.layoutManager.getChildCount() - 1, -1, true, false);
        return task.targetView == null ? -1 : this.recyclerView.getChildAdapterPosition(task.targetView) - task.shifting;
    }

    RecyclerViewPositionHelper.FindJobTask findOneVisibleChild(int fromIndex, int toIndex, boolean completelyVisible, boolean acceptPartiallyVisible) {
        OrientationHelper helper = null;
        // Vertical scrolling picks the vertical axis; anything else, including no scrolling at
        // all, is measured horizontally.
        if (this.layoutManager.canScrollVertically()) {
            helper = OrientationHelper.createVerticalHelper(this.layoutManager);
        } else {
            helper = OrientationHelper.createHorizontalHelper(this.layoutManager);
        }

        int shifting = 0;
        int start = helper.getStartAfterPadding();
        int end = helper.getEndAfterPadding();
        // The scan covers fromIndex up to, but not including, toIndex, in either direction.
        int next = toIndex > fromIndex ? 1 : -1;
        View partiallyVisible = null;

        for (int i = fromIndex; i != toIndex; i += next) {
            View child = this.layoutManager.getChildAt(i);
            int childStart = helper.getDecoratedStart(child);
            int childEnd = helper.getDecoratedEnd(child);
            // zero-size children are counted so callers can subtract them from the adapter position
            if (childStart == childEnd && this.ignoreInvisibleItem && next > 0) {
                // Only a forward scan counts them: a backward scan meets those after the target,
                // which do not move its position.
                shifting += next;
            }

            // A child counts as visible when it overlaps the padded area start..end at all.
            if (childStart < end && childEnd > start) {
                if (!completelyVisible) {
                    return new RecyclerViewPositionHelper.FindJobTask(child, shifting);
                }

                if (childStart >= start && childEnd <= end) {
                    return new RecyclerViewPositionHelper.FindJobTask(child, shifting);
                }

                // Only the first partly visible child is kept; it is returned when
                // acceptPartiallyVisible is set and no fully visible child is found.
                if (acceptPartiallyVisible && partiallyVisible == null) {
                    partiallyVisible = child;
                }
            }
        }

        return new RecyclerViewPositionHelper.FindJobTask(partiallyVisible, shifting);
    }

    /**
     * Pairs the found child, or null if none was found, with the zero-size count gathered up to
     * it.
     */
    class FindJobTask {
        View targetView;
        int shifting;

        FindJobTask(View targetView, int shifting) {
            this.targetView = targetView;
            this.shifting = shifting;
        }
    }
}
