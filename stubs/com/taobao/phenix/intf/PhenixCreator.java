// Stand-in for the Phenix image loader SDK (com.taobao.phenix): one image request, set up by chained calls and
// started by fetch() (or into(view)).
package com.taobao.phenix.intf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taobao.phenix.bitmap.BitmapProcessor;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.IRetryHandlerOnFailure;
import com.taobao.phenix.intf.event.MemCacheMissPhenixEvent;
import com.taobao.phenix.intf.event.PhenixEvent;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class PhenixCreator {
    private static final AtomicInteger sNextId = new AtomicInteger(1);

    private final Phenix phenix;
    private final int id = sNextId.getAndIncrement();
    final String moduleName;
    final String url;
    IPhenixListener<SuccPhenixEvent> succListener;
    IPhenixListener<FailPhenixEvent> failListener;
    IPhenixListener<PhenixEvent> cancelListener;
    IPhenixListener<MemCacheMissPhenixEvent> memCacheMissListener;
    IRetryHandlerOnFailure retryHandler;
    BitmapProcessor[] bitmapProcessors;
    boolean memOnly;
    boolean skipCache;
    boolean onlyCache;
    boolean releasable;
    int placeholderResId;
    int errorResId;
    int limitWidth;
    int limitHeight;
    int priority;
    String secondaryKey;
    WeakReference<ImageView> target;
    final Map<String, String> loaderExtras = new HashMap<>();
    Map<String, String> openTraceContext;

    PhenixCreator(Phenix phenix, String moduleName, String url) {
        this.phenix = phenix;
        this.moduleName = moduleName;
        this.url = url;
    }

    public int id() {
        return id;
    }

    public String url() {
        return url;
    }

    public PhenixCreator succListener(IPhenixListener<SuccPhenixEvent> listener) {
        this.succListener = listener;
        return this;
    }

    public PhenixCreator failListener(IPhenixListener<FailPhenixEvent> listener) {
        this.failListener = listener;
        return this;
    }

    public PhenixCreator cancelListener(IPhenixListener<PhenixEvent> listener) {
        this.cancelListener = listener;
        return this;
    }

    public PhenixCreator memCacheMissListener(IPhenixListener<MemCacheMissPhenixEvent> listener) {
        this.memCacheMissListener = listener;
        return this;
    }

    public PhenixCreator retryHandler(IRetryHandlerOnFailure handler) {
        this.retryHandler = handler;
        return this;
    }

    public PhenixCreator bitmapProcessors(BitmapProcessor... processors) {
        this.bitmapProcessors = processors;
        return this;
    }

    /** Only the memory cache is asked; a miss reports to the memory-miss listener and ends the request. */
    public PhenixCreator memOnly(boolean memOnly) {
        this.memOnly = memOnly;
        return this;
    }

    /** The caches are not read (the result is still stored). */
    public PhenixCreator skipCache() {
        this.skipCache = true;
        return this;
    }

    /** Only the memory and disk caches are asked, never the network. */
    public PhenixCreator onlyCache() {
        this.onlyCache = true;
        return this;
    }

    /** Accepted; this loader keys its memory cache by the exact URL, so it matches exactly. */
    public PhenixCreator fuzzyMatchCache() {
        return this;
    }

    /** Accepted; this loader loads the image asked for, not a smaller cached copy first. */
    public PhenixCreator preloadWithSmall(boolean enable) {
        return this;
    }

    /** Accepted; this loader does not scale down a larger cached copy. */
    public PhenixCreator scaleFromLarge(boolean enable) {
        return this;
    }

    public PhenixCreator releasableDrawable(boolean releasable) {
        this.releasable = releasable;
        return this;
    }

    /** A memory cache key to show while the image itself is not in memory. */
    public PhenixCreator secondary(String cacheKey) {
        this.secondaryKey = cacheKey;
        return this;
    }

    /**
     * The priority is stored but never read in this stub, so every request runs on the same pool
     * in arrival order; the Phenix SDK orders its scheduled work by this value.
     */
    public PhenixCreator schedulePriority(int priority) {
        this.priority = priority;
        return this;
    }

    public PhenixCreator placeholder(int resId) {
        this.placeholderResId = resId;
        return this;
    }

    public PhenixCreator error(int resId) {
        this.errorResId = resId;
        return this;
    }

    /** The image is decoded down to about the view's size. */
    public PhenixCreator limitSize(View view) {
        if (view != null) {
            int w = view.getWidth();
            int h = view.getHeight();
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (w <= 0 && lp != null) {
                w = lp.width;
            }
            if (h <= 0 && lp != null) {
                h = lp.height;
            }
            limitWidth = Math.max(w, 0);
            limitHeight = Math.max(h, 0);
        }
        return this;
    }

    public PhenixCreator addLoaderExtra(String key, String value) {
        loaderExtras.put(key, value);
        return this;
    }

    public PhenixCreator setOpenTraceContext(Map<String, String> context) {
        this.openTraceContext = context;
        return this;
    }

    public PhenixTicket fetch() {
        return phenix.submit(this);
    }

    /** Shows the placeholder, loads, then shows the image (or the error image) in the view. */
    public PhenixTicket into(ImageView view) {
        target = new WeakReference<>(view);
        if (view != null && placeholderResId != 0) {
            view.setImageResource(placeholderResId);
        }
        return fetch();
    }
}
