package com.taobao.trip.multimedia.avplayer.adapter;

import com.taobao.statistic.CT;
import com.taobao.trip.common.api.TripUserTrack;
import com.taobao.trip.multimedia.avplayer.AvContext;
import com.taobao.trip.multimedia.avplayer.common.IDWUserTrackAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the player's events as control clicks on the player's UT page, with the player's UT
 * params and the event's own values together.
 */
public class DWUserTrackAdapter implements IDWUserTrackAdapter {

    @Override
    public void commit(String eventType, String eventName, Map<String, String> utParams, Map<String, String> args) {
        Map<String, String> properties = new HashMap<>();
        if (utParams != null) {
            properties.putAll(utParams);
        }
        if (args != null) {
            // Event args are put after the player's UT params, so an event value wins on a shared
            // key.
            properties.putAll(args);
        }
        // Only "Button" maps to CT.Button; every other event type is sent with a null CT.
        CT ct = "Button".equals(eventType) ? CT.Button : null;
        TripUserTrack.getInstance().trackCtrlClickedOnPage(AvContext.UT_PAGE_NAME, ct, eventName, properties);
    }
}
