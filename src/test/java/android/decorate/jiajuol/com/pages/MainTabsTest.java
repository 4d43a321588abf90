/*
 * Robolectric tests drive MainActivity's footer tabs, pager pages and new-content dots against the
 * server that ServerTest runs. Each step clicks a view or moves the activity through its
 * lifecycle. Then finishRequests lets the pending network answers land before adapters and views
 * are read. startMain leaves behind the main controller that is later paused, resumed and
 * recreated, so startMain must run first in each test.
 */
package android.decorate.jiajuol.com.pages;

import android.content.Intent;
import android.decorate.jiajuol.com.R;
import android.decorate.jiajuol.com.pages.gallery.GalleryLibraryFragment;
import android.decorate.jiajuol.com.pages.gallery.HomePageFragment;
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
import com.android.jiajuol.commonlib.util.AppInfoSPUtil;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainTabsTest extends ServerTest {

    @Test
    public void footerSwitchesTabsRefreshesTheCurrentOneBackClosesTheFilterFirstAndResumeClearsTheBadge() throws Exception {
        MainActivity screen = startMain();
        // Each return to the screen clears the launcher badge.
        main.pause();
        // The broadcasts already sent during start-up are cleared, so the first one read below is
        // the one sent by resume.
        shadowOf(app).clearBroadcastIntents();
        main.resume();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("android.intent.action.BADGE_COUNT_UPDATE", sent.get(0).getAction());
        // The -1 default makes a missing extra fail here instead of passing as 0.
        assertEquals(0, sent.get(0).getIntExtra("badge_count", -1));

        ViewPager pager = screen.findViewById(R.id.viewPager);
        // The pages run from 0 to 3; as the asserts below show, main_mine selects page 3 and
        // main_case selects page 1.
        assertEquals(4, pager.getAdapter().getCount());
        screen.findViewById(R.id.main_mine).performClick();
        assertEquals(3, pager.getCurrentItem());
        int selected = screen.getResources().getColor(R.color.color_ed5d36);
        assertEquals(selected, ((TextView) screen.findViewById(R.id.main_mine_text)).getCurrentTextColor());
        // The pager is moved directly, with no tap, which shows that the tab colours follow the
        // shown page and not only the clicks.
        pager.setCurrentItem(1);
        assertEquals(selected, ((TextView) screen.findViewById(R.id.main_case_text)).getCurrentTextColor());
        assertFalse(selected == ((TextView) screen.findViewById(R.id.main_mine_text)).getCurrentTextColor());

        // The photo tab tapped again goes back to its first page.
        View photos = fragment(screen.getSupportFragmentManager(), GalleryLibraryFragment.class).getView();
        RecyclerView grid = photos.findViewById(R.id.gridview_library_photo);
        ((SwipeToLoadLayout) photos.findViewById(R.id.swipeToLoadLayout)).setLoadingMore(true);
        finishRequests();
        // 48 rows are two pages of 24: the first load plus the load-more.
        assertEquals(48, grid.getAdapter().getItemCount());
        // The pager already shows page 1, so this tap hits the current tab and reloads it, cutting
        // the grid back to its first 24.
        screen.findViewById(R.id.main_case).performClick();
        finishRequests();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(24, grid.getAdapter().getItemCount());

        // main_gallery leads to the cases feed on page 0; the second tap below, made while that
        // feed is shown, reloads it.
        screen.findViewById(R.id.main_gallery).performClick();
        View cases = fragment(screen.getSupportFragmentManager(), HomePageFragment.class).getView();
        RecyclerView list = cases.findViewById(R.id.listview_cases);
        ((SwipeToLoadLayout) cases.findViewById(R.id.swipeToLoadLayout)).setLoadingMore(true);
        finishRequests();
        // Only more than 24 is required, since the feed may hold fewer than 48 cases.
        assertTrue(list.getAdapter().getItemCount() > 24);
        screen.findViewById(R.id.main_gallery).performClick();
        finishRequests();
        assertEquals(24, list.getAdapter().getItemCount());

        // Recreated, as on a rotation: the screen acts on the pages the pager shows.
        screen = main.recreate().get();
        finishRequests();
        cases = fragment(screen.getSupportFragmentManager(), HomePageFragment.class).getView();
        ExpandTabView filters = cases.findViewById(R.id.expand_tab);
        // With the first filter tab's popup open, the first back press closes it.
        // onCollapsePopView then finds nothing open, and only the second press finishes the
        // activity.
        filters.getChildAt(0).performClick();
        screen.onBackPressed();
        assertFalse(filters.onCollapsePopView());
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void dotsShowNewContentUntilTheirTabIsLeft() throws Exception {
        // A device the server has not seen yet (the push stand-in keeps one token for the whole run).
        AppInfoSPUtil.saveDeviceToken(app, "device-" + System.nanoTime());
        MainActivity screen = startMain();
        View caseDot = screen.findViewById(R.id.view_case_dot);
        View photoDot = screen.findViewById(R.id.view_photo_dot);
        // Each dot sits on the tab of its page: cases first, photos second.
        assertEquals(R.id.main_gallery, ((View) caseDot.getParent()).getId());
        assertEquals(R.id.main_case, ((View) photoDot.getParent()).getId());
        assertEquals(View.VISIBLE, caseDot.getVisibility());
        assertEquals(View.VISIBLE, photoDot.getVisibility());
        // Leaving the cases page for the photo page hides the case dot; the photo dot stays until
        // its own tab is left.
        screen.findViewById(R.id.main_case).performClick();
        finishRequests();
        assertEquals(View.INVISIBLE, caseDot.getVisibility());
        assertEquals(View.VISIBLE, photoDot.getVisibility());
        screen.findViewById(R.id.main_gallery).performClick();
        finishRequests();
        assertEquals(View.INVISIBLE, photoDot.getVisibility());

        // Both seen: the feed's reload asks again and no dot comes back.
        screen.findViewById(R.id.main_gallery).performClick();
        finishRequests();
        assertEquals(View.INVISIBLE, caseDot.getVisibility());
        assertEquals(View.INVISIBLE, photoDot.getVisibility());
        // call runs the asynchronous biz request until it answers; both flags read "0", so the
        // server reports nothing new on either tab after the two visits.
        BaseResponse<CtrlOptions> state = call(o -> new GalleryBiz(app).fetchNotifyState("", o));
        assertEquals("0", state.getData().getTab_subject_up());
        assertEquals("0", state.getData().getTab_photo_up());
    }
}
