package com.taobao.trip.multimedia.avplayer.common;

import java.util.Map;

/**
 * Sends the player's user-track events: event kind, name, the player's UT params and the
 * event's own values.
 */
public interface IDWUserTrackAdapter {
    /**
     * utParams are shared by the player's events; args belong to this event.
     */
    void commit(String eventType, String eventName, Map<String, String> utParams, Map<String, String> args);
}
