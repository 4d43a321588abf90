/*
 * Holds a province's id and name as strings and the City objects under it; each City also carries
 * a province_id of its own.
 */
package com.android.jiajuol.commonlib.biz.dtos;

import java.util.List;

/**
 * A province with its cities, for the city picker.
 */
public class Province {
    private String province_id;
    private String province_name;
    /**
     * city_list stays null, not empty, when it was never set.
     */
    private List<City> city_list;

    public String getProvince_id() {
        return province_id;
    }

    public void setProvince_id(String province_id) {
        this.province_id = province_id;
    }

    public String getProvince_name() {
        return province_name;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public List<City> getCity_list() {
        return city_list;
    }

    public void setCity_list(List<City> city_list) {
        this.city_list = city_list;
    }
}
