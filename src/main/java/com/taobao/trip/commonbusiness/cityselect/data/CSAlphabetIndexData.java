package com.taobao.trip.commonbusiness.cityselect.data;

import java.io.Serializable;

/**
 * One letter of the alphabet index grid and the list position it scrolls to.
 */
public class CSAlphabetIndexData implements Serializable {
    public String indexText;
    /**
     * This is set with indexText when the grid is built. 0 is also the default of an entry that
     * was never set.
     */
    public int scrollIndex;
}
