package com.taobao.trip.multimedia.utils;

/**
 * Share helpers for the multimedia pages.
 */
public class ShareUtils {

    /**
     * The text that the share page's QR code carries: the page link itself, without surrounding
     * blanks; null stays null.
     */
    public static String formartQR(String url) {
        // trim removes every character up to U+0020 at both ends, control characters included.
        return url == null ? null : url.trim();
    }
}
