package com.taobao.trip.commonservice.badge.request;

/**
 * The common service's name for the badge gateway requests of mivevan.android.badge.
 */
public class BadgeMtopRequestHelper extends mivevan.android.badge.request.BadgeMtopRequestHelper {
}
