/*
 * Wraps one inflated item view, so the layout can cache it and re-attach it when it has no parent.
 */
package com.zenvelix.commonui.widget.gudieview.nestedlinearlayout;

import android.view.View;

public class NestedLinearViewHolder {
    private View converView;

    public NestedLinearViewHolder(View converView) {
        this.converView = converView;
    }

    public View getConverView() {
        return converView;
    }



}
