package mivevan.android.location;

import java.util.List;

/**
 * A located position with its reverse-geocoded address, as handed to LocationChangeListener and kept in LocationCache. "longtitude" and "longitude" are both kept, since callers read either.
 */
public class LocationVO {
    private String provider;
    private String address;
    /**
     * Like the other text fields, null until set.
     */
    private String iataCode;
    private String country;
    private String province;
    private String city;
    private String fullCityName;
    private String cityCode;
    private String district;
    private String divisionId;
    /**
     * Primitive flags default to false when never set.
     */
    private boolean fineLocation;
    /** True when the position is guessed (e.g. from the network or the last city) rather than measured. */
    private boolean speculated;
    /**
     * A coordinate never set reads 0, which is also a real coordinate, so 0 cannot mark a missing
     * position.
     */
    private double latitude;
    /**
     * Setting one longitude does not set the other. A writer must fill both for readers of either,
     * or one of them reads 0.
     */
    private double longtitude;
    private double longitude;
    /**
     * 0 when never set.
     */
    private float bearing;
    /**
     * May be null. The setters store the caller's array or list and the getters return it as is,
     * so changes on either side show in this object.
     */
    private String[] globalCitySynonym;
    private List<Poi> pois;
    private List<Poi> aois;

    /** A point of interest near the located position. */
    public static class Poi {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }


    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIataCode() {
        return iataCode;
    }

    public void setIataCode(String iataCode) {
        this.iataCode = iataCode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    /**
     * city and fullCityName are separate fields; neither is derived from the other here.
     */
    public void setCity(String city) {
        this.city = city;
    }

    public String getFullCityName() {
        return fullCityName;
    }

    public void setFullCityName(String fullCityName) {
        this.fullCityName = fullCityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getDivisionId() {
        return divisionId;
    }

    public void setDivisionId(String divisionId) {
        this.divisionId = divisionId;
    }

    public boolean isFineLocation() {
        return fineLocation;
    }

    public void setFineLocation(boolean fineLocation) {
        this.fineLocation = fineLocation;
    }

    public boolean isSpeculated() {
        return speculated;
    }

    public void setSpeculated(boolean speculated) {
        this.speculated = speculated;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongtitude() {
        return longtitude;
    }

    public void setLongtitude(double longtitude) {
        this.longtitude = longtitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public float getBearing() {
        return bearing;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
    }

    public String[] getGlobalCitySynonym() {
        return globalCitySynonym;
    }

    public void setGlobalCitySynonym(String[] globalCitySynonym) {
        this.globalCitySynonym = globalCitySynonym;
    }

    public List<Poi> getPois() {
        return pois;
    }

    public void setPois(List<Poi> pois) {
        this.pois = pois;
    }

    public List<Poi> getAois() {
        return aois;
    }

    public void setAois(List<Poi> aois) {
        this.aois = aois;
    }
}
