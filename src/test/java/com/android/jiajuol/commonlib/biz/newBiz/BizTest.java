/*
 * Drives the biz classes straight against the StubServer: each request is built with params and
 * wrapped by call, so a test reads the BaseResponse that onNext delivered. The server keeps its
 * state for the whole run, so tests make fresh phones and users and compare counts with each other
 * rather than with fixed totals, except where the seeded data fixes them. Requests that need a
 * login rely on newUser or lapse having stored one first.
 */
package com.android.jiajuol.commonlib.biz.newBiz;

import com.android.jiajuol.commonlib.ServerTest;
import com.android.jiajuol.commonlib.biz.dtos.BaseListResponseData;
import com.android.jiajuol.commonlib.biz.dtos.BaseResponse;
import com.android.jiajuol.commonlib.biz.dtos.DecorationCase;
import com.android.jiajuol.commonlib.biz.dtos.LikeUserList;
import com.android.jiajuol.commonlib.biz.dtos.LoginResult;
import com.android.jiajuol.commonlib.biz.dtos.Photo;
import com.android.jiajuol.commonlib.biz.dtos.PushMessage;
import com.android.jiajuol.commonlib.util.AppInfoSPUtil;
import com.android.jiajuol.commonlib.util.RunTimeConstant;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The biz layer against the stand-in server, one test per group of actions, with the error paths the screens handle.
 * `call` also checks that every callback arrives on the main thread.
 */
public class BizTest extends ServerTest {

    @Test
    public void filtersPagingAndSearchChangeTheLists() {
        DecorationCaseBiz cases = new DecorationCaseBiz(app);
        // An empty style_id gives the unfiltered list, the baseline for the filtered request
        // below.
        BaseResponse<BaseListResponseData<DecorationCase>> all = call(o -> cases.getSubjectList(
                params("action", "get_subject_list", "page", "1", "page_size", "24", "style_id", ""), o));
        BaseResponse<BaseListResponseData<DecorationCase>> nordic = call(o -> cases.getSubjectList(
                params("action", "get_subject_list", "page", "1", "page_size", "24", "style_id", "2"), o));
        assertEquals(24, all.getData().getList().size());
        assertTrue(nordic.getData().getCount() < all.getData().getCount());
        // An item passes the style filter either as an ad (ad_type "1") or by carrying the chosen
        // style's name.
        for (DecorationCase c : nordic.getData().getList()) {
            assertTrue("1".equals(c.getAd_type()) || "北欧".equals(c.getStyle_name()));
        }
        GalleryBiz gallery = new GalleryBiz(app);
        BaseResponse<BaseListResponseData<Photo>> last = call(o -> gallery.getGalleryLibraryPhotos(
                params("action", "get_photo_list", "page", "4", "page_size", "24"), o));
        // Page 4 at 24 per page comes after 72 items, so it holds the remainder: with a count of
        // 80 it holds 8. This holds only while the count is between 73 and 96.
        assertEquals(last.getData().getCount() - 72, last.getData().getList().size());
        BaseResponse<BaseListResponseData<DecorationCase>> found = call(o -> gallery.getSearchSubjectResults(
                params("action", "search_subject", "q", "北欧", "page", "1", "page_size", "24"), o));
        assertEquals(5, found.getData().getCount());
    }

    @Test
    public void aFavouriteIsCountedAndListedForItsUser() {
        // Stores a logged-in user so the favourite is added under that login.
        newUser();
        String id = "123";
        BaseResponse<Object> added = call(o -> new MineBiz(app).addFavouriteSubject(params("subject_id", id), o));
        assertEquals("1000", added.getCode());
        BaseResponse<List<DecorationCase>> liked = call(o -> new MineBiz(app).getMineLikeCase(o));
        assertEquals(id, liked.getData().get(0).getSubject_id());
        BaseResponse<BaseListResponseData<LikeUserList>> users = call(o -> new DecorationCaseBiz(app)
                .getSubjectUserList(params("subject_id", id, "page", "1", "page_size", "24"), o));
        // The case's favourite count, a string, must equal the number of users listed for it.
        assertEquals(liked.getData().get(0).getSubject_fav_nums(), String.valueOf(users.getData().getCount()));
    }

    @Test
    public void aWrongSmsCodeIsRefusedAndARegisteredUserLogsIn() {
        String phone = newPhone();
        LoginBiz biz = LoginBiz.getInstance(app);
        call(o -> biz.getTelCode(params("phone", phone, "type", "1"), o));
        // Picks a code that differs from the one the server sent: 111111 when the real code is
        // 000000, otherwise 000000.
        String wrong = server.getSmsCode(phone, "1").equals("000000") ? "111111" : "000000";
        BaseResponse<LoginResult> refused = call(o -> biz.doRegister(params("phone", phone, "passwd", PASSWD,
                "telcode", wrong, "nickname", "新用户"), o));
        assertEquals("验证码错误", refused.getDescription());
        // The refusal leaves the phone unregistered, so the real code then registers it.
        call(o -> biz.doRegister(params("phone", phone, "passwd", PASSWD,
                "telcode", server.getSmsCode(phone, "1"), "nickname", "新用户"), o));
        assertNotNull(login(phone, PASSWD).getUser_base_id());
    }

    @Test
    public void startUpDataIsStoredAndPushMessagesPage() {
        AppInfoSPUtil.saveServiceInfo(app, null);
        // An array so the lambda can set it; the callback sets it and waitFor idles the main
        // looper until that has run.
        boolean[] stored = new boolean[1];
        new IntegratedServiceBiz(app).fetchServiceInfo(() -> stored[0] = true);
        waitFor(() -> stored[0]);
        assertEquals(3, AppInfoSPUtil.getServiceInfo(app).size());
        BaseResponse<BaseListResponseData<PushMessage>> messages = call(o -> NotificationCommonBiz.getInstance(app)
                .getPushMessageList(params("page", "1", "page_size", "2"), o));
        assertEquals(2, messages.getData().getList().size());
        assertTrue(messages.getData().getCount() > 2);
    }

    @Test
    public void aLapsedLoginIsAnswered1002AndAServerDownReachesOnError() {
        lapse();
        // A lapsed session is answered through onNext with code 1002, not through onError.
        BaseResponse<List<DecorationCase>> liked = call(o -> new MineBiz(app).getMineLikeCase(o));
        assertEquals("1002", liked.getCode());
        // Points requests at a local port where they fail; call turns onError into an
        // AssertionError carrying the error, and the message check tells it apart from waitFor's
        // "timed out".
        RunTimeConstant.HOST = "http://127.0.0.1:9/";
        try {
            call(o -> new MineBiz(app).getMineLikeCase(o));
        } catch (AssertionError expected) {
            assertNotEquals("timed out", expected.getMessage());
            return;
        }
        throw new AssertionError("no onError");
    }
}
