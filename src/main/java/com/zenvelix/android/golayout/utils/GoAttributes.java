package com.zenvelix.android.golayout.utils;

import java.util.Map;

/**
 * The GoLayout attributes of one view: each res-auto attribute whose name starts with "_", by
 * name, as written in the layout.
 */
public class GoAttributes {
    /**
     * Null until something fills it.
     */
    public Map<String, String> uiAttrs;
}
