// Stand-in for the Phenix image loader SDK (com.taobao.phenix): a drawable whose bitmap the loader may recycle once no view holds it.
package com.taobao.phenix.cache.memory;

import android.content.res.Resources;
import android.graphics.Bitmap;

public class ReleasableBitmapDrawable extends PassableBitmapDrawable {
    private volatile boolean releasable = true;

    public ReleasableBitmapDrawable(Resources res, Bitmap bitmap, String diskCacheKey, int diskCacheCatalog, int diskPriority) {
        super(res, bitmap, diskCacheKey, diskCacheCatalog, diskPriority);
    }

    /** Called by holders that keep the bitmap beyond a view's life: it is then never recycled. */
    public void downgrade2Passable() {
        releasable = false;
    }

    public boolean isReleasable() {
        return releasable;
    }
}
