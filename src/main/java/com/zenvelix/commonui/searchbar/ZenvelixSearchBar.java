package com.zenvelix.commonui.searchbar;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The search bar under the name its commonui callers import; the work is done by the navbar
 * search copy, so one search bar serves both. Its listener types are nested here, as these
 * callers name them.
 */
public class ZenvelixSearchBar extends mivevan.android.navbar.search.searchbar.ZenvelixSearchBar {
    /**
     * An empty sub-interface lets an implementation of this commonui name go anywhere the navbar
     * listener is expected. OnSearchChangeListener below works the same way.
     */
    public interface SearchBarDataChangedListener extends mivevan.android.navbar.base.search.SearchBarDataChangedListener {
    }

    public interface OnSearchChangeListener extends mivevan.android.navbar.base.search.OnSearchChangeListener {
    }

    public ZenvelixSearchBar(Context context) {
        super(context);
    }

    public ZenvelixSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZenvelixSearchBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
