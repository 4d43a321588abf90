package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

/**
 * Stand-in of the Umeng push SDK's PushAgent for this project (no registry serves the SDK). It keeps
 * the app's push settings, gives this install one device token (made once, kept in
 * SharedPreferences) and remembers the service class that push messages are handed to.
 */
public class PushAgent {
    private static final String TAG = "PushAgent";
    private static PushAgent instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean debugMode;
    private String channel;
    private String appkey;
    private int playSound;
    private int playLights;
    private int playVibrate;
    private Class<?> pushIntentServiceClass;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    /** Marks an app start for push statistics; here only logged. */
    public void onAppStart() {
        log("app start");
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void setMessageChannel(String channel) {
        this.channel = channel;
    }

    public void setAppkeyAndSecret(String appkey, String secret) {
        this.appkey = appkey;
    }

    public void setNotificationPlaySound(int mode) {
        playSound = mode;
    }

    public void setNotificationPlayLights(int mode) {
        playLights = mode;
    }

    public void setNotificationPlayVibrate(int mode) {
        playVibrate = mode;
    }

    /**
     * Answers on the main thread with the device token of this install.
     */
    public void register(final IUmengRegisterCallback callback) {
        log("register appkey=" + appkey + " channel=" + channel + " sound/lights/vibrate="
                + playSound + "/" + playLights + "/" + playVibrate);
        SharedPreferences prefs = context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
        String token = prefs.getString("device_token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_token", token).apply();
        }
        final String deviceToken = token;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(deviceToken);
            }
        });
    }

    public void setPushIntentServiceClass(Class<?> serviceClass) {
        pushIntentServiceClass = serviceClass;
    }

    /** The service class push messages are delivered to (set by setPushIntentServiceClass). */
    public Class<?> getPushIntentServiceClass() {
        return pushIntentServiceClass;
    }

    private void log(String message) {
        if (debugMode) {
            Log.d(TAG, message);
        }
    }
}
