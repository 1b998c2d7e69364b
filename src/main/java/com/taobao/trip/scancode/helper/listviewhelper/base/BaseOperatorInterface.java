package com.taobao.trip.scancode.helper.listviewhelper.base;

/**
 * What the page that hosts the scan history list offers its rows; the adapter hands it to each
 * view holder.
 */
public interface BaseOperatorInterface {
}
