/*
 * Robolectric tests of the login input checks and the SharedPreferences-backed stores: keyword
 * history, liked photos and subjects, and app guide choices. Each test writes through a util class
 * with the application context, then reads back through the same class.
 */
package com.android.jiajuol.commonlib.util;

import android.content.Context;

import com.android.jiajuol.commonlib.biz.dtos.LoginResult;
import com.android.jiajuol.commonlib.pages.appGuide.PriceBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules the stores and checks carry that the screens rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void phoneAndEmailChecks() {
        // An 11-digit number starting with 1 passes. One that starts with 2, or has only 10
        // digits, fails.
        assertTrue(LoginUtil.isPhoneNumberValid("13800000001"));
        assertFalse(LoginUtil.isPhoneNumberValid("23800000001"));
        assertFalse(LoginUtil.isPhoneNumberValid("1380000000"));
        assertTrue(LoginUtil.isEmailValid("li.ming@example.com.cn"));
        // An address whose domain has no dot after the @ is rejected.
        assertFalse(LoginUtil.isEmailValid("li.ming@example"));
    }

    @Test
    public void keywordHistoryNewestFirstWithoutDuplicatesUntilCleared() {
        SubjectKeyWordHistorySPUtil.putOneWordtoHistory(app, "客厅");
        SubjectKeyWordHistorySPUtil.putOneWordtoHistory(app, "卧室");
        // Adding "客厅" again is expected to move it to the front rather than store it twice, giving
        // [客厅, 卧室].
        SubjectKeyWordHistorySPUtil.putOneWordtoHistory(app, "客厅");
        assertEquals(Arrays.asList("客厅", "卧室"), SubjectKeyWordHistorySPUtil.getAllWords(app));
        SubjectKeyWordHistorySPUtil.deleteAll(app);
        assertTrue(SubjectKeyWordHistorySPUtil.getAllWords(app).isEmpty());
    }

    @Test
    public void likedIdsAreKeptUntilLogout() {
        LoginResult login = new LoginResult();
        // A login result with user_base_id "1001" is saved first, then the like stores are filled.
        login.setUser_base_id("1001");
        LoginUtil.saveLoginResult(app, login);
        PhotoLoveSPUtil.saveAll(app, Arrays.asList("10101", "10201"));
        // Only "10201" is removed, so "10101" must still read as loved.
        PhotoLoveSPUtil.removeOnePhoto(app, "10201");
        SubjectLoveSPUtil.putOneSubject(app, "101");
        assertTrue(PhotoLoveSPUtil.isPhotoLoved(app, "10101") && SubjectLoveSPUtil.isSubjectLoved(app, "101"));
        assertFalse(PhotoLoveSPUtil.isPhotoLoved(app, "10201"));
        // Logging out is expected to clear the photo likes and the subject likes together.
        LoginUtil.logout(app);
        assertFalse(PhotoLoveSPUtil.isPhotoLoved(app, "10101") || SubjectLoveSPUtil.isSubjectLoved(app, "101"));
    }

    @Test
    public void guideChoicesClearWithNullAndThePriceIsReadOnce() {
        AppGuiSPUtil.saveStyleID(app, "2");
        assertEquals("2", AppGuiSPUtil.getStyleID(app));
        // Saving null clears the stored style id, so the getter returns null rather than the old
        // "2".
        AppGuiSPUtil.saveStyleID(app, null);
        assertNull(AppGuiSPUtil.getStyleID(app));
        PriceBean.GuiBean choices = new PriceBean.GuiBean();
        choices.area = "100";
        // The estimate built from an area of "100" is stored, and the saved guide choices are
        // expected to come back with it.
        AppGuiSPUtil.savePriceData(app, PriceBean.estimate(choices));
        assertEquals("100", AppGuiSPUtil.getPriceData(app).guiBean.area);
        // After removal, reading the price data is expected to give null.
        AppGuiSPUtil.removePriceData(app);
        assertNull(AppGuiSPUtil.getPriceData(app));
    }
}
