package com.taobao.trip.common.media.urlpolicy;

import android.net.Uri;

/**
 * Turns an image URL into the one to load, adding a quality label for the current network.
 */
public interface UrlPolicy {
    String getUrl(Uri uri);

    /**
     * The quality label for the network this policy stands for.
     */
    String getQuality();
}
