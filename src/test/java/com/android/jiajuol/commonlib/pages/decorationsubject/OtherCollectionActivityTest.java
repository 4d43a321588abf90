/*
 * Follows one liker from a case's likers grid to that liker's favourites list, as seen by a second
 * user. The collector favourites subjects 103 to 127. A new user then opens case 127, taps the
 * collector's cell, hearts the first row, and pages through to the last row with one failed
 * load-more.
 */
package com.android.jiajuol.commonlib.pages.decorationsubject;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.ServerTest;
import com.android.jiajuol.commonlib.biz.newBiz.MineBiz;
import com.android.jiajuol.commonlib.pages.views.pull2refresh.PullToRefreshListView;
import com.android.jiajuol.commonlib.util.LoginUtil;
import com.android.jiajuol.commonlib.util.RunTimeConstant;
import com.android.jiajuol.commonlib.util.SubjectLoveSPUtil;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OtherCollectionActivityTest extends ServerTest {

    @Test
    public void likersFavouritesPageOnAndTakeTheViewersHeart() throws Exception {
        // The expected name is 小 plus newUser's phone from index 7. collectorId must be read here,
        // while the collector is still the logged-in user.
        String collector = "小" + newUser().substring(7);
        String collectorId = LoginUtil.getUserId(app);
        for (int id = 103; id <= 127; id++) {
            String subjectId = String.valueOf(id);
            call(o -> MineBiz.getInstance(app).addFavouriteSubject(params("subject_id", subjectId), o));
        }
        // A second newUser switches the login, so the heart tapped below belongs to the viewer,
        // not the collector.
        newUser();
        DecorationDetailActivity detail = openCase("127");
        GridView grid = detail.findViewById(R.id.grid_like_users);
        // One cell, because the collector is the only liker of case 127.
        waitFor(() -> grid.getChildCount() == 1);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(collectorId, intent.getStringExtra("useid"));
        OtherCollectionActivity favourites = open(intent, OtherCollectionActivity.class);
        assertEquals(collector + "的收藏", text(favourites, R.id.head_text_title));
        PullToRefreshListView list = favourites.findViewById(R.id.listview_cases);
        ListView rows = list.getRefreshableView();
        // The first page shows 24 of the 25 favourites.
        waitFor(() -> rows.getAdapter().getCount() == 24);

        View row = rows.getChildAt(0);
        // Row 0 is subject 127, the last one favourited. After the viewer's heart, its count goes
        // from 1 to 2, the like is stored locally, and the icon is drawn from R.mipmap.like.
        assertEquals("1", text(row, R.id.tv_collection_count));
        row.findViewById(R.id.img_love).performClick();
        waitFor(() -> text(rows.getChildAt(0), R.id.tv_collection_count).equals("2"));
        assertTrue(SubjectLoveSPUtil.isSubjectLoved(app, "127"));
        assertEquals(R.mipmap.like, shadowOf(((ImageView) rows.getChildAt(0).findViewById(R.id.img_love)).getDrawable()).getCreatedFromResId());
        assertEquals("收藏成功", toast());

        // A load-more that fails is asked again by the next one.
        RunTimeConstant.HOST = "http://127.0.0.1:1/";
        // The failed pull leaves 24 rows; the pull after init brings in row 25.
        pull(list, false);
        RunTimeConstant.init(app);
        pull(list, false);
        assertEquals(25, rows.getAdapter().getCount());
        // Position 24, the last row, is the first favourite, 103. Its intent records
        // user_case_list as SUBJECT_FROM.
        rows.performItemClick(rows.getChildAt(rows.getChildCount() - 1), 24, 24);
        Intent open = shadowOf(favourites).getNextStartedActivity();
        assertEquals("103", open.getStringExtra("SUBJECT_ID"));
        assertEquals("user_case_list", open.getStringExtra("SUBJECT_FROM"));
    }
}
