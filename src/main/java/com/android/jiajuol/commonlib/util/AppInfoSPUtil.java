package com.android.jiajuol.commonlib.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.android.jiajuol.commonlib.biz.dtos.AppInfo;
import com.android.jiajuol.commonlib.biz.dtos.FreeServiceInfo;
import com.android.jiajuol.commonlib.biz.dtos.ServiceInfo;

import java.util.List;

/**
 * What the app keeps of the server's start-up data: app info, the service tab's pages, the service number, the
 * registration note and the user policy (title and HTML content), the start-up advert (page url and seconds
 * shown), and this device's push token. Each getter returns null until its data is stored.
 */
public class AppInfoSPUtil {
    private static final String SP_NAME = "app_info";
    private static final String DEVICE_TOKEN = "device_token";
    private static final String APP_INFO = "app_info";
    private static final String SERVICE_INFO = "service_info";
    private static final String FREE_SERVICE_INFO = "free_service_info";
    private static final String REG_NOTE_TITLE = "reg_note_title";
    private static final String REG_NOTE_CONTENT = "reg_note_content";
    private static final String USER_POLICY_TITLE = "user_policy_title";
    private static final String USER_POLICY_CONTENT = "user_policy_content";
    private static final String START_AD_URL = "start_ad_url";
    private static final String START_AD_DURATION = "start_ad_duration";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private static String get(Context context, String key) {
        return sp(context).getString(key, null);
    }

    private static void put(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static void saveDeviceToken(Context context, String deviceToken) {
        put(context, DEVICE_TOKEN, deviceToken);
    }

    /**
     * The push token, or "" (not null) before one is stored; DeviceManager hands it out.
     */
    static String getDeviceToken(Context context) {
        return sp(context).getString(DEVICE_TOKEN, "");
    }

    public static AppInfo getAppInfo(Context context) {
        return JsonConverter.parseObjectFromJsonString(get(context, APP_INFO), AppInfo.class);
    }

    public static void saveAppInfo(Context context, AppInfo appInfo) {
        put(context, APP_INFO, JsonConverter.toJsonString(appInfo));
    }

    public static List<ServiceInfo> getServiceInfo(Context context) {
        String json = get(context, SERVICE_INFO);
        return json == null ? null : JSON.parseArray(json, ServiceInfo.class);
    }

    public static void saveServiceInfo(Context context, List<ServiceInfo> serviceInfo) {
        put(context, SERVICE_INFO, JsonConverter.toJsonString(serviceInfo));
    }

    public static FreeServiceInfo getFreeServiceInfo(Context context) {
        return JsonConverter.parseObjectFromJsonString(get(context, FREE_SERVICE_INFO), FreeServiceInfo.class);
    }

    public static void saveFreeServiceInfo(Context context, FreeServiceInfo freeServiceInfo) {
        put(context, FREE_SERVICE_INFO, JsonConverter.toJsonString(freeServiceInfo));
    }

    public static String getRegNoteTitle(Context context) {
        return get(context, REG_NOTE_TITLE);
    }

    public static String getRegNoteContent(Context context) {
        return get(context, REG_NOTE_CONTENT);
    }

    public static void saveRegNote(Context context, String title, String content) {
        sp(context).edit().putString(REG_NOTE_TITLE, title).putString(REG_NOTE_CONTENT, content).apply();
    }

    public static String getUserPolicyTitle(Context context) {
        return get(context, USER_POLICY_TITLE);
    }

    public static String getUserPolicyContent(Context context) {
        return get(context, USER_POLICY_CONTENT);
    }

    public static void saveUserPolicy(Context context, String title, String content) {
        sp(context).edit().putString(USER_POLICY_TITLE, title).putString(USER_POLICY_CONTENT, content).apply();
    }

    /**
     * The start-up advert's page, or null when the server has none.
     */
    public static String getStartAdUrl(Context context) {
        return get(context, START_AD_URL);
    }

    /**
     * How many seconds the start-up advert shows, as the server sent it.
     */
    public static String getStartAdDuration(Context context) {
        return get(context, START_AD_DURATION);
    }

    /**
     * Stores the start-up advert; a null url removes it.
     */
    public static void saveStartAd(Context context, String url, String duration) {
        sp(context).edit().putString(START_AD_URL, url).putString(START_AD_DURATION, duration).apply();
    }
}
