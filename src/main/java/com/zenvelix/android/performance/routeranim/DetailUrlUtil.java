/*
 * Matches a URL against three hotel detail page paths by substring; a null URL throws.
 */
package com.zenvelix.android.performance.routeranim;

public class DetailUrlUtil {
    public static boolean isHotelDetailUrl(String url) {
        return url.contains("/trip/hotel/detail/detail.html")
                || url.contains("/trip/hotel/detail2/index.html")
                || url.contains("/trip/hotel/detail3/index.html");
    }
}
