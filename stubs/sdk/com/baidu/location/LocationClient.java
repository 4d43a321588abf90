package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in of the Baidu location SDK for this project. It plays the device and Baidu's geocoding:
 * start() takes the last known position of Android's GPS or network provider, resolves the nearest
 * city of CITIES and reports one BDLocation to the listeners on the main thread. With no position
 * the report has locType TypeServerError and no city.
 */
public class LocationClient {
    /** City, province, Baidu city code, latitude, longitude. */
    static final String[][] CITIES = {
            {"北京市", "北京市", "131", "39.9042", "116.4074"},
            {"上海市", "上海市", "289", "31.2304", "121.4737"},
            {"广州市", "广东省", "257", "23.1291", "113.2644"},
            {"深圳市", "广东省", "340", "22.5431", "114.0579"},
            {"杭州市", "浙江省", "179", "30.2741", "120.1551"},
            {"成都市", "四川省", "75", "30.5728", "104.0668"},
            {"武汉市", "湖北省", "218", "30.5928", "114.3055"},
            {"南京市", "江苏省", "315", "32.0603", "118.7969"},
            {"天津市", "天津市", "332", "39.0842", "117.2009"},
            {"西安市", "陕西省", "233", "34.3416", "108.9398"},
    };

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            BDLocation location = locate();
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        mainHandler.removeCallbacks(report);
        mainHandler.post(report);
    }

    public void stop() {
        mainHandler.removeCallbacks(report);
    }

    private BDLocation locate() {
        BDLocation location = new BDLocation();
        Location fix = lastKnown();
        if (fix == null) {
            location.locType = BDLocation.TypeServerError;
            return location;
        }
        location.locType = LocationManager.GPS_PROVIDER.equals(fix.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        location.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(fix.getTime()));
        location.latitude = fix.getLatitude();
        location.longitude = fix.getLongitude();
        if (option.needAddress) {
            String[] city = nearestCity(fix.getLatitude(), fix.getLongitude());
            location.country = "中国";
            location.countryCode = "0";
            location.city = city[0];
            location.province = city[1];
            location.cityCode = city[2];
            location.addrStr = location.country + (city[0].equals(city[1]) ? city[0] : city[1] + city[0]);
        }
        return location;
    }

    private Location lastKnown() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location gps = option.openGps ? manager.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
            return gps != null ? gps : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * Picks the closest of the ten CITIES by squared distance, with the longitude difference
     * scaled by cos(latitude). The real SDK instead gets the address of a fix from its geocoding
     * service, so any fix here resolves to one of these cities.
     */
    private static String[] nearestCity(double lat, double lng) {
        String[] nearest = null;
        double best = Double.MAX_VALUE;
        for (String[] city : CITIES) {
            double dLat = lat - Double.parseDouble(city[3]);
            double dLng = (lng - Double.parseDouble(city[4])) * Math.cos(Math.toRadians(lat));
            double distance = dLat * dLat + dLng * dLng;
            if (distance < best) {
                best = distance;
                nearest = city;
            }
        }
        return nearest;
    }
}
