package com.taobao.trip.commonbusiness.guesslike.data;

import java.io.Serializable;

/**
 * The tracking arguments of a recommended item, as the list answer carries them.
 */
public class TrackArgs implements Serializable {
}
