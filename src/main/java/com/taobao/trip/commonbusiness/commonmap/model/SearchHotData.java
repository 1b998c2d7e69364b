package com.taobao.trip.commonbusiness.commonmap.model;

import java.io.Serializable;

/**
 * One hot search word of the map suggest page; isHot marks the highlighted ones.
 */
public class SearchHotData implements Serializable {
    public String name;
    public String destId;
    public String poiId;
    /**
     * A string, not a boolean, so it is compared as text.
     */
    public String isAbroad;
    public boolean isHot;
}
