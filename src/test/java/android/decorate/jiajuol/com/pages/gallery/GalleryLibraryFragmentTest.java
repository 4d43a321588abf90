/*
 * A Robolectric test covers the photo grid on MainActivity's photo page: paging, liked hearts, the
 * three filter tabs and the viewer a tap opens. Expected counts come from asking the server
 * directly through GalleryBiz with the same page size, so the test does not depend on how many
 * photos the server holds. Each min(…, count) covers a stream shorter than the pages loaded.
 */
package android.decorate.jiajuol.com.pages.gallery;

import android.content.Intent;
import android.decorate.jiajuol.com.R;
import android.decorate.jiajuol.com.pages.MainActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.jiajuol.commonlib.ServerTest;
import com.android.jiajuol.commonlib.biz.dtos.BaseListResponseData;
import com.android.jiajuol.commonlib.biz.dtos.BaseResponse;
import com.android.jiajuol.commonlib.biz.dtos.Photo;
import com.android.jiajuol.commonlib.biz.newBiz.GalleryBiz;
import com.android.jiajuol.commonlib.pages.ImageViewActivity;
import com.android.jiajuol.commonlib.pages.expandtab.ExpandTabView;
import com.android.jiajuol.commonlib.pages.views.swipe.SwipeToLoadLayout;
import com.android.jiajuol.commonlib.util.PhotoLoveSPUtil;
import com.android.jiajuol.commonlib.util.RunTimeConstant;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class GalleryLibraryFragmentTest extends ServerTest {

    @Test
    public void photoStreamPagesShowsLikedHeartsAndFiltersSectionAgainstTheOthers() throws Exception {
        // The first page is fetched before the screen starts, so the liked id is stored when the
        // grid binds its hearts.
        BaseListResponseData<Photo> first = photos(params("page", "1"));
        PhotoLoveSPUtil.putOnePhoto(app, first.getList().get(1).getPhoto_id());
        MainActivity screen = startMain();
        screen.findViewById(R.id.main_case).performClick();
        finishRequests();
        View gallery = fragment(screen.getSupportFragmentManager(), GalleryLibraryFragment.class).getView();
        RecyclerView grid = gallery.findViewById(R.id.gridview_library_photo);
        assertEquals(24, grid.getAdapter().getItemCount());
        assertEquals(R.mipmap.ic_image_heart_normal, heart(grid, 0));
        // Only the photo whose id was stored shows the filled heart.
        assertEquals(R.mipmap.ic_image_heart, heart(grid, 1));
        SwipeToLoadLayout swipe = gallery.findViewById(R.id.swipeToLoadLayout);
        swipe.setLoadingMore(true);
        finishRequests();
        assertEquals(48, grid.getAdapter().getItemCount());
        // A load-more that failed is asked for again by the next one.
        RunTimeConstant.HOST = "http://127.0.0.1:1/";
        swipe.setLoadingMore(true);
        finishRequests();
        RunTimeConstant.init(app);
        swipe.setLoadingMore(true);
        finishRequests();
        assertEquals(Math.min(72, first.getCount()), grid.getAdapter().getItemCount());

        ExpandTabView filters = gallery.findViewById(R.id.expand_tab);
        // pick(filters, tab, position) chooses a popup row. Picking a section here or a style
        // below resets the other tab's caption to its title.
        pick(filters, 0, 1);
        assertEquals("客厅", caption(filters, 0));
        assertEquals(Math.min(24, photos(params("page", "1", "section_id", "1")).getCount()),
                grid.getAdapter().getItemCount());
        pick(filters, 1, 2);
        assertEquals("空间", caption(filters, 0));
        int nordic = Math.min(24, photos(params("page", "1", "style_id", "2")).getCount());
        assertEquals(nordic, grid.getAdapter().getItemCount());
        // 北欧 and 别墅 match no photo: the grid empties and the empty-result page shows; 全部 brings 北欧 back.
        View errorPage = gallery.findViewById(R.id.error_page);
        // Position 6 on the third tab is 别墅, which together with 北欧 matches nothing.
        pick(filters, 2, 6);
        assertEquals(0, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, errorPage.getVisibility());
        assertEquals("抱歉，未找到相应结果", text(gallery, R.id.tv_network_connect_failed));
        // Going back to 全部 clears only that tab, so the style pick still applies.
        pick(filters, 2, 0);
        assertEquals(nordic, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, errorPage.getVisibility());
        pick(filters, 0, 2);
        assertEquals("风格", caption(filters, 1));
        assertEquals(Math.min(24, photos(params("page", "1", "section_id", "2")).getCount()),
                grid.getAdapter().getItemCount());

        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.gallery_photo).performClick();
        Intent viewer = shadowOf(screen).getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer gets the grid's current query: the section pick is there and the cleared
        // style is not.
        Map<String, String> query = (Map<String, String>) viewer.getSerializableExtra("query");
        assertEquals("2", query.get("section_id"));
        assertFalse(query.containsKey("style_id"));
    }

    private static String caption(ExpandTabView filters, int tab) {
        return ((TextView) filters.getChildAt(tab)).getText().toString();
    }

    private static int heart(RecyclerView grid, int position) {
        ImageView heart = grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_like);
        // The shadow drawable tells which resource the heart image was made from.
        return shadowOf(heart.getDrawable()).getCreatedFromResId();
    }

    private BaseListResponseData<Photo> photos(Map<String, String> params) {
        // Adding page_size 24 keeps the direct answer in step with the grid's pages; the caller's
        // map is changed.
        params.put("page_size", "24");
        BaseResponse<BaseListResponseData<Photo>> answer = call(o -> new GalleryBiz(app).getGalleryLibraryPhotos(params, o));
        return answer.getData();
    }
}
