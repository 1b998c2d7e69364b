// Stand-in for the Phenix image loader SDK (com.taobao.phenix): transforms a decoded bitmap before it is handed on.
package com.taobao.phenix.bitmap;

import android.graphics.Bitmap;

public interface BitmapProcessor {
    /** Part of the memory cache key, so processed and plain images are kept apart. */
    String getId();

    Bitmap process(String url, Bitmap source);
}
