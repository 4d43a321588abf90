/*
 * Holds one position and its address parts as strings, each set one by one through setters. Only
 * latitude, lontitude, city, cityCode and province have getters. time, country, countryCode,
 * district, addr and street can be read back only through toString.
 */
package com.android.jiajuol.commonlib.baiduMap;

/**
 * A located position with its address, as MainActivity takes it from a Baidu fix and LocationSPUtil
 * stores it.
 */
public class LocationBean {
    private String time;
    /**
     * Coordinates are kept as text, so a caller doing arithmetic must parse latitude and lontitude
     * first.
     */
    private String latitude;
    private String lontitude;
    private String city;
    private String cityCode;
    private String country;
    private String countryCode;
    private String district;
    private String addr;
    private String province;
    private String street;

    public void setTime(String time) {
        this.time = time;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLontitude() {
        return lontitude;
    }

    public void setLontitude(String lontitude) {
        this.lontitude = lontitude;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    /**
     * Writes all eleven fields in declaration order as one string with no quoting, so a value that
     * contains a comma runs into the next field. An unset field prints as null, e.g. "time=null".
     */
    @Override
    public String toString() {
        return "LocationBean{time=" + time + ", latitude=" + latitude + ", lontitude=" + lontitude
                + ", city=" + city + ", cityCode=" + cityCode + ", country=" + country
                + ", countryCode=" + countryCode + ", district=" + district + ", addr=" + addr
                + ", province=" + province + ", street=" + street + "}";
    }
}
