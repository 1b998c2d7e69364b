// Stand-in for the DinamicX SDK (com.taobao.android.dinamicx.asyncrender.DXViewPoolManager): a plain stand-in that lets the project's code run; called members only.
package com.taobao.android.dinamicx.asyncrender;

import android.content.Context;

import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;

import java.util.HashMap;
import java.util.Map;

/** Keeps rendered root views by business and template, so a next page can show them again. */
public class DXViewPoolManager {

    private static final DXViewPoolManager INSTANCE = new DXViewPoolManager();

    private final Map<String, Map<String, DXRootView>> pools = new HashMap<>();

    public static DXViewPoolManager getInstance() {
        return INSTANCE;
    }

    private static String key(DXTemplateItem item) {
        return item == null ? "" : item.name + "@" + item.version;
    }

    public synchronized void cacheV3View(DXRootView view, DXTemplateItem item, String bizType) {
        if (view == null || item == null) {
            return;
        }
        Map<String, DXRootView> pool = pools.get(bizType);
        if (pool == null) {
            pool = new HashMap<>();
            pools.put(bizType, pool);
        }
        pool.put(key(item), view);
    }

    /** Takes the cached view out of the pool; a view whose context is a ViewContext now shows in the given context. */
    public synchronized DXRootView obtainV3View(Context context, DXTemplateItem item, String bizType) {
        Map<String, DXRootView> pool = pools.get(bizType);
        DXRootView view = pool == null ? null : pool.remove(key(item));
        if (view != null && view.getContext() instanceof ViewContext) {
            ((ViewContext) view.getContext()).setCurrentContext(context);
        }
        return view;
    }

    public synchronized void clearV3Cache(String bizType) {
        pools.remove(bizType);
    }
}
