package com.android.jiajuol.commonlib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.jiajuol.commonlib.biz.dtos.LoginResult;
import com.android.jiajuol.commonlib.biz.dtos.UserInfo;

import java.util.regex.Pattern;

/**
 * The stored login: the user's id and session token (from the login or registration answer) and profile, and the
 * checks of the phone and e-mail the account screens take.
 */
public class LoginUtil {
    private static final String SP_NAME = "login";
    private static final String USER_ID = "user_base_id";
    private static final String TOKEN = "token";
    private static final String USER_INFO = "user_info";
    // A mainland mobile number: 11 digits starting with 1.
    private static final Pattern PHONE = Pattern.compile("1\\d{10}");
    private static final Pattern EMAIL = Pattern.compile("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The logged-in user's id, or "" when logged out.
     */
    public static String getUserId(Context context) {
        return sp(context).getString(USER_ID, "");
    }

    /**
     * The session token the biz layer sends with each request, or "" when logged out.
     */
    public static String getToken(Context context) {
        return sp(context).getString(TOKEN, "");
    }

    public static boolean isUserLogin(Context context) {
        return !TextUtils.isEmpty(getUserId(context));
    }

    public static void saveLoginResult(Context context, LoginResult loginResult) {
        sp(context).edit().putString(USER_ID, loginResult.getUser_base_id())
                .putString(TOKEN, loginResult.getToken()).apply();
    }

    /**
     * The stored profile, or null when logged out.
     */
    public static UserInfo getUserInfo(Context context) {
        if (!isUserLogin(context)) {
            return null;
        }
        return JsonConverter.parseObjectFromJsonString(sp(context).getString(USER_INFO, null), UserInfo.class);
    }

    public static void saveUserInfo(Context context, UserInfo userInfo) {
        sp(context).edit().putString(USER_INFO, JsonConverter.toJsonString(userInfo)).apply();
    }

    /**
     * Drops the stored login and the liked photo and case ids that came with it.
     */
    public static void logout(Context context) {
        sp(context).edit().clear().apply();
        PhotoLoveSPUtil.clear(context);
        SubjectLoveSPUtil.clear(context);
    }

    public static boolean isPhoneNumberValid(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    public static boolean isEmailValid(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    public static String getChannel(Context context) {
        return ChannelUtil.getChannel(context);
    }
}
