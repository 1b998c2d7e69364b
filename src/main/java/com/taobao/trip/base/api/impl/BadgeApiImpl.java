/*
 * Implements the public Badge API by forwarding each call to the BadgeManager singleton.
 * Registration wraps each public listener in a service listener and keeps the pair in a static
 * map, so unregistering can hand the service the same wrapper it was given.
 */
package com.taobao.trip.base.api.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.base.api.Badge;
import com.taobao.trip.commonservice.badge.BadgeManager;
import com.taobao.trip.commonservice.badge.NodeItem;

import java.util.HashMap;
import java.util.Map;

class BadgeApiImpl implements Badge {
    /**
     * Keyed by the public listener only, not by node path; registering the same listener again
     * replaces its wrapper, so only the latest wrapper can later be unregistered.
     */
    private static final Map<Badge.BadgeListener, com.taobao.trip.commonservice.badge.BadgeListener> badgeMap = new HashMap<>();

    @Override
    public void queryNode(String... simpleNodes) {
        BadgeManager.getInstance().queryNode(simpleNodes);
    }

    @Override
    public void markNode(String... simpleNodes) {
        BadgeManager.getInstance().markNode(simpleNodes);
    }

    @Override
    public void registerListener(String nodePath, Badge.BadgeListener listener) {
        if (listener != null) {
            badgeMap.put(listener, new com.taobao.trip.commonservice.badge.BadgeListener() {
                @Override
                public void badgeChanged(String nodePath, NodeItem nodeItem) {
                    // Turns the service NodeItem into a JSONObject by a JSON round trip, so
                    // callers see its serialized fields.
                    JSONObject object = JSON.parseObject(JSON.toJSONString(nodeItem));
                    listener.badgeChanged(nodePath, object);
                }
            });
            BadgeManager.getInstance().registerListener(nodePath, badgeMap.get(listener));
        }
    }

    @Override
    public void unRegisterListener(String nodePath, Badge.BadgeListener listener) {
        if (listener != null) {
            // A listener never registered maps to null, which is what the service then receives;
            // the map entry is removed when unregistering.
            BadgeManager.getInstance().unRegisterListener(nodePath, badgeMap.remove(listener));
        }
    }

}
