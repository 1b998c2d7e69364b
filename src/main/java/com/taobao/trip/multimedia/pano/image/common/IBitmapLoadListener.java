package com.taobao.trip.multimedia.pano.image.common;

import android.graphics.Bitmap;

/**
 * Told when the panorama picture has been decoded, or could not be loaded.
 */
public interface IBitmapLoadListener {
    void onBitmapLoaded(Bitmap bitmap);

    /**
     * Called instead of onBitmapLoaded; there is no bitmap to pass.
     */
    void onBitmapFailed();
}
