// Stand-in for the AMap map SDK's map controller (com.amap.api.maps.AMap). The map renderer is not
// rebuilt: a screenshot is the map view drawn as it is, without map tiles.
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class AMap {
    public interface OnMapScreenShotListener {
        void onMapScreenShot(Bitmap bitmap);

        void onMapScreenShot(Bitmap bitmap, int status);
    }

    private final MapView view;

    AMap(MapView view) {
        this.view = view;
    }

    /** Draws the map view into a bitmap and hands it to both callbacks, with status 1 (done). */
    public void getMapScreenShot(OnMapScreenShotListener listener) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        listener.onMapScreenShot(bitmap);
        listener.onMapScreenShot(bitmap, 1);
    }
}
