/*
 * Tests the service tab of the main screen. It checks the pager of entry pages built from the
 * stored service info, the refresh shown when there are none, the web page with its chain of
 * ServiceWebViewActivity screens and the JS bridge, and the two application forms. openServiceTab
 * must run first because it sets screen and tab, which page() and pages() read. The forms'
 * submissions are checked through the server's records, looked up by phone number.
 */
package com.android.jiajuol.commonlib.pages.service;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.decorate.jiajuol.com.pages.MainActivity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.ServerTest;
import com.android.jiajuol.commonlib.baiduMap.LocationBean;
import com.android.jiajuol.commonlib.biz.dtos.ServiceInfo;
import com.android.jiajuol.commonlib.pages.freeapply.NewFreeDesignForServiceFragment;
import com.android.jiajuol.commonlib.pages.freeapply.WZPFreeDesignForServiceFragment;
import com.android.jiajuol.commonlib.util.AppInfoSPUtil;
import com.android.jiajuol.commonlib.util.LocationSPUtil;
import com.android.jiajuol.commonlib.util.RunTimeConstant;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.android.jiajuol.commonlib.pages.freeapply.NewFreeDesignApplyActivityTest.pickCity;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NewServiceFragmentTest extends ServerTest {
    private MainActivity screen;
    private View tab;

    /** The main screen on its service tab, as the footer's "服务" opens it. */
    private void openServiceTab() throws Exception {
        screen = startMain();
        screen.findViewById(R.id.main_service).performClick();
        waitFor(() -> true);
        tab = fragment(screen.getSupportFragmentManager(), NewServiceFragment.class).getView();
    }

    private FragmentPagerAdapter pages() {
        return (FragmentPagerAdapter) ((ViewPager) tab.findViewById(R.id.id_viewpager)).getAdapter();
    }

    /** Taps the page's tab and returns the page's view. */
    private View page(int position) {
        ((ViewGroup) ((ViewGroup) tab.findViewById(R.id.indicator)).getChildAt(0)).getChildAt(position).performClick();
        waitFor(() -> true);
        return pages().getItem(position).getView();
    }

    @Test
    public void showsOnePagePerServiceEntryAndCalls() throws Exception {
        openServiceTab();
        // Position 2 of the main pager is the service tab.
        assertEquals(2, ((ViewPager) screen.findViewById(R.id.viewPager)).getCurrentItem());
        // Three entries give three pages in stored order: the banner form, the form, and the
        // construction web page.
        assertEquals(3, pages().getCount());
        assertTrue(pages().getItem(0) instanceof WZPFreeDesignForServiceFragment);
        assertTrue(pages().getItem(1) instanceof NewFreeDesignForServiceFragment);
        assertTrue(pages().getItem(2) instanceof ServiceConstructionFragment);
        // The indicator's first child holds one tab view per entry.
        ViewGroup strip = (ViewGroup) ((ViewGroup) tab.findViewById(R.id.indicator)).getChildAt(0);
        assertEquals("施工服务", ((TextView) strip.getChildAt(2)).getText().toString());
        page(2);
        assertEquals(2, ((ViewPager) tab.findViewById(R.id.id_viewpager)).getCurrentItem());

        tab.findViewById(R.id.iv_phone).performClick();
        Intent dial = shadowOf(app).getNextStartedActivity();
        // ACTION_DIAL only fills in the number in the dialer; it does not place the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-8866", dial.getDataString());
    }

    @Test
    public void noEntriesShowRefreshThatLoadsThem() throws Exception {
        // An empty entry list is stored, so the tab opens without any pages.
        AppInfoSPUtil.saveServiceInfo(app, new ArrayList<>());
        openServiceTab();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.tv_rerfesh).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.id_viewpager).getVisibility());
        // The refresh fetches the entries from the server and then shows the pager in place of
        // itself.
        tab.findViewById(R.id.tv_rerfesh).performClick();
        waitFor(() -> pages() != null);
        assertEquals(3, pages().getCount());
        assertEquals(View.GONE, tab.findViewById(R.id.tv_rerfesh).getVisibility());
    }

    @Test
    public void webPageLoadsItsUrlAndOpensLinksInServiceWebScreen() throws Exception {
        openServiceTab();
        WebView web = page(2).findViewById(R.id.myWebView);
        assertEquals(RunTimeConstant.HOST + "h5/construction", shadowOf(web).getLastLoadedUrl());
        // The bridge is registered as "wjkjNative", and bridge() looks it up under that same name.
        assertTrue(shadowOf(web).getJavascriptInterface("wjkjNative") instanceof JavascriptBridge);
        // A link on the server's host opens a new web screen with the url extra and isFirstWebView
        // set to true. A tel: link goes to the dialer, and any other host goes to ACTION_VIEW.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, RunTimeConstant.HOST + "h5/detail");
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(RunTimeConstant.HOST + "h5/detail", detail.getStringExtra("url"));
        assertTrue(detail.getBooleanExtra("isFirstWebView", false));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:4008008866");
        assertEquals("tel:4008008866", shadowOf(app).getNextStartedActivity().getDataString());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://other.example/a");
        assertEquals(Intent.ACTION_VIEW, shadowOf(screen).getNextStartedActivity().getAction());

        // The web screen uploads a picked image, or none.
        Activity first = open(detail, ServiceWebViewActivity.class);
        WebView firstWeb = first.findViewById(R.id.myWebView);
        // A one-element array lets the lambda store the URIs that the callback receives.
        Uri[][] given = new Uri[1][];
        Uri image = Uri.parse("content://media/external/images/1");
        shadowOf(firstWeb).getWebChromeClient().onShowFileChooser(firstWeb, uris -> given[0] = uris, null);
        Intent chooser = shadowOf(first).getNextStartedActivity();
        assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        shadowOf(first).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(image));
        assertArrayEquals(new Uri[]{image}, given[0]);
        shadowOf(firstWeb).getWebChromeClient().onShowFileChooser(firstWeb, uris -> given[0] = uris, null);
        shadowOf(first).receiveResult(shadowOf(first).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        // A cancelled pick hands the callback an empty array rather than null.
        assertEquals(0, given[0].length);

        // The page's JS opens a page through the bridge (the first web screen closes), then "back to app"; a
        // message that is no JSON does nothing. The web screen calls the service number.
        bridge(first).jumpTo("{\"wjapp_open_urlstring\":");
        assertFalse(first.isFinishing());
        bridge(first).jumpTo("{\"wjapp_open_urlstring\":\"" + RunTimeConstant.HOST + "h5/product\"}");
        // A valid wjapp_open_urlstring closes this screen and starts a new one with the given url.
        assertTrue(first.isFinishing());
        Intent opened = shadowOf(first).getNextStartedActivity();
        assertEquals(RunTimeConstant.HOST + "h5/product", opened.getStringExtra("url"));
        Activity second = open(opened, ServiceWebViewActivity.class);
        WebView secondWeb = second.findViewById(R.id.myWebView);
        assertEquals(RunTimeConstant.HOST + "h5/product", shadowOf(secondWeb).getLastLoadedUrl());
        // A same-host link on the second screen opens a third one.
        shadowOf(secondWeb).getWebViewClient().shouldOverrideUrlLoading(secondWeb, RunTimeConstant.HOST + "h5/item");
        Activity third = open(shadowOf(second).getNextStartedActivity(), ServiceWebViewActivity.class);
        // A link to another site opens in the browser, not in a web screen with the bridge.
        shadowOf(secondWeb).getWebViewClient().shouldOverrideUrlLoading(secondWeb, "http://other.example/a");
        Intent browser = shadowOf(second).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://other.example/a", browser.getDataString());
        third.findViewById(R.id.head_right_img1).performClick();
        assertEquals("tel:400-800-8866", shadowOf(app).getNextStartedActivity().getDataString());
        // wjapp_backapp closes both web screens still open, and the main screen stays.
        bridge(third).jumpTo("{\"wjapp_backapp\":\"1\"}");
        waitFor(() -> third.isFinishing() && second.isFinishing());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void tabsShowForSeveralEntriesAndStayOnePerEntryWhenTheViewIsRebuilt() throws Exception {
        List<ServiceInfo> entries = AppInfoSPUtil.getServiceInfo(app);
        // Moving the second entry to the front changes the stored order. The test expects the top
        // tab strip to show for these entries.
        entries.add(0, entries.remove(1));
        AppInfoSPUtil.saveServiceInfo(app, entries);
        openServiceTab();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.id_tab_top).getVisibility());
        FragmentManager manager = screen.getSupportFragmentManager();
        NewServiceFragment service = fragment(manager, NewServiceFragment.class);
        manager.beginTransaction().detach(service).commitNow();
        // Detaching and reattaching rebuilds the fragment's view. The pager must still hold 3
        // pages, not duplicates.
        manager.beginTransaction().attach(service).commitNow();
        tab = service.getView();
        assertEquals(3, pages().getCount());
    }

    @Test
    public void formPageLeftBeforeTheServiceNumberCameStaysQuiet() throws Exception {
        // With no stored service number, the form asks the server for one.
        AppInfoSPUtil.saveFreeServiceInfo(app, null);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NewFreeDesignForServiceFragment form = new NewFreeDesignForServiceFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, form).commitNow();
        // The form is removed before its reply arrives. finishRequests then delivers the reply,
        // which must be handled without throwing, and the info is still saved.
        host.getSupportFragmentManager().beginTransaction().remove(form).commitNow();
        finishRequests();
        assertNotNull(AppInfoSPUtil.getFreeServiceInfo(app));
    }

    private static JavascriptBridge bridge(Activity webScreen) {
        return (JavascriptBridge) shadowOf((WebView) webScreen.findViewById(R.id.myWebView)).getJavascriptInterface("wjkjNative");
    }

    @Test
    public void formPageChecksInOrderAndSendsWithTheCityPickedAfterAnUnknownOne() throws Exception {
        LocationBean location = new LocationBean();
        location.setProvince("西藏自治区");
        location.setCity("拉萨市");
        location.setCityCode("100");
        // The stored location is Lhasa with city code 100. The form shows it with the trailing 市
        // dropped.
        new LocationSPUtil(app).putData(location);
        openServiceTab();
        View form = page(1);
        EditText name = form.findViewById(R.id.et_name);
        EditText phone = form.findViewById(R.id.et_phone1);
        View submit = form.findViewById(R.id.tv_submit_apply);
        assertEquals("西藏自治区 拉萨", text(form, R.id.tv_location));
        // The policy box starts checked, so this click unchecks it. The checks then run in order:
        // policy, phone, name, and finally city support.
        form.findViewById(R.id.iv_policy_check).performClick();
        submit.performClick();
        assertEquals("您需要先同意《用户协议》才能预约", toast());
        form.findViewById(R.id.iv_policy_check).performClick();
        submit.performClick();
        assertEquals("请输入正确的手机号", toast());
        phone.setText("13911110003");
        submit.performClick();
        assertEquals("请输入您的姓名", toast());
        name.setText("王五");
        submit.performClick();
        // City code 100 is refused by the server, so the form asks the user to pick a city by
        // hand.
        waitFor(() -> "暂不支持该城市，请手动选择".equals(toast()));

        form.findViewById(R.id.tv_location).performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        // The main screen is paused and stopped around the picker, as it would be while another
        // screen covers it.
        main.pause().stop();
        // Picks the first city of the first province in the started picker.
        Intent picked = pickCity(started, 0, 0);
        shadowOf(screen).receiveResult(started, Activity.RESULT_OK, picked);
        main.restart().resume();
        // Clears the started activities, so the wait below only sees the success screen.
        shadowOf(screen).clearNextStartedActivities();
        submit.performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Map<String, String> sent = application("13911110003");
        // The picked city's code is sent instead of the stored 100, and the form marks the source
        // as the service page.
        assertEquals("101", sent.get("city"));
        assertEquals("服务页", sent.get("des"));
        assertEquals("提交成功，设计师会尽快与您联系",
                shadowOf(screen).getNextStartedActivity().getStringExtra("description"));
    }

    @Test
    public void bannerFormPageChecksPhoneThenNameAndSendsWithoutCity() throws Exception {
        openServiceTab();
        View form = page(0);
        EditText phone = form.findViewById(R.id.et_phone);
        // The banner form checks the phone number before the name.
        form.findViewById(R.id.btn_apply).performClick();
        assertEquals("请输入正确的手机号", toast());
        phone.setText("13911110004");
        form.findViewById(R.id.btn_apply).performClick();
        assertEquals("请输入您的姓名", toast());
        ((EditText) form.findViewById(R.id.et_name)).setText("赵六");
        form.findViewById(R.id.btn_apply).performClick();
        waitFor(() -> "提交成功，设计师会尽快与您联系".equals(toast()));
        assertEquals("服务页", application("13911110004").get("des"));
        // This form sends no city field.
        assertNull(application("13911110004").get("city"));
    }
}
