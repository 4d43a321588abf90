package com.android.jiajuol.commonlib.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Sends a user action to Umeng analytics as an event id.
 */
public class UmengEventUtil {

    public static void onEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }
}
