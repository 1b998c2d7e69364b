package com.taobao.trip.commonbusiness.commonpublisher.interfaces;

/**
 * Told when a topic is picked: its name, and 1 for the "more" entry or 0 for a topic.
 */
public interface OnTopicSelectListener {
    /**
     * position is a flag, 1 or 0, not an index into a topic list.
     */
    void onTopicSelect(String topic, int position);
}
