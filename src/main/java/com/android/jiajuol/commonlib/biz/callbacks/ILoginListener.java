package com.android.jiajuol.commonlib.biz.callbacks;

/**
 * Told when a third-party login fails or the user cancels it.
 */
public interface ILoginListener {
    void onFailed();

    void onCancled();
}
