package com.taobao.trip.commonservice.badge.request;

/**
 * The answer to a badge request (the same callback as mivevan.android.badge.request.MtopCallback).
 */
public interface MtopCallback extends mivevan.android.badge.request.MtopCallback {
}
