/*
 * Event object carrying one boolean, set by the constructor and left publicly writable.
 */
package com.taobao.trip.commonbusiness.commonrate.events;

public class FilterAndRankCompleteEvent {
    public boolean resetHotWord;

    public FilterAndRankCompleteEvent(boolean resetHotWord) {
        this.resetHotWord = resetHotWord;
    }
}
