package com.taobao.trip.commonservice.badge;

/**
 * Told when a registered node (or, for a key ending in "*", any node under that prefix) changes.
 */
public interface BadgeListener {
    /**
     * node is null when the badge service reports a null node.
     */
    void badgeChanged(String key, NodeItem node);
}
