// Stand-in for the Phenix image loader SDK (com.taobao.phenix): the bitmap drawable a load hands on, with its cache keys.
package com.taobao.phenix.cache.memory;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;

public class PassableBitmapDrawable extends BitmapDrawable {
    private final String diskCacheKey;
    private final int diskCacheCatalog;
    private final int diskPriority;

    public PassableBitmapDrawable(Resources res, Bitmap bitmap, String diskCacheKey, int diskCacheCatalog, int diskPriority) {
        super(res, bitmap);
        this.diskCacheKey = diskCacheKey;
        this.diskCacheCatalog = diskCacheCatalog;
        this.diskPriority = diskPriority;
    }

    public String getDiskCacheKey() {
        return diskCacheKey;
    }

    public int getDiskCacheCatalog() {
        return diskCacheCatalog;
    }

    public int getDiskPriority() {
        return diskPriority;
    }

    /** A nine-patch drawable when the bitmap carries a nine-patch chunk, else null. */
    public NinePatchDrawable convert2NinePatchDrawable() {
        Bitmap bitmap = getBitmap();
        if (bitmap == null) {
            return null;
        }
        byte[] chunk = bitmap.getNinePatchChunk();
        if (chunk == null || !NinePatch.isNinePatchChunk(chunk)) {
            return null;
        }
        return new NinePatchDrawable(null, bitmap, chunk, new Rect(), null);
    }
}
