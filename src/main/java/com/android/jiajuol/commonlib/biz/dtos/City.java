/*
 * Holds a city's id, name and province id as strings, each with a getter and a setter; Province
 * keeps these in its city_list.
 */
package com.android.jiajuol.commonlib.biz.dtos;

/**
 * A city with the id of its province.
 */
public class City {
    private String city_id;
    private String city_name;
    private String province_id;

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getProvince_id() {
        return province_id;
    }

    public void setProvince_id(String province_id) {
        this.province_id = province_id;
    }
}
