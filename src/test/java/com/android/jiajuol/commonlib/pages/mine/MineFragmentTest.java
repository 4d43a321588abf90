/*
 * Tests the mine tab of the main screen. It covers the header before and after login and the
 * screens it opens; the liked photo and case lists, which prompt for login, refresh when the login
 * screen logs in, and show new favourites; and the fragment's pager keeping two pages after its
 * view is remade. mineTab starts main through startMain, taps the mine tab and looks up the
 * MineFragment in main's fragment manager.
 */
package com.android.jiajuol.commonlib.pages.mine;

import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.ServerTest;
import com.android.jiajuol.commonlib.biz.newBiz.MineBiz;
import com.android.jiajuol.commonlib.pages.mine.login.LoginActivity;
import com.android.jiajuol.commonlib.pages.mine.login.UserInfoActivity;
import com.android.jiajuol.commonlib.pages.mine.settings.SettingsActivity;
import com.android.jiajuol.commonlib.util.LoginUtil;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MineFragmentTest extends ServerTest {

    /**
     * Starts the main screen and taps its mine tab; returns the tab's fragment.
     */
    private MineFragment mineTab() throws Exception {
        startMain().findViewById(R.id.main_mine).performClick();
        waitFor(() -> true);
        return fragment(main.get().getSupportFragmentManager(), MineFragment.class);
    }

    /**
     * Item count of the RecyclerView with that id inside page.
     */
    private static int items(View page, int listId) {
        return ((RecyclerView) page.findViewById(listId)).getAdapter().getItemCount();
    }

    @Test
    public void headerShowsTheLoginPromptOrTheUser() throws Exception {
        View header = mineTab().getView();
        // Logged out, the header shows the login prompt and the logo opens LoginActivity.
        assertEquals("登录/注册", text(header, R.id.mine_name));
        tap(main.get(), header.findViewById(R.id.mine_logo), LoginActivity.class);
        String phone = newUser();
        // The header is expected to show the new user only after this pause and resume cycle.
        main.pause().resume();
        assertEquals("小" + phone.substring(7), text(header, R.id.mine_name));
        // Once logged in, the logo opens UserInfoActivity instead.
        tap(main.get(), header.findViewById(R.id.mine_logo), UserInfoActivity.class);
        tap(main.get(), header.findViewById(R.id.settings), SettingsActivity.class);
    }

    // The lists ask to log in, refresh when the login screen logs in, and show what was liked.
    @Test
    public void likedListsAskToLogInThenShowTheLikes() throws Exception {
        MineFragment mine = mineTab();
        MineLikePhotosFragment photoList = fragment(mine.getChildFragmentManager(), MineLikePhotosFragment.class);
        MineLikeCaseFragment caseList = fragment(mine.getChildFragmentManager(), MineLikeCaseFragment.class);
        View photos = photoList.getView();
        View cases = caseList.getView();
        assertEquals("登录之后享有更多功能", text(photos, R.id.tv_network_connect_failed));
        assertEquals("登录之后享有更多功能", text(cases, R.id.tv_network_connect_failed));
        String phone = newUser();
        // Logging out after newUser leaves an account whose login goes through the real login
        // screen, which must trigger the lists' refresh.
        LoginUtil.logout(app);
        LoginActivity login = tap(main.get(), mine.getView().findViewById(R.id.mine_logo), LoginActivity.class);
        type(login, R.id.text_phone, phone);
        type(login, R.id.text_pwd, PASSWD);
        login.findViewById(R.id.btn_login).performClick();
        // Both lists move from the login prompt to their empty texts.
        waitFor(() -> text(cases, R.id.tv_network_connect_failed).equals("还没有收藏的案例"));
        assertEquals("还没有收藏的图片", text(photos, R.id.tv_network_connect_failed));

        MineBiz biz = new MineBiz(app);
        call(o -> biz.addFavouritePhoto(params("photo_id", "10101"), o));
        call(o -> biz.addFavouriteSubject(params("subject_id", "101"), o));
        // Favourites added through the biz appear only after each list is refreshed.
        photoList.onRefresh();
        caseList.onRefresh();
        // The error page must be GONE once the case list has a row.
        waitFor(() -> items(cases, R.id.listview_cases) == 1 && items(photos, R.id.gridview_library_photo) == 1);
        assertEquals(View.GONE, cases.findViewById(R.id.error_page).getVisibility());
    }

    // A view made again, as on return from the back stack, keeps its two pages.
    @Test
    public void remadeViewKeepsTwoPages() throws Exception {
        MineFragment mine = mineTab();
        FragmentManager manager = main.get().getSupportFragmentManager();
        // commitNow makes the detach and attach run at once, so the view is destroyed and rebuilt
        // before the pager is checked.
        manager.beginTransaction().detach(mine).commitNow();
        manager.beginTransaction().attach(mine).commitNow();
        assertEquals(2, ((ViewPager) mine.getView().findViewById(R.id.id_viewpager)).getAdapter().getCount());
    }
}
