/*
 * Base for the app's activities. On creation it reports app start to the Umeng push agent,
 * registers a local broadcast receiver, may ask for the phone-state permission and records a start
 * time. The receiver registered in onCreate is unregistered in onDestroy, so the two must stay
 * paired. onResume and onPause bracket Umeng session and page tracking, keyed by the page id each
 * subclass returns from getPageId. When the phone-state permission is granted, the device IMEI is
 * read into a shared runtime constant.
 */
package com.android.jiajuol.commonlib;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.android.jiajuol.commonlib.util.DeviceManager;
import com.android.jiajuol.commonlib.util.RunTimeConstant;
import com.android.jiajuol.commonlib.util.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public abstract class BaseActivity extends FragmentActivity {

    public static String TAG = BaseActivity.class.getSimpleName();
    private static boolean isForeground = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushAgent.getInstance(this).onAppStart();
        initBroadCastReceiver();
        initPermissionRequest();
        startTime = System.currentTimeMillis();
    }

    long startTime;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
        }

        return super.dispatchTouchEvent(ev);
    }

    //touch事件中关联到的PageId，可重写getPageIdForTouchDown
    private String getTouchPageId() {
        // Prefers the touch-specific id and falls back to getPageId when it is null or empty. With
        // the default null from getPageIdForTouchDown, the result is simply getPageId().
        return TextUtils.isEmpty(getPageIdForTouchDown()) ?
                getPageId() :
                getPageIdForTouchDown();
    }

    //类同与Fragment getPageIdForTouchDown
    protected String getPageIdForTouchDown() {
        return null;
    }


    /**
     * Listens for the action formed by the package name with "wjapp_backapp" appended directly,
     * with no separator. Only activities whose local class name contains "ServiceWebViewActivity"
     * finish; every other activity ignores the broadcast.
     */
    private BroadcastReceiver mToServiceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ((getPackageName() + "wjapp_backapp").equals(intent.getAction())) {
                if (getLocalClassName().contains("ServiceWebViewActivity")) {
                    finish();
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the receiver registered in onCreate, so the local broadcast manager keeps no
        // reference to a destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mToServiceReceiver);
    }

    private void initBroadCastReceiver() {

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(getPackageName() + "wjapp_backapp");
        LocalBroadcastManager.getInstance(this).registerReceiver(mToServiceReceiver, intentFilter);
    }

    // translucent status bar on KitKat and above, tinted with the given color resource
    public void setStatusBar(int color) {
        // The translucent flag is set only on KitKat and later, but the tint manager below is
        // created on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        // color is a resource id, resolved to a color value here, not a raw ARGB int.
        tintManager.setStatusBarTintColor(getResources().getColor(color));
    }

    /**
     * Matches the case in onRequestPermissionsResult, which ties the result back to this request.
     */
    private static final int READ_PHONE_STATE_REQUEST_CODE = 0x1111;

    private void initPermissionRequest() {
        // Only activities whose local class name contains "StartUpActivity" ask. They ask only on
        // API 23 and later, where runtime permissions exist.
        if (getLocalClassName().contains("StartUpActivity")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean permission = getPackageManager().checkPermission(Manifest.permission.READ_PHONE_STATE, getPackageName()) == PackageManager.PERMISSION_GRANTED;
                if (!permission) {
                    requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, READ_PHONE_STATE_REQUEST_CODE);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case READ_PHONE_STATE_REQUEST_CODE:
                // A single permission was requested, so only the first result is checked. An empty
                // result array, which a cancelled request gives, leaves the IMEI unchanged.
                if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    RunTimeConstant.DEVICE_IMEI = DeviceManager.getIMEI(getApplicationContext());
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Page tracking runs only for a non-empty page id, and onPause applies the same test, so
        // each page start has a matching end.
        if (!TextUtils.isEmpty(getPageId())) {
            MobclickAgent.onPageStart(getPageId());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        if (!TextUtils.isEmpty(getPageId())) {
            MobclickAgent.onPageEnd(getPageId());
        }
    }

    /**
     * Name used for Umeng page tracking; return null or empty to skip it.
     */
    protected abstract String getPageId();

}
