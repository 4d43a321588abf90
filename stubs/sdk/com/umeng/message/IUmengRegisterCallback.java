package com.umeng.message;

/**
 * Stand-in of the Umeng push SDK for this project: the answer to PushAgent.register.
 */
public interface IUmengRegisterCallback {

    void onSuccess(String deviceToken);

    void onFailure(String code, String message);
}
