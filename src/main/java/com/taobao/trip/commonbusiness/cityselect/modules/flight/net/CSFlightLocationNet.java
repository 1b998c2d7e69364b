/*
 * Data classes for one location-suggest network call: the request is filled from a device location
 * and sent under the fixed API name and version it carries. The response wraps a payload holding a
 * notice text, the entry for the current location and a list of nearby entries. The payload's
 * isLegal check decides whether the returned data is usable.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.flight.net;

import android.text.TextUtils;

import com.taobao.trip.commonbusiness.cityselect.data.net.CityEntryData;

import mivevan.android.location.LocationVO;

import java.io.Serializable;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class CSFlightLocationNet {
    /**
     * The public API_NAME and VERSION fields name the remote endpoint; the private location fields
     * are read back through the getters below.
     */
    public static class CSFlightLocationRequest implements IMTOPDataObject {
        public String API_NAME = "mtop.zenvelix.flight.flybd.suggest.suggestLocation";
        public String VERSION = "1.0";

        private double longitude;
        private double latitude;
        private String country;
        private String province;
        private String city;
        private String district;
        private String cityDivisionId;
        private String address;
        private String iataCode;

        /**
         * A null location leaves every field at its default (0.0 for the coordinates, null for the
         * strings), so the request can still be sent without a position. The city code is stored
         * as cityDivisionId, and the longitude comes from the source's getLongtitude getter.
         */
        public void setLocationData(LocationVO locationData) {
            if (locationData != null) {
                this.longitude = locationData.getLongtitude();
                this.latitude = locationData.getLatitude();
                this.country = locationData.getCountry();
                this.province = locationData.getProvince();
                this.city = locationData.getCity();
                this.cityDivisionId = locationData.getCityCode();
                this.district = locationData.getDistrict();
                this.address = locationData.getAddress();
                this.iataCode = locationData.getIataCode();
            }
        }

        public double getLongitude() {
            return longitude;
        }

        public double getLatitude() {
            return latitude;
        }

        public String getCountry() {
            return country;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getDistrict() {
            return district;
        }

        public String getAddress() {
            return address;
        }

        public String getCityDivisionId() {
            return cityDivisionId;
        }

        public String getIataCode() {
            return iataCode;
        }
    }

    public static class CSFlightLocationResponse extends BaseOutDo implements IMTOPDataObject {
        private CSFlightLocationData responseData;

        /**
         * Overrides the base getter so the framework reads the typed payload stored through
         * setData.
         */
        @Override
        public CSFlightLocationData getData() {
            return responseData;
        }

        public void setData(CSFlightLocationData responseData) {
            this.responseData = responseData;
        }
    }

    public static class CSFlightLocationData implements Serializable {
        private String notice;
        private CityEntryData locationEntry;
        private List<CityEntryData> nearbyEntryList;

        public String getNotice() {
            return notice;
        }

        public void setNotice(String notice) {
            this.notice = notice;
        }

        public CityEntryData getLocationEntry() {
            return locationEntry;
        }

        public void setLocationEntry(CityEntryData locationEntry) {
            this.locationEntry = locationEntry;
        }

        public List<CityEntryData> getNearbyEntryList() {
            return nearbyEntryList;
        }

        public void setNearbyEntryList(List<CityEntryData> nearbyEntryList) {
            this.nearbyEntryList = nearbyEntryList;
        }

        /**
         * The payload counts as usable when it has a non-empty notice or a location entry; the
         * nearby list is never checked. For example, notice "" with locationEntry null gives false
         * even if nearby entries are present.
         */
        public boolean isLegal() {
            return !TextUtils.isEmpty(notice) || locationEntry != null;
        }
    }
}
