/*
 * Robolectric tests cover the cases feed on MainActivity's first page: paging and refresh, the
 * error and empty-result page, filter tabs built from server types, filters carried over from the
 * guide, and flow ads with their event counts and landing pages. feed gives the expected sizes by
 * asking the server through DecorationCaseBiz with the parameters the list uses. record counts ad
 * events and sends one event itself. Failures come from pointing RunTimeConstant.HOST at a closed
 * port, and each such change is followed by init before a request that has to succeed.
 */
package android.decorate.jiajuol.com.pages.gallery;

import android.content.Intent;
import android.decorate.jiajuol.com.R;
import android.decorate.jiajuol.com.pages.MainActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.jiajuol.commonlib.ServerTest;
import com.android.jiajuol.commonlib.biz.dtos.BaseListResponseData;
import com.android.jiajuol.commonlib.biz.dtos.BaseResponse;
import com.android.jiajuol.commonlib.biz.dtos.DecorationCase;
import com.android.jiajuol.commonlib.biz.dtos.TypeList;
import com.android.jiajuol.commonlib.biz.newBiz.DecorationCaseBiz;
import com.android.jiajuol.commonlib.pages.decorationsubject.InsertAdWebViewActivity;
import com.android.jiajuol.commonlib.pages.expandtab.ExpandTabView;
import com.android.jiajuol.commonlib.pages.views.swipe.SwipeToLoadLayout;
import com.android.jiajuol.commonlib.util.AppGuiSPUtil;
import com.android.jiajuol.commonlib.util.RunTimeConstant;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.net.InetSocketAddress;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomePageFragmentTest extends ServerTest {
    /**
     * Built when the test instance is made, so app is read at construction time.
     */
    private final DecorationCaseBiz caseBiz = new DecorationCaseBiz(app);

    @Test
    public void feedLoadsMorePagesSaysWhenThereIsNoMoreAndRefreshes() throws Exception {
        View home = fragment(startMain().getSupportFragmentManager(), HomePageFragment.class).getView();
        RecyclerView list = home.findViewById(R.id.listview_cases);
        SwipeToLoadLayout swipe = home.findViewById(R.id.swipeToLoadLayout);
        // The total case count, read directly, is what a full load-more must reach.
        int count = feed(params("page", "1")).getCount();
        assertEquals(24, list.getAdapter().getItemCount());
        swipe.setLoadingMore(true);
        finishRequests();
        // One load-more reaches the full count, so the whole feed fits in two pages of 24.
        assertEquals(count, list.getAdapter().getItemCount());
        swipe.setLoadingMore(true);
        finishRequests();
        // A load-more past the end only shows a toast and keeps the rows.
        assertEquals("没有更多数据了", toast());
        assertEquals(count, list.getAdapter().getItemCount());
        swipe.setRefreshing(true);
        finishRequests();
        // Refreshing goes back to the first page of 24.
        assertEquals(24, list.getAdapter().getItemCount());
    }

    @Test
    public void aFailedFirstLoadShowsTheErrorPageAndPullingItRetries() throws Exception {
        // Port 1 on the loopback refuses connections, so the first load fails.
        RunTimeConstant.HOST = "http://127.0.0.1:1/";
        View home = fragment(startMain().getSupportFragmentManager(), HomePageFragment.class).getView();
        // The error page is itself a SwipeToLoadLayout, so pulling it retries the load.
        SwipeToLoadLayout errorPage = home.findViewById(R.id.error_page);
        assertEquals(View.VISIBLE, errorPage.getVisibility());
        assertEquals("网络连接错误，请检查网络后再试", toast());
        RunTimeConstant.init(app);
        errorPage.setRefreshing(true);
        finishRequests();
        assertEquals(View.GONE, errorPage.getVisibility());
        RecyclerView list = home.findViewById(R.id.listview_cases);
        assertEquals(24, list.getAdapter().getItemCount());

        // With cases shown, a failure only says so, and the next load-more asks for that page again.
        RunTimeConstant.HOST = "http://127.0.0.1:1/";
        SwipeToLoadLayout swipe = home.findViewById(R.id.swipeToLoadLayout);
        swipe.setLoadingMore(true);
        finishRequests();
        assertEquals("网络连接错误，请检查网络后再试", toast());
        // With rows already on screen, a failed load-more leaves the error page hidden and the
        // rows as they were.
        assertEquals(View.GONE, errorPage.getVisibility());
        assertEquals(24, list.getAdapter().getItemCount());
        RunTimeConstant.init(app);
        swipe.setLoadingMore(true);
        finishRequests();
        // The retried load-more asks for the page that failed, so the feed ends complete rather
        // than a page short.
        assertEquals(feed(params("page", "1")).getCount(), list.getAdapter().getItemCount());

        // A success whose page has no list: a refresh empties the feed and shows the empty-result page.
        HttpServer noList = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path gets the same answer, whatever the request.
        noList.createContext("/", ex -> {
            byte[] answer = "{\"code\":\"1000\",\"data\":{\"count\":0}}".getBytes();
            ex.sendResponseHeaders(200, answer.length);
            ex.getResponseBody().write(answer);
            ex.close();
        });
        noList.start();
        RunTimeConstant.HOST = "http://127.0.0.1:" + noList.getAddress().getPort() + "/";
        swipe.setRefreshing(true);
        finishRequests();
        RunTimeConstant.init(app);
        // stop(0) closes the server at once; the host has already been restored.
        noList.stop(0);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, errorPage.getVisibility());
    }

    @Test
    public void filterTabsComeFromTheServerEachWithAllAndAPickReloads() throws Exception {
        // A first start: the case types are not stored yet, so the feed asks for them.
        app.getSharedPreferences("subject_types", 0).edit().clear().commit();
        View home = fragment(startMain().getSupportFragmentManager(), HomePageFragment.class).getView();
        RecyclerView list = home.findViewById(R.id.listview_cases);
        View errorPage = home.findViewById(R.id.error_page);
        ExpandTabView filters = home.findViewById(R.id.expand_tab);
        assertEquals(4, filters.getTabCount());
        pick(filters, 0, 3);
        // popup() gives the open tab's list; each tab's list starts with 全部.
        assertEquals("全部", ((TypeList) popup().getItemAtPosition(0)).getName());
        assertEquals("三居", ((TextView) filters.getChildAt(0)).getText().toString());
        assertEquals(feed(params("page", "1", "house_type_id", "3")).getCount(), list.getAdapter().getItemCount());
        // 全部 puts back the tab's title and the unfiltered first page.
        pick(filters, 0, 0);
        assertEquals("户型", ((TextView) filters.getChildAt(0)).getText().toString());
        assertEquals(24, list.getAdapter().getItemCount());

        // 北欧 then 别墅 matches no case: the rows go and the empty-result page shows; 全部 brings 北欧 back.
        pick(filters, 1, 2);
        int nordic = feed(params("page", "1", "style_id", "2")).getCount();
        assertEquals(nordic, list.getAdapter().getItemCount());
        // Position 6 on the house-type tab, with 北欧 still set, matches no case.
        pick(filters, 0, 6);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, errorPage.getVisibility());
        assertEquals("抱歉，未找到相应结果", text(home, R.id.tv_network_connect_failed));
        // 全部 clears the house type only; the style pick remains.
        pick(filters, 0, 0);
        assertEquals(nordic, list.getAdapter().getItemCount());
        assertEquals(View.GONE, errorPage.getVisibility());
    }

    @Test
    public void theGuidesStyleAndHouseTypeFilterTheFeedOnce() throws Exception {
        AppGuiSPUtil.saveStyleID(app, "2");
        AppGuiSPUtil.saveHouseTypeID(app, "3");
        View home = fragment(startMain().getSupportFragmentManager(), HomePageFragment.class).getView();
        ExpandTabView filters = home.findViewById(R.id.expand_tab);
        // The guide's stored ids preselect both tabs before the first load.
        assertEquals("三居", ((TextView) filters.getChildAt(0)).getText().toString());
        assertEquals("北欧", ((TextView) filters.getChildAt(1)).getText().toString());
        assertEquals(feed(params("page", "1", "style_id", "2", "house_type_id", "3")).getCount(),
                ((RecyclerView) home.findViewById(R.id.listview_cases)).getAdapter().getItemCount());
        // Both ids are cleared once used, so later starts are not filtered.
        assertNull(AppGuiSPUtil.getStyleID(app));
        assertNull(AppGuiSPUtil.getHouseTypeID(app));
    }

    @Test
    public void feedAdsAreRecordedAndATapOpensTheNativePageOrTheWebPage() throws Exception {
        // These baseline counts for three events are taken before the screen starts; each record
        // call adds one event of its own.
        int shown = record("801", "1");
        int bound = record("801", "3");
        int clicked = record("801", "2");
        MainActivity screen = startMain();
        RecyclerView list = fragment(screen.getSupportFragmentManager(), HomePageFragment.class).getView()
                .findViewById(R.id.listview_cases);
        // The first record call left shown + 1, so a higher answer means the start sent at least
        // one event of this kind.
        assertTrue(record("801", "1") > shown + 1);
        // The first record call left exactly bound + 1, so the start sent no event of this kind
        // before the rows are shown.
        assertEquals(bound + 1, record("801", "3"));

        View nativeAd = show(list, 4);
        // Showing row 4 sends at least one more event on top of the bound + 2 left by the second
        // record call.
        assertTrue(record("801", "3") > bound + 2);
        assertEquals("免费户型设计", text(nativeAd, R.id.tv_name));
        nativeAd.performClick();
        finishRequests();
        // The first record call left clicked + 1, and exactly one more from the tap gives clicked
        // + 2.
        assertEquals(clicked + 2, record("801", "2"));
        Intent jump = shadowOf(screen).getNextStartedActivity();
        assertEquals("free_design", jump.getStringExtra("PAGE_JUMP_PARAMS"));
        // Passing the jump intent back to the running screen moves the pager to page 2.
        main.newIntent(jump);
        assertEquals(2, ((ViewPager) screen.findViewById(R.id.viewPager)).getCurrentItem());

        // The web ad's page: its url under its title, phone links dialled, a marked link flagged, another site's in the
        // browser, closed by its text or its back button.
        InsertAdWebViewActivity page = tap(screen, show(list, 11), InsertAdWebViewActivity.class);
        assertEquals("夏季家装节", text(page, R.id.tv_title));
        WebView web = page.findViewById(R.id.myWebView);
        assertEquals(RunTimeConstant.HOST + "h5/ad_802", shadowOf(web).getLastLoadedUrl());
        // A tel: link is handled by starting a dial intent, which is read from the application's
        // started activities.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:4008008866"));
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008008866", dial.getDataString());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, RunTimeConstant.HOST + "h5/jm8?id=1"));
        assertEquals(RunTimeConstant.HOST + "h5/jm8?id=1&flash=yes", shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://other.example/a"));
        assertEquals("http://other.example/a", shadowOf(page).getNextStartedActivity().getDataString());
        // The header's right text finishes the page.
        page.findViewById(R.id.head_right_text).performClick();
        assertTrue(page.isFinishing());
        // A second page opened from the same intent tests the back-button path.
        InsertAdWebViewActivity again = open(page.getIntent(), InsertAdWebViewActivity.class);
        again.findViewById(R.id.head_left_img).performClick();
        // The back button loads about:blank into the WebView before the page finishes.
        assertEquals("about:blank", shadowOf((WebView) again.findViewById(R.id.myWebView)).getLastLoadedUrl());
        assertTrue(again.isFinishing());
    }

    /**
     * Scrolls the row at position onto the screen and returns its view.
     */
    private static View show(RecyclerView list, int position) {
        // scrollToPosition only asks for a layout. Measuring and laying out at the current size
        // runs that layout now, so the row's view holder exists for the lookup.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Records the ad event once more and returns how many the server had before.
     */
    private int record(String adId, String event) {
        BaseResponse<Object> answer = call(o -> caseBiz.sendRecordFlowAd(params("ad_id", adId, "event", event), o));
        // The answer's count already includes this call's own event, hence the minus one.
        return ((JSONObject) answer.getData()).getIntValue("count") - 1;
    }

    private BaseListResponseData<DecorationCase> feed(Map<String, String> params) {
        // Adds the parameters the feed itself sends; the caller's map is changed.
        params.put("action", "get_subject_list");
        params.put("page_size", "24");
        BaseResponse<BaseListResponseData<DecorationCase>> answer = call(o -> caseBiz.getSubjectList(params, o));
        return answer.getData();
    }
}
