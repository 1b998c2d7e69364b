// Stand-in for the DinamicX container SDK (com.taobao.android.container.layout.impl.view.DXCTabViewPager): a plain stand-in that lets the project's code run; called members only.
package com.taobao.android.container.layout.impl.view;

import android.content.Context;

import androidx.viewpager.widget.ViewPager;

/** The pager that shows a container's tabs. */
public class DXCTabViewPager extends ViewPager {

    private boolean needRefresh;

    public DXCTabViewPager(Context context) {
        super(context);
    }

    /** Marks the tab pages to be rebuilt on the next data change. */
    public void needRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
        if (needRefresh && getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    public boolean isNeedRefresh() {
        return needRefresh;
    }
}
