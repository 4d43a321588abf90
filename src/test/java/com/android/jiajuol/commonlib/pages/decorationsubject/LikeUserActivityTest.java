package com.android.jiajuol.commonlib.pages.decorationsubject;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.biz.newBiz.MineBiz;
import com.android.jiajuol.commonlib.pages.views.pull2refresh.PullToRefreshListView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class LikeUserActivityTest extends CaseTest {

    @Test
    public void moreCellOfTheLikersGridListsThemPageByPageAndOpensOnesFavourites() {
        for (int i = 1; i <= 25; i++) {
            freshUser("粉丝" + i);
            call(o -> MineBiz.getInstance(app).addFavouriteSubject(params("subject_id", "128"), o));
        }
        DecorationDetailActivity detail = openCase("128");
        GridView grid = detail.findViewById(R.id.grid_like_users);
        waitFor(() -> grid.getChildCount() == 14);
        grid.performItemClick(grid.getChildAt(13), 13, 13);
        LikeUserActivity likers = build(LikeUserActivity.class, shadowOf(detail).getNextStartedActivity());
        assertEquals("收藏的人", text(likers, R.id.head_text_title));
        PullToRefreshListView list = likers.findViewById(R.id.listview);
        ListView rows = list.getRefreshableView();
        waitFor(() -> rows.getAdapter().getCount() == 24);

        pullUp(list);
        waitFor(() -> rows.getAdapter().getCount() == 25);
        pullUp(list);
        waitFor(() -> !list.isRefreshing());
        assertEquals("没有更多数据了", toast());
        assertEquals(25, rows.getAdapter().getCount());

        rows.setSelection(0);
        waitFor(() -> rows.getFirstVisiblePosition() == 0);
        String name = ((TextView) rows.getChildAt(0).findViewById(R.id.user_name)).getText().toString();
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Intent intent = shadowOf(likers).getNextStartedActivity();
        assertEquals(name, intent.getStringExtra("username"));
        OtherCollectionActivity favourites = build(OtherCollectionActivity.class, intent);
        assertEquals(name + "的收藏", text(favourites, R.id.head_text_title));
        ListView cases = ((PullToRefreshListView) favourites.findViewById(R.id.listview_cases)).getRefreshableView();
        waitFor(() -> cases.getAdapter().getCount() == 1);
    }
}
