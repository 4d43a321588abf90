package com.umeng.message;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in of the Umeng push SDK's message service for this project (no registry serves the SDK).
 * The push channel starts the class registered with PushAgent.setPushIntentServiceClass with an
 * intent whose "body" extra holds the message JSON; the service hands each intent to onMessage.
 */
public abstract class UmengMessageService extends IntentService {
    public static final String MESSAGE_BODY = "body";

    public UmengMessageService() {
        super("UmengMessageService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        onMessage(this, intent);
    }

    public abstract void onMessage(Context context, Intent intent);
}
