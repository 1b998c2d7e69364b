// Stand-in for the DinamicX container SDK (com.taobao.android.container.DXCRootView): a plain stand-in that lets the project's code run; called members only.
package com.taobao.android.container;

import android.content.Context;
import android.widget.FrameLayout;

/** The frame each container item is shown in. */
public class DXCRootView extends FrameLayout {

    public DXCRootView(Context context) {
        super(context);
    }
}
