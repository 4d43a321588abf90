package com.android.jiajuol.commonlib.pages.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.pages.push.page.BaseNotificationListActivity;
import com.android.jiajuol.commonlib.util.JLog;
import com.umeng.message.UmengMessageService;
import com.umeng.message.entity.UMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the push messages. A message becomes a notification; a tap on it opens the page the
 * message names (its custom content, a native page url, as ModularJumpUtil opens it), or the
 * notification list when it names none.
 */
public class MyPushIntentService extends UmengMessageService {
    private static final String TAG = "MyPushIntentService";
    private static final String CHANNEL_ID = "push";

    @Override
    public void onMessage(Context context, Intent intent) {
        try {
            UMessage msg = new UMessage(new JSONObject(intent.getStringExtra(MESSAGE_BODY)));
            showNotification(context, msg);
        } catch (JSONException e) {
            JLog.e(TAG, "bad push message: " + e);
        }
    }

    private void showNotification(Context context, UMessage msg) {
        // The intent ModularJumpUtil would start goes into the notification, so the tap starts the page
        // itself: Android 12 blocks activities started by a service that a notification tap started.
        final Intent[] open = {new Intent(context, BaseNotificationListActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)};
        if (!TextUtils.isEmpty(msg.custom)) {
            ModularJumpUtil.modularJump(new ContextWrapper(context) {
                @Override
                public void startActivity(Intent intent) {
                    open[0] = intent;
                }
            }, msg.custom);
        }
        int id = (int) System.currentTimeMillis();
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, open[0],
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(msg.title)
                .setContentText(msg.text)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        manager.notify(id, builder.build());
    }
}
