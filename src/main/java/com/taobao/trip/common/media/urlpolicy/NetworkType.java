package com.taobao.trip.common.media.urlpolicy;

/**
 * The kinds of network the image URL policies are chosen by.
 */
public enum NetworkType {
    /**
     * Used when the network is unknown; the factory treats it like 3G.
     */
    NETWORK_TYPE_DEFAULT,
    NETWORK_TYPE_2G,
    NETWORK_TYPE_3G,
    NETWORK_TYPE_4G,
    NETWORK_TYPE_WIFI
}
