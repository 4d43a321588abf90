/*
 * Checks the full likers list reached from a case page. Twenty-five new users each favourite
 * subject 128. The last cell of the likers grid opens LikeUserActivity, which pages the likers in,
 * asks again after a failed load-more, reports when nothing is left and opens one liker's
 * favourites.
 */
package com.android.jiajuol.commonlib.pages.decorationsubject;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.ServerTest;
import com.android.jiajuol.commonlib.biz.newBiz.MineBiz;
import com.android.jiajuol.commonlib.pages.views.pull2refresh.PullToRefreshListView;
import com.android.jiajuol.commonlib.util.RunTimeConstant;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class LikeUserActivityTest extends ServerTest {

    @Test
    public void moreCellOfTheLikersGridListsThemPageByPageAndOpensOnesFavourites() throws Exception {
        // Each pass makes a new user and has the current login favourite subject 128, giving the
        // case 25 likes.
        for (int i = 1; i <= 25; i++) {
            newUser();
            call(o -> MineBiz.getInstance(app).addFavouriteSubject(params("subject_id", "128"), o));
        }
        DecorationDetailActivity detail = openCase("128");
        GridView grid = detail.findViewById(R.id.grid_like_users);
        // For 25 likers the grid settles at 14 cells; cell 13, the last one, is the one clicked.
        waitFor(() -> grid.getChildCount() == 14);
        grid.performItemClick(grid.getChildAt(13), 13, 13);
        LikeUserActivity likers = open(shadowOf(detail).getNextStartedActivity(), LikeUserActivity.class);
        assertEquals("收藏的人", text(likers, R.id.head_text_title));
        PullToRefreshListView list = likers.findViewById(R.id.listview);
        ListView rows = list.getRefreshableView();
        // The first page holds 24 of the 25 likers.
        waitFor(() -> rows.getAdapter().getCount() == 24);

        // A load-more that fails is asked again by the next one.
        RunTimeConstant.HOST = "http://127.0.0.1:1/";
        // Port 1 on the loopback address refuses the connection, so this pull fails. Calling init
        // before the second pull lets it reach the server, and the count becomes 25.
        pull(list, false);
        RunTimeConstant.init(app);
        pull(list, false);
        assertEquals(25, rows.getAdapter().getCount());
        // A third pull finds nothing further: the toast appears and the count stays at 25.
        pull(list, false);
        assertEquals("没有更多数据了", toast());
        assertEquals(25, rows.getAdapter().getCount());

        // Scrolling back to the top before reading row 0 ties the name read here to the row
        // clicked. That name must come back in the username extra and in the favourites title,
        // whose list holds only case 128.
        rows.setSelection(0);
        waitFor(() -> rows.getFirstVisiblePosition() == 0);
        String name = text(rows.getChildAt(0), R.id.user_name);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Intent intent = shadowOf(likers).getNextStartedActivity();
        assertEquals(name, intent.getStringExtra("username"));
        OtherCollectionActivity favourites = open(intent, OtherCollectionActivity.class);
        assertEquals(name + "的收藏", text(favourites, R.id.head_text_title));
        ListView cases = ((PullToRefreshListView) favourites.findViewById(R.id.listview_cases)).getRefreshableView();
        waitFor(() -> cases.getAdapter().getCount() == 1);
    }
}
