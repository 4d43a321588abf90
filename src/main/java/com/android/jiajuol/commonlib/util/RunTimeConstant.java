/*
 * Holds app-wide settings as public static fields that start as empty strings, false or default
 * colour resource ids; init fills them from a properties asset and the package's version name.
 * init has to run before other code reads the fields; until then, and for any key missing from the
 * file, the fields keep their starting values. An unreadable asset is only logged, so the settings
 * keep their defaults while V is still read.
 */
package com.android.jiajuol.commonlib.util;

import android.content.Context;

import com.android.jiajuol.commonlib.R;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Run-time constants of the app. The values are settings, read from assets/runtime.properties by init.
 */
public class RunTimeConstant {
    private static final String SETTINGS = "runtime.properties";

    public static String HOST = "";
    public static String APP_NAME = "";
    public static String APP_IDENTIFIER = "";
    public static String APP_SHOW_NAME = "";
    public static boolean isZyb = false;
    public static String V = "";
    public static String WECHAT_APP_ID = "";
    public static String QQ_APP_ID = "";
    public static String SINA_APP_KEY = "";
    public static String UMENG_APPID = "";
    public static String UMENG_MESSAGE_SECRET = "";
    public static String ANALYZE_APP_ID = "";
    public static String DEVICE_IMEI = "";
    // Colour resource ids of the screens' header background and header text.
    public static int HEADBGCOLOR = R.color.color_headbackground;
    public static int HEADTEXTCOLOR = R.color.color_white;

    public static void init(Context context) {
        Properties settings = new Properties();
        try (InputStream in = context.getAssets().open(SETTINGS)) {
            // Reads the file as UTF-8 because Properties.load with a plain InputStream takes the
            // bytes as ISO-8859-1, which would garble non-Latin values such as display names.
            settings.load(new InputStreamReader(in, "UTF-8"));
        } catch (Exception e) {
            JLog.e("RunTimeConstant", "settings not read: " + e);
        }
        HOST = settings.getProperty("host", HOST);
        APP_NAME = settings.getProperty("app_name", APP_NAME);
        APP_IDENTIFIER = settings.getProperty("app_identifier", APP_IDENTIFIER);
        APP_SHOW_NAME = settings.getProperty("app_show_name", APP_SHOW_NAME);
        // parseBoolean gives true only for "true" in any letter case; any other value, such as
        // "yes" or "1", or a missing key, leaves isZyb false.
        isZyb = Boolean.parseBoolean(settings.getProperty("is_zyb", "false"));
        WECHAT_APP_ID = settings.getProperty("wechat_app_id", WECHAT_APP_ID);
        QQ_APP_ID = settings.getProperty("qq_app_id", QQ_APP_ID);
        SINA_APP_KEY = settings.getProperty("sina_app_key", SINA_APP_KEY);
        UMENG_APPID = settings.getProperty("umeng_appid", UMENG_APPID);
        UMENG_MESSAGE_SECRET = settings.getProperty("umeng_message_secret", UMENG_MESSAGE_SECRET);
        ANALYZE_APP_ID = settings.getProperty("analyze_app_id", ANALYZE_APP_ID);
        try {
            // When the lookup fails it is logged and V keeps its previous value.
            V = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            JLog.e("RunTimeConstant", "version not read: " + e);
        }
    }
}
