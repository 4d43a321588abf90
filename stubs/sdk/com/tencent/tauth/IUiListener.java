package com.tencent.tauth;

/**
 * Stand-in of the Tencent QQ SDK for this project: the answer to a QQ login or share.
 */
public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
