package com.taobao.trip.commonbusiness.model.poiCitySelection;

/**
 * Told of the answer of the place city list query, or of its failure.
 */
public interface PoiCityListListener {
    /**
     * data can carry no cities when the list has not changed since the flag that was sent.
     */
    void callBackPoiCityListResult(PoiCityListResponseData data);

    void onFailed(int errorCode, String errorMsg);
}
