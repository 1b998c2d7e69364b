// Stand-in for the Phenix image loader SDK (com.taobao.phenix): a decoded image is ready.
package com.taobao.phenix.intf.event;

import android.graphics.drawable.BitmapDrawable;

import com.taobao.phenix.intf.PhenixTicket;

public class SuccPhenixEvent extends PhenixEvent {
    private final BitmapDrawable drawable;
    private final boolean intermediate;
    private final boolean immediate;

    public SuccPhenixEvent(PhenixTicket ticket, String url, BitmapDrawable drawable, boolean intermediate, boolean immediate) {
        super(ticket, url);
        this.drawable = drawable;
        this.intermediate = intermediate;
        this.immediate = immediate;
    }

    public BitmapDrawable getDrawable() {
        return drawable;
    }

    /** True for a progressive frame that a final image will follow; this loader sends final images only. */
    public boolean isIntermediate() {
        return intermediate;
    }

    /** True when the image came from the memory cache inside the fetch() call itself. */
    public boolean isImmediate() {
        return immediate;
    }
}
