package mivevan.android.unicorn.embed;

import com.uc.webview.export.extension.EmbedViewConfig;

import mivevan.android.unicorn.interfaces.IWebView;
import mivevan.android.unicorn.util.LogHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * The native views a page can embed, by the viewType the page gives.
 */
public class TripWVEVManager {
    /**
     * Filled only in the static block and never changed afterwards.
     */
    private static final Map<String, Class<? extends TripBaseEmbedView>> sViewTypes = new HashMap<>();

    static {
        sViewTypes.put("empty", TripEmpty.class);
    }

    /**
     * A new embedded view of the type, set up for the page; null for an unknown type or when the
     * view declines the type.
     */
    public static TripBaseEmbedView createEV(String bridgeId, String viewType, IWebView webView, EmbedViewConfig config) {
        // A null or unknown viewType finds no class here.
        Class<? extends TripBaseEmbedView> cls = sViewTypes.get(viewType);
        if (cls == null) {
            return null;
        }
        try {
            // Each type needs a no-argument constructor. A reflection failure or an exception from
            // init is logged and yields null.
            TripBaseEmbedView view = cls.getDeclaredConstructor().newInstance();
            return view.init(bridgeId, viewType, webView, config) ? view : null;
        } catch (Exception e) {
            LogHelper.e("TripWVEVManager", e.getMessage(), e);
            return null;
        }
    }
}
