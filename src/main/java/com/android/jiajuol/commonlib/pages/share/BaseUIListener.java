/*
 * Passes QQ SDK UI callbacks on to an ILoginListener. Errors call onFailed, user cancellation
 * calls onCancled, and completion notifies nothing. Once cancel() is called, every callback
 * returns without notifying. Only the first constructor sets the listener, so instances built with
 * a scope drop their errors and cancels.
 */
package com.android.jiajuol.commonlib.pages.share;

import android.content.Context;

import com.android.jiajuol.commonlib.biz.callbacks.ILoginListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class BaseUIListener implements IUiListener {

    private Context mContext;
    private String mScope;
    private ILoginListener mListener;
    private boolean mIsCaneled;

    public BaseUIListener(Context context, ILoginListener listener){
        this.mContext = context;
        this.mListener = listener;
    }

    public BaseUIListener(Context context, String scope) {
        this.mContext = context;
        this.mScope = scope;
    }

    /**
     * There is no way to reset this flag; after cancel() the instance stays silent.
     */
    public void cancel() {
        mIsCaneled = true;
    }

    @Override
    public void onComplete(Object response) {
        if (mIsCaneled){
            return;
        }
    }

    @Override
    public void onError(UiError e) {
        if (mIsCaneled || mListener == null){
            return;
        }
        mListener.onFailed();
    }

    @Override
    public void onCancel() {
        if (mIsCaneled || mListener == null){
            return;
        }
        mListener.onCancled();
    }

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }
}
