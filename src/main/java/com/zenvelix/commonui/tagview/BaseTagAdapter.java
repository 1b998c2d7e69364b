package com.zenvelix.commonui.tagview;

import android.content.Context;

/**
 * The tag adapter under the name its commonui callers import; the work is done by the navbar
 * search copy, so one FilggyAutoTagView serves both.
 */
public abstract class BaseTagAdapter<T> extends mivevan.android.navbar.search.uikit.tagview.BaseTagAdapter<T> {
    /**
     * Only forwards the context. All adapter behaviour comes from the navbar class.
     */
    public BaseTagAdapter(Context context) {
        super(context);
    }
}
