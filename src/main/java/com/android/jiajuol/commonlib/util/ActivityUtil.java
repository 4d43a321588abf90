/*
 * Static helpers that read the display width, hide the soft keyboard and check one runtime
 * permission.
 */
package com.android.jiajuol.commonlib.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.view.inputmethod.InputMethodManager;

/**
 * Screen size, soft keyboard and permission helpers for activities.
 */
public class ActivityUtil {

    public static int getScreenWidth(Context context) {
        // Width of the display in pixels.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static void hideSoft(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the decor view's window token, so the keyboard closes whichever view in the
        // activity has focus.
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    public static boolean hasPermission(Context context, String permission) {
        // True only when the permission is granted; a denied permission gives false.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
