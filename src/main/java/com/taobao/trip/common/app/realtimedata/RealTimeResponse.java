package com.taobao.trip.common.app.realtimedata;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Response of a real-time data request; data is the raw result string handed to the caller.
 */
public class RealTimeResponse extends BaseOutDo implements IMTOPDataObject {

    /**
     * Left as a raw string for the caller to decode. It stays null when the response carries no
     * data.
     */
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
