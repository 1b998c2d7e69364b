package com.taobao.trip.commonbusiness.cityselect.data.net;

import java.io.Serializable;
import java.util.List;

/**
 * Result of a city search suggestion request: its rows.
 */
public class CSSuggestResponse implements Serializable {
    /**
     * Nothing here sets the list, so it can be null as well as empty.
     */
    public List<CSSuggestItemData> itemDataList;
}
