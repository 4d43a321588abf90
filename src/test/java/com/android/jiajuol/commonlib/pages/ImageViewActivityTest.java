/*
 * Exercises ImageViewActivity, the photo viewer, from three entry points: a photo row in a case
 * detail, the main screen's photo stream, and the static startActivity called with the application
 * context. Tests tap views, follow the next started activity with open or tap, and compare the
 * viewer's label, like count, heart drawable and pager position with pages fetched by the photos
 * helper. Likes need a login from newUser; lapse makes the server refuse the session, so the
 * viewer drops the stored login.
 */
package com.android.jiajuol.commonlib.pages;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.ServerTest;
import com.android.jiajuol.commonlib.biz.dtos.BaseListResponseData;
import com.android.jiajuol.commonlib.biz.dtos.BaseResponse;
import com.android.jiajuol.commonlib.biz.dtos.Photo;
import com.android.jiajuol.commonlib.biz.newBiz.GalleryBiz;
import com.android.jiajuol.commonlib.pages.adapter.PhotoViewAdapter;
import com.android.jiajuol.commonlib.pages.decorationsubject.DecorationDetailActivity;
import com.android.jiajuol.commonlib.pages.mine.login.LoginActivity;
import com.android.jiajuol.commonlib.util.LoginUtil;
import com.android.jiajuol.commonlib.util.PhotoLoveSPUtil;

import org.junit.Test;

import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ImageViewActivityTest extends ServerTest {

    /**
     * Reads a photo-stream row's like count, the number the viewer's like should move.
     */
    private static String count(View row) {
        return text(row, R.id.tv_collection_count);
    }

    @Test
    public void casePhotoTapOpensTheViewerOnThatPhoto() {
        DecorationDetailActivity detail = openCase("101");
        ViewGroup photos = detail.findViewById(R.id.list_view);
        // Taps the cover of the third photo row; the viewer must open on pager item 2, the same
        // index.
        photos.getChildAt(2).findViewById(R.id.iv_cover).performClick();
        ImageViewActivity viewer = open(shadowOf(detail).getNextStartedActivity(), ImageViewActivity.class);
        ViewPager pager = viewer.findViewById(R.id.view_pager);
        assertEquals(2, pager.getCurrentItem());
        assertEquals("卧室 现代简约", text(viewer, R.id.tv_label));

        View page = ((PhotoViewAdapter) pager.getAdapter()).getCurrentFragment().getView();
        // A tap on the page hides the footer and the head; a second tap brings the footer back.
        page.performClick();
        assertEquals(View.GONE, viewer.findViewById(R.id.ll_footer).getVisibility());
        assertEquals(View.GONE, viewer.findViewById(R.id.head_view).getVisibility());
        page.performClick();
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.ll_footer).getVisibility());

        pager.setCurrentItem(3);
        assertEquals("厨房 现代简约", text(viewer, R.id.tv_label));
        // With no login stored, liking opens the login screen.
        viewer.findViewById(R.id.ll_like).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
        lapse();
        viewer.findViewById(R.id.ll_like).performClick();
        // After lapse the like reaches the server; once the refusal arrives the stored login is
        // cleared and the login screen opens.
        waitFor(() -> !LoginUtil.isUserLogin(app));
        assertEquals(LoginActivity.class.getName(), shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
        // The case link reopens the photo's case and marks image_view as where it came from.
        viewer.findViewById(R.id.tv_case).performClick();
        Intent intent = shadowOf(viewer).getNextStartedActivity();
        assertEquals("101", intent.getStringExtra("SUBJECT_ID"));
        assertEquals("image_view", intent.getStringExtra("SUBJECT_FROM"));
    }

    @Test
    public void photoStreamViewerLikesAndUnlikesEverywhereAndPagesOnWithTheSameQuery() throws Exception {
        newUser();
        Activity screen = startMain();
        screen.findViewById(R.id.main_case).performClick();
        RecyclerView grid = screen.findViewById(R.id.gridview_library_photo);
        waitFor(() -> grid.getChildCount() > 0);
        int before = Integer.parseInt(count(grid.getChildAt(0)));
        // The first grid row's photo opens the viewer on item 0 of the stream.
        ImageViewActivity viewer = tap(screen, grid.getChildAt(0).findViewById(R.id.gallery_photo), ImageViewActivity.class);
        ViewPager pager = viewer.findViewById(R.id.view_pager);
        assertEquals(0, pager.getCurrentItem());

        viewer.findViewById(R.id.ll_like).performClick();
        waitFor(() -> text(viewer, R.id.tv_like_count).equals(String.valueOf(before + 1)));
        assertEquals("收藏成功", toast());
        ImageView heart = viewer.findViewById(R.id.iv_like);
        assertEquals(R.mipmap.ic_image_heart, shadowOf(heart.getDrawable()).getCreatedFromResId());
        // The like also reaches the grid row behind the viewer, not only the viewer's own count.
        waitFor(() -> count(grid.getChildAt(0)).equals(String.valueOf(before + 1)));
        assertTrue(PhotoLoveSPUtil.isPhotoLoved(app, photos("1").get(0).getPhoto_id()));

        viewer.findViewById(R.id.ll_like).performClick();
        waitFor(() -> count(grid.getChildAt(0)).equals(String.valueOf(before)));
        assertEquals(String.valueOf(before), text(viewer, R.id.tv_like_count));
        assertEquals(R.mipmap.ic_image_heart_normal, shadowOf(heart.getDrawable()).getCreatedFromResId());

        // Item 23 is the last of the first 24-photo page; moving there makes the viewer fetch page
        // 2, so the adapter grows to 48, and item 24 is then the first photo of that page, fetched
        // with the same query.
        pager.setCurrentItem(23);
        waitFor(() -> pager.getAdapter().getCount() == 48);
        pager.setCurrentItem(24);
        assertEquals(photos("2").get(0).getLabel(), text(viewer, R.id.tv_label));
    }

    @Test
    public void viewerStartedOutsideAnActivityWithoutAPageLoadsNoMore() {
        List<Photo> photos = photos("1").subList(0, 2);
        // Started from the application context with an empty query map, so the intent needs
        // FLAG_ACTIVITY_NEW_TASK and the viewer keeps only the two photos it was given.
        ImageViewActivity.startActivity(app, photos, 0, "picture", new HashMap<String, String>());
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        ImageViewActivity viewer = open(intent, ImageViewActivity.class);
        ViewPager pager = viewer.findViewById(R.id.view_pager);
        pager.setCurrentItem(1);
        assertEquals(photos.get(1).getLabel(), text(viewer, R.id.tv_label));
        assertEquals(2, pager.getAdapter().getCount());
    }

    /**
     * A page of the photo stream as the server gives it.
     */
    private List<Photo> photos(String page) {
        // Same action and page size as the photo stream, so these pages line up with the viewer's.
        BaseResponse<BaseListResponseData<Photo>> answer = call(o -> new GalleryBiz(app).getGalleryLibraryPhotos(
                params("action", "get_photo_list", "page", page, "page_size", "24"), o));
        return answer.getData().getList();
    }
}
