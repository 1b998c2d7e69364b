/*
 * Contract for feeding native views into the container: item count, view creation by type string
 * and binding by position; all items share one default type unless getItemViewType is overridden.
 */
package com.taobao.trip.commonbusiness.guesslikev2.hybrid;

import android.view.View;
import android.view.ViewGroup;

public abstract class HybridDXCAdapter {

    public static final String DEFAULT_VIEW_TYPE = "hybrid_default_view_type";

    public abstract int getItemCount();

    public abstract View onCreateView(ViewGroup parent, String viewType);

    public abstract void onBindView(View view, String viewType, int position);

    public String getItemViewType(int position) {
        return DEFAULT_VIEW_TYPE;
    }
}
