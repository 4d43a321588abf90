package com.android.jiajuol.commonlib.biz.newBiz;

import android.content.Context;

import com.alibaba.fastjson.TypeReference;
import com.android.jiajuol.commonlib.biz.dtos.BaseResponse;
import com.android.jiajuol.commonlib.biz.dtos.LoginResult;
import com.android.jiajuol.commonlib.biz.dtos.UserInfo;
import com.android.jiajuol.commonlib.util.JLog;
import com.android.jiajuol.commonlib.util.LoginUtil;

import java.util.HashMap;
import java.util.Map;

import rx.Observer;

/**
 * The account: SMS codes, registration, login and the session's renewal, the user's profile, a new password and a
 * new bound phone.
 */
public class LoginBiz extends BaseBiz {

    private LoginBiz(Context context) {
        super(context);
    }

    /**
     * A biz on the application context; it keeps no state, so each call gives a fresh one.
     */
    public static LoginBiz getInstance(Context context) {
        return new LoginBiz(context);
    }

    /**
     * Renews the stored user's session at start: the token it answers is stored; a lapsed login ("1002") is dropped.
     */
    public void reLogin() {
        if (!LoginUtil.isUserLogin(context)) {
            return;
        }
        request("user_relogin", null, new TypeReference<BaseResponse<LoginResult>>() {
        }, new Observer<BaseResponse<LoginResult>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(BaseResponse<LoginResult> response) {
                if ("1000".equals(response.getCode())) {
                    LoginUtil.saveLoginResult(context, response.getData());
                } else if ("1002".equals(response.getCode())) {
                    JLog.e("LoginBiz", response.getDescription());
                    LoginUtil.logout(context);
                }
            }
        });
    }

    /**
     * Logs in by phone and password; the caller stores the answer (LoginUtil.saveLoginResult).
     */
    public void doLogin(String phone, String passwd, Observer<? super BaseResponse<LoginResult>> observer) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("passwd", passwd);
        request("user_login", params, new TypeReference<BaseResponse<LoginResult>>() {
        }, observer);
    }

    /**
     * Sends an SMS code to params' phone for its type ("1" register, "2" find password, "5" change phone).
     */
    public void getTelCode(Map<String, String> params, Observer<? super BaseResponse<Object>> observer) {
        request("get_tel_code", params, new TypeReference<BaseResponse<Object>>() {
        }, observer);
    }

    public void doRegister(Map<String, String> params, Observer<? super BaseResponse<LoginResult>> observer) {
        request("user_register", params, new TypeReference<BaseResponse<LoginResult>>() {
        }, observer);
    }

    /**
     * The logged-in user's profile (the stored login's session).
     */
    public void getUserInfo(Observer<? super BaseResponse<UserInfo>> observer) {
        request("get_user_info", null, new TypeReference<BaseResponse<UserInfo>>() {
        }, observer);
    }

    public void doResetPwd(Map<String, String> params, Observer<? super BaseResponse<Object>> observer) {
        request("user_update_pwd_by_find", params, new TypeReference<BaseResponse<Object>>() {
        }, observer);
    }

    public void bindPhone(Map<String, String> params, Observer<? super BaseResponse<UserInfo>> observer) {
        request("user_update_phone", params, new TypeReference<BaseResponse<UserInfo>>() {
        }, observer);
    }
}
