/*
 * Exercises DecorationDetailActivity, the case detail, opened from the first row of the main
 * screen's case feed or through its static startActivity. Tests check the fields filled from the
 * server's seeded cases, turning to the next and previous case, favouriting and unfavouriting with
 * counts updated on the detail and in the feed, the login redirects, a missing case and the share
 * sheet. A failing request comes from pointing RunTimeConstant.HOST at a local port, restored with
 * RunTimeConstant.init afterwards.
 */
package com.android.jiajuol.commonlib.pages.decorationsubject;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ScrollView;

import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.ServerTest;
import com.android.jiajuol.commonlib.pages.mine.login.LoginActivity;
import com.android.jiajuol.commonlib.pages.share.BaseUIListener;
import com.android.jiajuol.commonlib.pages.share.ShareActivity;
import com.android.jiajuol.commonlib.util.LoginUtil;
import com.android.jiajuol.commonlib.util.RunTimeConstant;
import com.android.jiajuol.commonlib.util.SubjectLoveSPUtil;
import com.tencent.tauth.UiError;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DecorationDetailActivityTest extends ServerTest {

    /**
     * Returns the feed only once it has a row, so callers can read getChildAt(0) without getting
     * null.
     */
    private static RecyclerView feed(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.listview_cases);
        waitFor(() -> list.getChildCount() > 0);
        return list;
    }

    private static String feedCount(RecyclerView feed) {
        return text(feed.getChildAt(0), R.id.tv_collection_count);
    }

    @Test
    public void feedRowOpensTheCaseWithPlansThenPhotosAndItsNeighbours() throws Exception {
        Activity screen = startMain();
        // The first feed row is case 101, the id the later share and favourite checks expect.
        feed(screen).getChildAt(0).performClick();
        DecorationDetailActivity detail = showCase(shadowOf(screen).getNextStartedActivity());

        assertEquals("阳光三居 现代简约的温馨之家", text(detail, R.id.tv_title));
        assertEquals("三居|现代简约|118㎡|18万|万科城市花园", text(detail, R.id.tv_lable));
        assertEquals("张明", text(detail, R.id.tv_designer_name));
        assertEquals("明筑设计工作室", text(detail, R.id.tv_designer_jobs));
        assertEquals("三口之家，客厅留白，主卧做整墙收纳。", text(detail, R.id.tv_design_des));
        ViewGroup photos = detail.findViewById(R.id.list_view);
        // The plan row comes first, then photos whose descriptions start with their number, as row
        // 2 starts with "2".
        assertEquals(4, photos.getChildCount());
        assertEquals("户型图", text(photos.getChildAt(0), R.id.photo_description));
        assertEquals("2 主卧整墙衣柜", text(photos.getChildAt(2), R.id.photo_description));

        // Next loads the neighbouring case into the same activity; the previous button is then
        // shown and returns to the first case.
        detail.findViewById(R.id.ll_next_page).performClick();
        waitFor(() -> text(detail, R.id.tv_title).equals("北欧小两居 原木与白的清爽"));
        assertTrue(detail.findViewById(R.id.ll_pre_page).isShown());
        detail.findViewById(R.id.ll_pre_page).performClick();
        waitFor(() -> text(detail, R.id.tv_title).equals("阳光三居 现代简约的温馨之家"));

        // A turn that fails says so and leaves the shown case the one shared.
        RunTimeConstant.HOST = "http://127.0.0.1:1/";
        detail.findViewById(R.id.ll_next_page).performClick();
        // Lets the failed turn's callback run and post the error toast.
        finishRequests();
        // Re-points RunTimeConstant at the server, as pointAtServer does, before any further
        // request.
        RunTimeConstant.init(app);
        assertEquals("网络连接错误，请检查网络后再试", toast());
        // Sharing still names 101, the case left on screen after the failed turn.
        detail.findViewById(R.id.head_right_img1).performClick();
        assertEquals("101", shadowOf(detail).getNextStartedActivity().getStringExtra("subject_id"));

        // At the end of the case, scrolling fades the shown apply button in no more.
        ScrollView scroll = detail.findViewById(R.id.scrollView);
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight());
        // Invokes ViewTreeObserver's non-public dispatchOnScrollChanged so its scroll-changed
        // listeners see the scroll to the bottom.
        ReflectionHelpers.callInstanceMethod(scroll.getViewTreeObserver(), "dispatchOnScrollChanged");
        assertNull(detail.findViewById(R.id.free_design_apply).getAnimation());
    }

    @Test
    public void favouriteAndUnfavouriteMoveTheCountsOnEveryScreen() throws Exception {
        newUser();
        Activity screen = startMain();
        RecyclerView feed = feed(screen);
        // The start is read from the feed, so whatever earlier tests left on the server does not
        // matter.
        int count = Integer.parseInt(feedCount(feed));
        feed.getChildAt(0).performClick();
        DecorationDetailActivity detail = showCase(shadowOf(screen).getNextStartedActivity());

        // Favouriting raises the detail count by one, leaves the checkbox checked, records the
        // case in SubjectLoveSPUtil and updates the feed row behind.
        detail.findViewById(R.id.cbx_like).performClick();
        waitFor(() -> text(detail, R.id.tv_likes_numb).equals(String.valueOf(count + 1)));
        assertEquals("收藏成功", toast());
        assertTrue(((CheckBox) detail.findViewById(R.id.cbx_like)).isChecked());
        assertTrue(SubjectLoveSPUtil.isSubjectLoved(app, "101"));
        waitFor(() -> feedCount(feed).equals(String.valueOf(count + 1)));

        // The second header button undoes the favourite, returning both counts to the start.
        detail.findViewById(R.id.head_right_img2).performClick();
        waitFor(() -> text(detail, R.id.tv_likes_numb).equals(String.valueOf(count)));
        assertFalse(((CheckBox) detail.findViewById(R.id.cbx_like)).isChecked());
        waitFor(() -> feedCount(feed).equals(String.valueOf(count)));
        // A freshly opened detail reads the restored count from the server.
        assertEquals(String.valueOf(count), text(openCase("101"), R.id.tv_likes_numb));
    }

    @Test
    public void loggedOutOrLapsedFavouriteOpensTheLogin() {
        DecorationDetailActivity detail = openCase("103");
        // Logged out, both the checkbox and the header button go straight to the login screen.
        detail.findViewById(R.id.cbx_like).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        detail.findViewById(R.id.head_right_img2).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        lapse();
        // With a lapsed login the request is sent; the 1002 answer clears the login, opens the
        // login screen with a toast and leaves the checkbox enabled.
        detail.findViewById(R.id.cbx_like).performClick();
        waitFor(() -> !LoginUtil.isUserLogin(app));
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertEquals("登录已失效，请重新登录", toast());
        assertTrue(detail.findViewById(R.id.cbx_like).isEnabled());
    }

    @Test
    public void missingCaseShowsTheServersWordAndSharesNothing() {
        // 999 is no seeded case: the server's description is toasted, the title stays empty and
        // share starts nothing.
        DecorationDetailActivity.startActivity(app, "999", "search_case");
        DecorationDetailActivity detail = open(shadowOf(app).getNextStartedActivity(), DecorationDetailActivity.class);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("案例不存在", toast());
        assertEquals("", text(detail, R.id.tv_title));
        detail.findViewById(R.id.head_right_img1).performClick();
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void shareButtonOpensTheSheetForTheCase() {
        DecorationDetailActivity detail = openCase("102");
        detail.findViewById(R.id.head_right_img1).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        // The sheet shares an h5 page for case 102; its copied link ends in h5/subject_102.
        assertEquals("h5", intent.getStringExtra("share_type"));
        assertEquals("102", intent.getStringExtra("origin_item_id"));
        ShareActivity share = open(intent, ShareActivity.class);
        share.findViewById(R.id.tv_copy_link).performClick();
        ClipboardManager clipboard = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith("h5/subject_102"));
        // A QQ listener made with a scope lets an error or a cancel pass.
        new BaseUIListener(share, "all").onError(new UiError());
        new BaseUIListener(share, "all").onCancel();
    }
}
