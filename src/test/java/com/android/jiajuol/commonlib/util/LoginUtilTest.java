package com.android.jiajuol.commonlib.util;

import android.content.Context;

import com.android.jiajuol.commonlib.biz.dtos.LoginResult;
import com.android.jiajuol.commonlib.biz.dtos.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginUtilTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void phoneAndEmailChecks() {
        assertTrue(LoginUtil.isPhoneNumberValid("13800000001"));
        assertFalse(LoginUtil.isPhoneNumberValid("23800000001"));
        assertFalse(LoginUtil.isPhoneNumberValid("1380000000"));
        assertFalse(LoginUtil.isPhoneNumberValid("138000000012"));
        assertFalse(LoginUtil.isPhoneNumberValid(null));
        assertTrue(LoginUtil.isEmailValid("li.ming@example.com.cn"));
        assertFalse(LoginUtil.isEmailValid("li.ming@example"));
        assertFalse(LoginUtil.isEmailValid("li ming@example.com"));
    }

    @Test
    public void logoutDropsTheLoginAndTheLikedIds() {
        LoginResult login = new LoginResult();
        login.setUser_base_id("1001");
        login.setToken("t");
        LoginUtil.saveLoginResult(app, login);
        LoginUtil.saveUserInfo(app, new UserInfo());
        PhotoLoveSPUtil.saveAll(app, Arrays.asList("10101", "10201"));
        SubjectLoveSPUtil.putOneSubject(app, "101");
        PhotoLoveSPUtil.removeOnePhoto(app, "10201");
        assertTrue(PhotoLoveSPUtil.isPhotoLoved(app, "10101") && SubjectLoveSPUtil.isSubjectLoved(app, "101"));
        assertFalse(PhotoLoveSPUtil.isPhotoLoved(app, "10201"));
        LoginUtil.logout(app);
        assertFalse(LoginUtil.isUserLogin(app));
        assertNull(LoginUtil.getUserInfo(app));
        assertFalse(PhotoLoveSPUtil.isPhotoLoved(app, "10101") || SubjectLoveSPUtil.isSubjectLoved(app, "101"));
    }
}
