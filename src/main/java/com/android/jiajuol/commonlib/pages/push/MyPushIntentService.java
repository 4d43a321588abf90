package com.android.jiajuol.commonlib.pages.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.pages.push.page.BaseNotificationListActivity;
import com.android.jiajuol.commonlib.util.JLog;
import com.umeng.message.UmengMessageService;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

/**
 * Receives the push messages. A message becomes a notification; a tap on it opens the page the
 * message names (its custom content, a native page url, through ModularJumpUtil), or the
 * notification list when it names none.
 */
public class MyPushIntentService extends UmengMessageService {
    private static final String TAG = "MyPushIntentService";
    private static final String CHANNEL_ID = "push";
    private static final String EXTRA_OPEN_URL = "open_url";

    @Override
    public void onMessage(Context context, Intent intent) {
        if (intent.hasExtra(EXTRA_OPEN_URL)) {
            ModularJumpUtil.modularJump(context, intent.getStringExtra(EXTRA_OPEN_URL));
            return;
        }
        try {
            UMessage msg = new UMessage(new JSONObject(intent.getStringExtra(MESSAGE_BODY)));
            showNotification(context, msg);
        } catch (Exception e) {
            JLog.e(TAG, "bad push message: " + e);
        }
    }

    private void showNotification(Context context, UMessage msg) {
        Intent open;
        PendingIntent pendingIntent;
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        if (TextUtils.isEmpty(msg.custom)) {
            open = new Intent(context, BaseNotificationListActivity.class);
            pendingIntent = PendingIntent.getActivity(context, 0, open, flags);
        } else {
            open = new Intent(context, MyPushIntentService.class).putExtra(EXTRA_OPEN_URL, msg.custom);
            pendingIntent = PendingIntent.getService(context, msg.custom.hashCode(), open, flags);
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(msg.title)
                .setContentText(msg.text)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        manager.notify((int) System.currentTimeMillis(), builder.build());
    }
}
