/*
 * Base for marker bitmap factories. Subclasses render MarkerData into a Bitmap and fetch remote
 * marker images onto a TripMarker.
 */
package com.taobao.trip.commonbusiness.commonmap.marker;

import android.graphics.Bitmap;

import com.zenvelix.map.api.addon.TripMarker;
import com.taobao.trip.commonbusiness.commonmap.model.base.MarkerData;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public abstract class AbsMarkerBitmapFactory {
    public static final String TYPE_HOTEL = "HOTEL";
    public static final String TYPE_PLAY = "PLAY";
    public static final String TYPE_SHOPPING = "SHOPPING";
    public static final String TYPE_SCENE = "SCENIC";
    public static final String TYPE_FOOD = "RESTAURANT";
    public static final String TYPE_COMMUNATION = "COMMUNATION";
    
    public abstract Bitmap createMarkerBitmap(final MarkerData markerData);
    public abstract Bitmap getMarkerBitmapFromCache(String url);
    public abstract void updateNetMarkerBitmap(final String url, final TripMarker tripMarker);
    /**
     * Holds remote marker bitmaps by URL behind weak references, so the collector may clear an
     * entry and readers must check for null.
     */
    public HashMap<String, WeakReference<Bitmap>> mNetMarkerCacheList = new HashMap<>();
}
