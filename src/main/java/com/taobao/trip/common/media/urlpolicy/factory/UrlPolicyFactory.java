package com.taobao.trip.common.media.urlpolicy.factory;

import com.taobao.trip.common.media.urlpolicy.NetworkType;
import com.taobao.trip.common.media.urlpolicy.UrlPolicy;

/**
 * Picks the image URL policy for a network type. An unknown (default) network gets the 3G
 * policy, the lower of the mobile qualities.
 */
public class UrlPolicyFactory {
    public static UrlPolicy create(NetworkType networkType) {
        // A null type is treated like DEFAULT, so callers always get a policy.
        if (networkType == null) {
            return new UrlPolicy3G();
        }
        switch (networkType) {
            case NETWORK_TYPE_WIFI:
                return new UrlPolicyWifi();
            case NETWORK_TYPE_4G:
                return new UrlPolicy4G();
            case NETWORK_TYPE_2G:
                return new UrlPolicy2G();
            // 3G and every remaining value, DEFAULT included, fall through to the 3G policy. A new
            // instance is made on each call.
            case NETWORK_TYPE_3G:
            default:
                return new UrlPolicy3G();
        }
    }
}
