package com.taobao.trip.commonbusiness.cityselect.data;

import com.taobao.trip.commonbusiness.cityselect.data.net.CityListNet;

import java.io.Serializable;

/**
 * One tab of the city selection page: its title and the list request that fills it.
 */
public class CSTabData implements Serializable {
    public String title;
    /**
     * How the tab's list is laid out, one of CSConstant.LIST_RENDER_TYPE.
     */
    public String listRenderType;
    /**
     * Each tab gets its own request object. Tabs share no request state, and callers fill it in
     * rather than start from null.
     */
    public CityListNet.CityListRequest request = new CityListNet.CityListRequest();
}
