package com.taobao.trip.commonbusiness.model.poiCitySelection;

import java.io.Serializable;

/**
 * Answer of the place city list query: the cities, and the version flag to send next time (the
 * list is only sent again when it changed).
 */
public class PoiCityListResponseData implements Serializable {
    /**
     * Can be null when the list did not change; then the cached list stays in use.
     */
    private CitysVO citys;
    /**
     * Keep this with the cached list and send it in the next request.
     */
    private String citysUpdateFlag;

    public CitysVO getCitys() { return citys; }
    public void setCitys(CitysVO citys) { this.citys = citys; }
    public String getCitysUpdateFlag() { return citysUpdateFlag; }
    public void setCitysUpdateFlag(String citysUpdateFlag) { this.citysUpdateFlag = citysUpdateFlag; }
}
