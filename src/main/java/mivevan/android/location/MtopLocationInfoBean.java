package mivevan.android.location;

import java.util.List;

/**
 * The reverse-geocoding answer of the location MTOP service (GetLocationInfoFromMtop.Response data); Converter turns it into a LocationVO.
 */
public class MtopLocationInfoBean {
    private String source;
    /**
     * Field names differ from LocationVO's (cityName, not city), so the two cannot be copied by
     * matching names.
     */
    private String detail;
    private String iataCode;
    private String country;
    private String province;
    private String cityName;
    private String fullCityName;
    private String cityCode;
    private String district;
    private String divisionId;
    /**
     * Coordinates arrive as text. Null or blank values do not parse into LocationVO's doubles:
     * Double.parseDouble throws on both.
     */
    private String latitude;
    /**
     * Only the "longtitude" spelling exists here. Its value has to go to both of LocationVO's
     * longitude fields.
     */
    private String longtitude;
    /**
     * Handing these lists over as they are leaves this bean and the LocationVO sharing one list.
     */
    private List<LocationVO.Poi> pois;
    private List<LocationVO.Poi> aois;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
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

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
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

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongtitude() {
        return longtitude;
    }

    public void setLongtitude(String longtitude) {
        this.longtitude = longtitude;
    }

    public List<LocationVO.Poi> getPois() {
        return pois;
    }

    public void setPois(List<LocationVO.Poi> pois) {
        this.pois = pois;
    }

    public List<LocationVO.Poi> getAois() {
        return aois;
    }

    public void setAois(List<LocationVO.Poi> aois) {
        this.aois = aois;
    }
}
