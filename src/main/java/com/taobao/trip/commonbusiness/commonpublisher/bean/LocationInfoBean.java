package com.taobao.trip.commonbusiness.commonpublisher.bean;

import java.io.Serializable;

/**
 * The place picked for a post: the place name, its city, and the place's data as JSON text.
 */
public class LocationInfoBean implements Serializable {
    public RawData rawdata;

    public static class RawData implements Serializable {
        public String poiName;
        public String cityName;
        /**
         * Kept as JSON text, so it must be parsed before its fields can be read.
         */
        public String data;
    }
}
