/*
 * Event carrying an open flag and a top offset. The one-argument constructor leaves topOffset at
 * 0.
 */
package com.taobao.trip.commonbusiness.commonrate.events;

public class FilterWindowEvent {
    public boolean isOpen;
    public int topOffset;

    public FilterWindowEvent(boolean isOpen, int topOffset) {
        this.isOpen = isOpen;
        this.topOffset = topOffset;
    }

    public FilterWindowEvent(boolean isOpen) {
        this.isOpen = isOpen;
    }
}
