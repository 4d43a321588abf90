/*
 * Keeps the shown dialog in one static field, so each show call first dismisses the previous
 * dialog; dismissDialog also clears the field. The message dialog passes its button clicks on to
 * the caller's listener.
 */
package com.android.jiajuol.commonlib.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;

/**
 * Shows one dialog at a time: a custom view, or a title and message with two buttons.
 */
public class AlertDialogUtil {
    /**
     * The last dialog shown, or null; because it is static, it keeps that dialog and its activity
     * referenced until it is dismissed or replaced.
     */
    private static Dialog dialog;

    /**
     * Buttons of the message dialog: left is "取消", right is "确定".
     */
    public interface OnClickListener {
        void onLeftButtonClickListener();

        void onRightButtonClickListener();
    }

    public static void showWithCustomView(Activity activity, View view, int gravity) {
        dismissDialog();
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.getWindow().setGravity(gravity);
        dialog.show();
    }

    /**
     * Builds a title and message dialog with the two buttons; the listener must not be null once a
     * button is clicked.
     */
    public static void showLoadingDialog(Activity activity, String title, String msg, final OnClickListener listener) {
        dismissDialog();
        dialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(msg)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // The negative button is the left one.
                        listener.onLeftButtonClickListener();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // The positive button is the right one.
                        listener.onRightButtonClickListener();
                    }
                }).show();
    }

    public static void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog was already closed, for example by the back key, so no
        // stale dialog stays referenced after this call.
        dialog = null;
    }
}
