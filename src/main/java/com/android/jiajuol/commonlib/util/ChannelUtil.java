/*
 * Reads the channel name from the app's manifest meta-data, falling back to the default.
 */
package com.android.jiajuol.commonlib.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The distribution channel: the manifest meta-data UMENG_CHANNEL, or "official" when there is none.
 */
public class ChannelUtil {
    private static final String CHANNEL_KEY = "UMENG_CHANNEL";
    private static final String DEFAULT_CHANNEL = "official";

    public static String getChannel(Context context) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // metaData is null when the manifest declares none. get is used instead of getString
            // because a numeric value is stored as a number, and String.valueOf turns an integer
            // 42 into "42".
            if (metaData != null && metaData.get(CHANNEL_KEY) != null) {
                return String.valueOf(metaData.get(CHANNEL_KEY));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup is for the app's own package; if it fails, the error is logged and the
            // default is returned.
            JLog.e("ChannelUtil", e.toString());
        }
        return DEFAULT_CHANNEL;
    }
}
