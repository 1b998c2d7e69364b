package com.taobao.trip.commonui.filterview;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

/**
 * The filter tree that an ExpandableFilterView shows: the items under a parent (null for the
 * tabs), which of them are disabled, and observers told when the tree changes.
 */
public abstract class ExpandableFilterAdapter {
    private final DataSetObservable mObservable = new DataSetObservable();

    /**
     * A null parent asks for the tabs.
     */
    public abstract int getItemCount(ExpandableFilterView.ExpandableItemInfo parent);

    public abstract ExpandableFilterView.ExpandableItemInfo getItem(ExpandableFilterView.ExpandableItemInfo parent, int position);

    /**
     * By default no item is disabled.
     */
    public boolean isDisableItem(ExpandableFilterView.ExpandableItemInfo parent, int position) {
        return false;
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        mObservable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        mObservable.unregisterObserver(observer);
    }

    /**
     * Call after changing what getItemCount or getItem return, so registered observers redraw.
     */
    public void notifyDataSetChanged() {
        mObservable.notifyChanged();
    }
}
