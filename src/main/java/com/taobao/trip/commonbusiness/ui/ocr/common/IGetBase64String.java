package com.taobao.trip.commonbusiness.ui.ocr.common;

/**
 * Told when an image has been turned into text (Base64 or its upload URL), or why not.
 */
public interface IGetBase64String {
    /**
     * e tells why the conversion failed. result holds the Base64 text or upload URL.
     */
    void done(Exception e, String result);
}
