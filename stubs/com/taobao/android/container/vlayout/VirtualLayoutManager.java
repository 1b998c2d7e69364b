// Stand-in for the DinamicX container SDK (com.taobao.android.container.vlayout.VirtualLayoutManager): a plain stand-in that lets the project's code run; called members only.
package com.taobao.android.container.vlayout;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/** A vertical list layout manager. */
public class VirtualLayoutManager extends LinearLayoutManager {

    public VirtualLayoutManager(Context context) {
        super(context);
    }
}
