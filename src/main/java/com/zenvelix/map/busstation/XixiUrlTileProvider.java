/*
 * Supplies tile image URLs for a map tile layer by filling the zoom, x, y and zoom again into a
 * fixed pattern.
 */
package com.zenvelix.map.busstation;

import android.util.Log;

import com.zenvelix.map.api.addon.TripUrlTileProvider;

import java.net.MalformedURLException;
import java.net.URL;

public class XixiUrlTileProvider extends TripUrlTileProvider {

    private final static String urlPattern = "http://tiles.example/public/map/%d/%d-%d-%d.png";

    public XixiUrlTileProvider(int res, int res2) {
        super(res, res2);
    }

    @Override
    public URL getTileUrl(int x, int y, int z) {
        Log.d("XixiUrlTileProvider", "x: " + x + "; y: "+y+"; zoom: "+z);
        // The zoom appears twice, as the folder and as the last part; for example x=3, y=5, z=4
        // gives ".../4/3-5-4.png".
        String formatted = String.format(urlPattern, z, x, y, z);

        Log.d("XixiUrlTileProvider", "formatted is " + formatted);
        URL url = null;
        // A malformed result is printed and null is returned.
        try {
            url = new URL(formatted);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return url;
    }
}
