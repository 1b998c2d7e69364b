package com.taobao.trip.commonui.filterview;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * A list adapter over a sparse set of items keyed by position (getDataSet), whose rows are
 * inflated from one of the given layouts (getViewResource picks it; the first by default).
 */
public abstract class AbsExpandableSelectorAdapter<T> extends BaseAdapter {
    /**
     * Layout ids to inflate rows from; at least one must be passed, since getViewResource reads
     * the first.
     */
    protected final Context mContext;
    protected final int[] mResource;
    protected final SparseArray<T> mDataSet = new SparseArray<T>();
    private final LayoutInflater mInflater;

    public AbsExpandableSelectorAdapter(Context context, int... resource) {
        mContext = context;
        mResource = resource;
        mInflater = LayoutInflater.from(context);
    }

    public SparseArray<T> getDataSet() {
        return mDataSet;
    }

    @Override
    public int getCount() {
        return mDataSet.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataSet.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself.
        return position;
    }

    /**
     * Subclasses with several row layouts override this to choose one per position.
     */
    public int getViewResource(int position) {
        return mResource[0];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int resource = getViewResource(position);
        // A recycled row is reused only if it is tagged with the same layout id. A row built from
        // another layout is inflated again.
        if (convertView == null || !Integer.valueOf(resource).equals(convertView.getTag(resource))) {
            convertView = mInflater.inflate(resource, parent, false);
            convertView.setTag(resource, resource);
        }
        return convertView;
    }
}
