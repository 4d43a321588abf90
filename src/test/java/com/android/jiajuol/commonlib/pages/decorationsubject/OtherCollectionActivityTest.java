package com.android.jiajuol.commonlib.pages.decorationsubject;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.biz.newBiz.MineBiz;
import com.android.jiajuol.commonlib.pages.views.pull2refresh.PullToRefreshListView;
import com.android.jiajuol.commonlib.util.SubjectLoveSPUtil;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OtherCollectionActivityTest extends CaseTest {

    @Test
    public void likersFavouritesPageOnAndTakeTheViewersHeart() {
        String collector = freshUser("藏家").getUser_base_id();
        for (int id = 103; id <= 127; id++) {
            String subjectId = String.valueOf(id);
            call(o -> MineBiz.getInstance(app).addFavouriteSubject(params("subject_id", subjectId), o));
        }
        freshUser("看客");
        DecorationDetailActivity detail = openCase("127");
        GridView grid = detail.findViewById(R.id.grid_like_users);
        waitFor(() -> grid.getChildCount() == 1);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(collector, intent.getStringExtra("useid"));
        OtherCollectionActivity favourites = build(OtherCollectionActivity.class, intent);
        assertEquals("藏家的收藏", text(favourites, R.id.head_text_title));
        PullToRefreshListView list = favourites.findViewById(R.id.listview_cases);
        ListView rows = list.getRefreshableView();
        waitFor(() -> rows.getAdapter().getCount() == 24);

        View row = rows.getChildAt(0);
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_collection_count)).getText().toString());
        row.findViewById(R.id.img_love).performClick();
        waitFor(() -> ((TextView) rows.getChildAt(0).findViewById(R.id.tv_collection_count)).getText().toString().equals("2"));
        assertTrue(SubjectLoveSPUtil.isSubjectLoved(app, "127"));
        assertEquals(R.mipmap.like, shadowOf(((ImageView) rows.getChildAt(0).findViewById(R.id.img_love)).getDrawable()).getCreatedFromResId());
        assertEquals("收藏成功", toast());

        pullUp(list);
        waitFor(() -> rows.getAdapter().getCount() == 25);
        rows.performItemClick(rows.getChildAt(rows.getChildCount() - 1), 24, 24);
        Intent open = shadowOf(favourites).getNextStartedActivity();
        assertEquals("103", open.getStringExtra("SUBJECT_ID"));
        assertEquals("user_case_list", open.getStringExtra("SUBJECT_FROM"));
    }
}
