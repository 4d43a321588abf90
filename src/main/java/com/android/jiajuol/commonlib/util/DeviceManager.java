package com.android.jiajuol.commonlib.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * The device's identifiers: its IMEI and the push token stored when push registration succeeded.
 */
public class DeviceManager {

    /**
     * The IMEI, or "" where the system refuses it (Android 10 and later refuse it to ordinary apps).
     */
    public static String getIMEI(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            return tm.getDeviceId();
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * The push token that AppInfoSPUtil.saveDeviceToken stored, or "".
     */
    public static String getDeviceToken(Context context) {
        return AppInfoSPUtil.getDeviceToken(context);
    }
}
