package com.taobao.trip.commonbusiness.commonpublisher.interfaces;

/**
 * Told of a drag in the media grid: it starts and ends, and the dragged item enters or leaves the
 * delete area.
 */
public interface OnTriggerGridListener {
    void onTriggerDrag();

    void onTriggerOutOfDrag();

    void onTriggerDelete();

    void onTriggerOutOfDelete();
}
