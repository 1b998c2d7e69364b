/*
 * Shows one child view per adapter item inside a flow layout, and rebuilds the children whenever
 * the adapter or the line limit changes. notifyDataSetChangedInternal walks indices up to the
 * larger of the child count and the item count. It rebinds children that still have an item,
 * creates views for new items, and moves surplus children into the Recycler keyed by their view
 * type, where later additions of the same type take them back. The adapter and the view hold
 * references to each other, set up in setAdapter.
 */
package mivevan.android.navbar.search.uikit.tagview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class FilggyAutoTagView extends FilggyFlowLayout {

    protected static final String TAG = "FilggyAutoTagView";
    private BaseTagAdapter mAdapter;
    private Recycler mRecycler = new Recycler();

    public FilggyAutoTagView(Context context) {
        super(context);
    }

    public FilggyAutoTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public FilggyAutoTagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final void setAdapter(BaseTagAdapter adapter) {
        this.mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.setAutoTagView(this);
        }
        notifyDataSetChangedInternal();
    }

    public final void notifyDataSetChangedInternal() {
        if (mAdapter == null) {
            return;
        }
        resetLineNum();
        int adapterCount = 0;
        int childCount = getChildCount();
        if (mAdapter != null) {
            // A negative adapter count is treated as 0.
            adapterCount = mAdapter.getCount() < 0 ? 0 : mAdapter.getCount();
        }
        // Example: 3 children and 5 items rebind indices 0 to 2 and create views at 3 and 4; 5
        // children and 2 items rebind 0 and 1, then remove the last child three times.
        int maxCount = Math.max(childCount, adapterCount);
        for (int i = 0; i < maxCount; i++) {
            View view = null;
            // 新增加
            if (i >= childCount) {
                int type = mAdapter.getType(i);
                View convertView = mRecycler.getScrapView(type);
                // A fresh view gets new layout params recording its type, so it can later go back
                // to the matching scrap list; a recycled view keeps the params, and thus the type,
                // it was scrapped with.
                if (convertView == null) {
                    view = mAdapter.getView(convertView, i, FilggyAutoTagView.this);
                    LayoutParams lp = getTagLayoutParams();
                    lp.setViewType(type);
                    view.setLayoutParams(lp);
                } else {
                    view = mAdapter.getView(convertView, i, FilggyAutoTagView.this);
                }
                addView(view, i);
            }
            // 减少了
            else if (i >= adapterCount) {
                // Takes the current last child rather than index i, because each removal shortens
                // the child list while i keeps rising.
                View child = getChildAt(getChildCount() - 1);
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                mRecycler.addScrapView(lp.getViewType(), child);
                removeView(child);
            }
            // 复用
            else {
                view = mAdapter.getView(getChildAt(i), i, FilggyAutoTagView.this);
            }
            if (view != null) {
                // Making each bound view visible undoes the GONE that the flow layout sets on tags
                // past maxLine; measurement skips GONE children, so without this a tag hidden once
                // would never be shown again.
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    public LayoutParams getTagLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void setMaxLine(int maxLine) {
        super.setMaxLine(maxLine);
        // Rebuilding restores visibility of tags hidden under the previous limit before the next
        // measure applies the new one.
        notifyDataSetChangedInternal();
    }


    public int getRecycleViewCount() {
        return mRecycler.getCount();
    }

    /**
     * Stores detached child views per view type in a SparseArray of lists.
     */
    class Recycler {

        private SparseArray<List<View>> mScrapViews = new SparseArray<>();

        public final void addScrapView(int type, View scrap) {
            if (scrap != null) {
                // Hidden here and made visible again when getScrapView hands it out.
                scrap.setVisibility(View.GONE);

                List<View> caches = mScrapViews.get(type);
                if (caches == null) {
                    caches = new ArrayList<View>();
                    caches.add(scrap);
                    mScrapViews.put(type, caches);
                } else {
                    caches.add(scrap);
                }
            }
        }

        public final View getScrapView(int type) {
            int cacheSize = 0;
            List<View> cache = mScrapViews.get(type);
            cacheSize = cache == null ? 0 : cache.size();
            if (cacheSize > 0) {
                // Takes the oldest stored view of that type first.
                View convertView = cache.remove(0);
                if (convertView != null) {
                    convertView.setVisibility(View.VISIBLE);
                }
                return convertView;
            }
            return null;
        }

        public final void clear() {
            mScrapViews.clear();
        }

        public final int getCount() {
            int result = 0;
            // Sums the stored views over all types.
            for (int i = 0; i < mScrapViews.size(); i++) {
                int type = mScrapViews.keyAt(i);
                List<View> cache = mScrapViews.get(type);
                result += (cache == null ? 0 : cache.size());
            }
            return result;
        }
    }

}
