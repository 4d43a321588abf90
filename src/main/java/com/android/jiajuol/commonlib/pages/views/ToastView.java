/*
 * Shows a custom toast near the bottom of the screen and keeps at most one through the static
 * mToast, since each show cancels the previous toast before building a new one. The exception
 * helper picks a fixed message for timeouts, connection failures and JSON parse errors, and
 * otherwise shows the throwable's own message.
 */
package com.android.jiajuol.commonlib.pages.views;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONException;
import com.android.jiajuol.commonlib.R;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

public class ToastView {
    private static Toast mToast;

    public static void showAutoDismiss(Context mContext, String mMsg) {
        // Cancelling comes before the context check, so a call with a null context still dismisses
        // the current toast and shows nothing.
        closeToastIfShowing();
        if (null != mContext) {
            View mView = LayoutInflater.from(mContext).inflate(R.layout.toast_bottom, null);
            ((TextView) mView.findViewById(R.id.toast_text)).setText(mMsg);
            mToast = new Toast(mContext);
            mToast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 200);
            mToast.setDuration(Toast.LENGTH_SHORT);
            mToast.setView(mView);
            mToast.show();
        }
    }

    public static void closeToastIfShowing() {
        if (null != mToast) {
            mToast.cancel();
        }
    }

    public static void showNetWorkExceptionAutoDissmiss(Context context, Throwable e) {
        if (e instanceof SocketTimeoutException) {
            ToastView.showAutoDismiss(context, "网络请求超时");
        } else if (e instanceof ConnectException) {
            ToastView.showAutoDismiss(context, "网络连接错误，请检查网络后再试");
        } else if (e instanceof JSONException) {
            ToastView.showAutoDismiss(context, "解析异常，请稍后再试");
        } else {
            ToastView.showAutoDismiss(context, e.getMessage());
        }
    }
}
