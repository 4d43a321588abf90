package com.android.jiajuol.commonlib.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.jiajuol.commonlib.baiduMap.LocationBean;

/**
 * Keeps the last located position (the parts the app reads back: city, province, Baidu city code,
 * latitude and longitude). getLocation never returns null; its fields are null until a position is
 * stored.
 */
public class LocationSPUtil {
    private final SharedPreferences preferences;

    public LocationSPUtil(Context context) {
        preferences = context.getSharedPreferences("location", Context.MODE_PRIVATE);
    }

    public void putData(LocationBean location) {
        preferences.edit()
                .putString("city", location.getCity())
                .putString("province", location.getProvince())
                .putString("city_code", location.getCityCode())
                .putString("latitude", location.getLatitude())
                .putString("lontitude", location.getLontitude())
                .apply();
    }

    public LocationBean getLocation() {
        LocationBean location = new LocationBean();
        location.setCity(preferences.getString("city", null));
        location.setProvince(preferences.getString("province", null));
        location.setCityCode(preferences.getString("city_code", null));
        location.setLatitude(preferences.getString("latitude", null));
        location.setLontitude(preferences.getString("lontitude", null));
        return location;
    }
}
