package com.taobao.trip.commonservice.badge;

/**
 * A red-dot node as the common service's badge callers see it; the same node as
 * mivevan.android.badge.NodeItem.
 */
public class NodeItem extends mivevan.android.badge.NodeItem {
    /**
     * Copies node id, count, style and ext into this package's type. A null node stays null.
     */
    static NodeItem from(mivevan.android.badge.NodeItem node) {
        if (node == null) {
            return null;
        }
        NodeItem item = new NodeItem();
        item.setNodeId(node.getNodeId());
        item.setCount(node.getCount());
        item.setStyle(node.getStyle());
        item.setExt(node.getExt());
        return item;
    }
}
