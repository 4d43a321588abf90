package com.android.jiajuol.commonlib.util;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * One loading dialog for the whole app; dismissing is safe when none shows.
 */
public class ProgressDialogUtil {
    private static ProgressDialog dialog;

    public static void showLoadingDialog(Activity activity, int stringRes) {
        dismissLoadingDialog();
        dialog = new ProgressDialog(activity);
        dialog.setMessage(activity.getString(stringRes));
        dialog.show();
    }

    public static void dismissLoadingDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
