// Stand-in for the DinamicX container SDK (com.taobao.android.container.adapter.DXCBaseLayoutManager): a plain stand-in that lets the project's code run; called members only.
package com.taobao.android.container.adapter;

import android.content.Context;

import com.taobao.android.container.vlayout.VirtualLayoutManager;
import com.taobao.android.container.vlayout.layout.MarginLayoutHelper;

import java.util.ArrayList;
import java.util.List;

/** The container's list layout manager; one layout helper spans all the items. */
public class DXCBaseLayoutManager extends VirtualLayoutManager {

    private final List<MarginLayoutHelper> layoutHelpers = new ArrayList<>();

    public DXCBaseLayoutManager(Context context) {
        super(context);
        layoutHelpers.add(new MarginLayoutHelper());
    }

    public List<MarginLayoutHelper> getLayoutHelpers() {
        return layoutHelpers;
    }

}
