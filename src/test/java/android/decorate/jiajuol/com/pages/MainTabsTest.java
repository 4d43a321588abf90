package android.decorate.jiajuol.com.pages;

import android.app.Application;
import android.content.Intent;
import android.decorate.jiajuol.com.R;
import android.decorate.jiajuol.com.pages.gallery.GalleryLibraryFragment;
import android.decorate.jiajuol.com.pages.gallery.HomePageFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.jiajuol.commonlib.ServerTest;
import com.android.jiajuol.commonlib.biz.dtos.BaseResponse;
import com.android.jiajuol.commonlib.biz.dtos.CtrlOptions;
import com.android.jiajuol.commonlib.biz.newBiz.GalleryBiz;
import com.android.jiajuol.commonlib.pages.expandtab.ExpandTabView;
import com.android.jiajuol.commonlib.pages.views.swipe.SwipeToLoadLayout;
import com.android.jiajuol.commonlib.util.AppGuiSPUtil;
import com.android.jiajuol.commonlib.util.AppInfoSPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainTabsTest extends ServerTest {

    /**
     * The main screen as the start screen opens it once the guide is done, the design layer closed before.
     */
    public static ActivityController<MainActivity> startMain(ServerTest test) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppGuiSPUtil.saveFinishGuide(app);
        AppGuiSPUtil.saveDesignLayerTime(app);
        ActivityController<MainActivity> main =
                Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        test.finishRequests();
        return main;
    }

    public static <T extends Fragment> T page(MainActivity main, Class<T> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type + " is not shown");
    }

    @Test
    public void footerSwitchesTabsRefreshesTheCurrentOneBackClosesTheFilterFirstAndResumeClearsTheBadge() throws Exception {
        ActivityController<MainActivity> controller = startMain(this);
        MainActivity main = controller.get();
        // Each return to the screen clears the launcher badge.
        controller.pause();
        shadowOf(app).clearBroadcastIntents();
        controller.resume();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("android.intent.action.BADGE_COUNT_UPDATE", sent.get(0).getAction());
        assertEquals(0, sent.get(0).getIntExtra("badge_count", -1));

        ViewPager pager = main.findViewById(R.id.viewPager);
        assertEquals(4, pager.getAdapter().getCount());
        main.findViewById(R.id.main_mine).performClick();
        assertEquals(3, pager.getCurrentItem());
        int selected = main.getResources().getColor(R.color.color_ed5d36);
        assertEquals(selected, ((TextView) main.findViewById(R.id.main_mine_text)).getCurrentTextColor());
        pager.setCurrentItem(1);
        assertEquals(selected, ((TextView) main.findViewById(R.id.main_case_text)).getCurrentTextColor());
        assertFalse(selected == ((TextView) main.findViewById(R.id.main_mine_text)).getCurrentTextColor());

        // The photo tab tapped again goes back to its first page.
        View photos = page(main, GalleryLibraryFragment.class).getView();
        RecyclerView grid = photos.findViewById(R.id.gridview_library_photo);
        ((SwipeToLoadLayout) photos.findViewById(R.id.swipeToLoadLayout)).setLoadingMore(true);
        finishRequests();
        assertEquals(48, grid.getAdapter().getItemCount());
        main.findViewById(R.id.main_case).performClick();
        finishRequests();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(24, grid.getAdapter().getItemCount());

        main.findViewById(R.id.main_gallery).performClick();
        View cases = page(main, HomePageFragment.class).getView();
        RecyclerView list = cases.findViewById(R.id.listview_cases);
        ((SwipeToLoadLayout) cases.findViewById(R.id.swipeToLoadLayout)).setLoadingMore(true);
        finishRequests();
        assertTrue(list.getAdapter().getItemCount() > 24);
        main.findViewById(R.id.main_gallery).performClick();
        finishRequests();
        assertEquals(24, list.getAdapter().getItemCount());

        ExpandTabView filters = cases.findViewById(R.id.expand_tab);
        filters.getChildAt(0).performClick();
        main.onBackPressed();
        assertFalse(filters.onCollapsePopView());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void dotsShowNewContentUntilTheirTabIsLeft() throws Exception {
        // A device the server has not seen yet (the push stand-in keeps one token for the whole run).
        AppInfoSPUtil.saveDeviceToken(app, "device-" + System.nanoTime());
        MainActivity main = startMain(this).get();
        View caseDot = main.findViewById(R.id.view_case_dot);
        View photoDot = main.findViewById(R.id.view_photo_dot);
        // Each dot sits on the tab of its page: cases first, photos second.
        assertEquals(R.id.main_gallery, ((View) caseDot.getParent()).getId());
        assertEquals(R.id.main_case, ((View) photoDot.getParent()).getId());
        assertEquals(View.VISIBLE, caseDot.getVisibility());
        assertEquals(View.VISIBLE, photoDot.getVisibility());
        main.findViewById(R.id.main_case).performClick();
        finishRequests();
        assertEquals(View.INVISIBLE, caseDot.getVisibility());
        assertEquals(View.VISIBLE, photoDot.getVisibility());
        main.findViewById(R.id.main_gallery).performClick();
        finishRequests();
        assertEquals(View.INVISIBLE, photoDot.getVisibility());

        // Both seen: the feed's reload asks again and no dot comes back.
        main.findViewById(R.id.main_gallery).performClick();
        finishRequests();
        assertEquals(View.INVISIBLE, caseDot.getVisibility());
        assertEquals(View.INVISIBLE, photoDot.getVisibility());
        BaseResponse<CtrlOptions> state = call(o -> new GalleryBiz(app).fetchNotifyState("", o));
        assertEquals("0", state.getData().getTab_subject_up());
        assertEquals("0", state.getData().getTab_photo_up());
    }
}
