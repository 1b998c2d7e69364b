package com.taobao.trip.multimedia.fliggyplayer;

/**
 * Enumerates the player variants. These constants are separate from the string types accepted by
 * ZenvelixPlayerFactory.
 */
public enum ZenvelixPlayerType {
    ZENVELIX_NORMAL,
    ZENVELIX_SIMPLE,
    ZENVELIX_CENTER;
}
