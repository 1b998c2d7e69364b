/*
 * Shows adapter items side by side in a horizontal row and caches one holder per position, so
 * later refreshes rebind existing item views instead of inflating new ones. The caller sets an
 * adapter and then calls refreshUI; each call binds every position and attaches any holder view
 * that has no parent. A null or empty list removes the children but keeps the cache.
 */
package com.zenvelix.commonui.widget.gudieview.nestedlinearlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;

/**
 * 横向排列的简单列表，按adapter数据依次添加子view，并缓存holder复用
 */

public class NestedLinearLayout extends LinearLayout {

    public final static String TAG = "NestedLinearLayout";
    /**
     * Index i holds the holder for data position i, and refreshUI only ever appends to the end.
     */
    ArrayList<NestedLinearViewHolder> mCachedViews;
    private NestedLinearAdapter mAdapter;

    public NestedLinearLayout(Context context) {
        super(context, null);
        init();
    }

    public NestedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        init();
    }

    public NestedLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mCachedViews = new ArrayList<>();
        setOrientation(HORIZONTAL);
    }

    public void setAdapter(NestedLinearAdapter adapter) {
        mAdapter = adapter;
    }

    /**
     * With isDelay true, attached item views stay in place and are rebound; with false, every
     * child is removed first, so cached views come back detached and are re-added in order.
     */
    public void refreshUI(boolean isDelay) {
        if (mAdapter != null && mAdapter.getDataList() != null && mAdapter.getDataList().size() > 0) {
            if (!isDelay) {
                //不是延迟加载，先清理所有child
                removeAllViews();
            }
            // For example, 3 items and 5 children removes children 3 and 4, then drops cache
            // entries until 3 remain.
            if (mAdapter.getDataList().size() < getChildCount()) {
                removeViews(mAdapter.getDataList().size(), getChildCount() - mAdapter.getDataList().size());
                if (mCachedViews != null && mCachedViews.size() > 0) {
                    while (mCachedViews.size() > mAdapter.getDataList().size()) {
                        mCachedViews.remove(mCachedViews.size() - 1);
                    }
                }
            }
            NestedLinearViewHolder viewHolder;
            for (int i = 0; i < mAdapter.getDataList().size(); i++) {
                if (mCachedViews.size() - 1 >= i) {
                    viewHolder = mCachedViews.get(i);
                } else {
                    viewHolder = mAdapter.getHolderInstance(LayoutInflater.from(getContext()).inflate(mAdapter.getItemLayoutId(), this, false));
                    mCachedViews.add(viewHolder);
                }
                mAdapter.onBind(i, viewHolder);
                // Skips views already in this layout, so a delayed refresh does not add them
                // twice.
                if (viewHolder.getConverView().getParent() == null) {
                    addView(viewHolder.getConverView(), getChildCount());
                    UniApi.getLogger().d(TAG, "add view : " + getChildCount());
                }
            }
            if (!isDelay) {
                //不是延迟加载，重新布局
                requestLayout();
            }
        } else {
            removeAllViews();
        }
    }

    /**
     * 清理缓存的holder和所有子view
     */
    public void clearAllViews() {
        mCachedViews.clear();
        removeAllViews();
    }

    /**
     * 获取缓存的holder
     */
    public ArrayList<NestedLinearViewHolder> getCachedHolder() {
        return mCachedViews;
    }
}
