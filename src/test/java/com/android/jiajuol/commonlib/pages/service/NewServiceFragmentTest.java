package com.android.jiajuol.commonlib.pages.service;

import android.app.Activity;
import android.content.Intent;
import android.decorate.jiajuol.com.pages.MainActivity;
import android.support.v4.app.Fragment;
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
import com.android.jiajuol.commonlib.pages.freeapply.NewFreeDesignForServiceFragment;
import com.android.jiajuol.commonlib.pages.freeapply.WZPFreeDesignForServiceFragment;
import com.android.jiajuol.commonlib.util.AppInfoSPUtil;
import com.android.jiajuol.commonlib.util.LocationSPUtil;
import com.android.jiajuol.commonlib.util.RunTimeConstant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Map;

import static com.android.jiajuol.commonlib.pages.freeapply.NewFreeDesignApplyActivityTest.application;
import static com.android.jiajuol.commonlib.pages.freeapply.NewFreeDesignApplyActivityTest.pickCity;
import static com.android.jiajuol.commonlib.pages.freeapply.NewFreeDesignApplyActivityTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NewServiceFragmentTest extends ServerTest {
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
    private MainActivity main;
    private View tab;

    /** The main screen on its service tab, as the footer's "服务" opens it. */
    private void openServiceTab() {
        main = controller.setup().get();
        main.findViewById(R.id.main_service).performClick();
        waitFor(() -> true);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof NewServiceFragment) {
                tab = f.getView();
            }
        }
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
    public void showsOnePagePerServiceEntryAndCalls() {
        openServiceTab();
        assertEquals(2, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals(3, pages().getCount());
        assertTrue(pages().getItem(0) instanceof WZPFreeDesignForServiceFragment);
        assertTrue(pages().getItem(1) instanceof NewFreeDesignForServiceFragment);
        assertTrue(pages().getItem(2) instanceof ServiceConstructionFragment);
        ViewGroup strip = (ViewGroup) ((ViewGroup) tab.findViewById(R.id.indicator)).getChildAt(0);
        assertEquals("施工服务", ((TextView) strip.getChildAt(2)).getText().toString());
        page(2);
        assertEquals(2, ((ViewPager) tab.findViewById(R.id.id_viewpager)).getCurrentItem());

        tab.findViewById(R.id.iv_phone).performClick();
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-8866", dial.getDataString());
    }

    @Test
    public void noEntriesShowRefreshThatLoadsThem() {
        AppInfoSPUtil.saveServiceInfo(app, new ArrayList<>());
        openServiceTab();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.tv_rerfesh).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.id_viewpager).getVisibility());
        tab.findViewById(R.id.tv_rerfesh).performClick();
        waitFor(() -> pages() != null);
        assertEquals(3, pages().getCount());
        assertEquals(View.GONE, tab.findViewById(R.id.tv_rerfesh).getVisibility());
    }

    @Test
    public void webPageLoadsItsUrlAndOpensLinksInServiceWebScreen() {
        openServiceTab();
        WebView web = page(2).findViewById(R.id.myWebView);
        assertEquals(RunTimeConstant.HOST + "h5/construction", shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getJavascriptInterface("wjkjNative") instanceof JavascriptInterface1);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, RunTimeConstant.HOST + "h5/detail");
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ServiceWebViewActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(RunTimeConstant.HOST + "h5/detail", detail.getStringExtra("url"));
        assertTrue(detail.getBooleanExtra("isFirstWebView", false));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:4008008866");
        assertEquals("tel:4008008866", shadowOf(app).getNextStartedActivity().getDataString());

        // The page's JS opens a page through the bridge (the first web screen closes), then "back to app".
        Activity first = Robolectric.buildActivity(ServiceWebViewActivity.class, detail).setup().get();
        bridge(first).jumpTo("{\"wjapp_open_urlstring\":\"" + RunTimeConstant.HOST + "h5/product\"}");
        assertTrue(first.isFinishing());
        Intent opened = shadowOf(first).getNextStartedActivity();
        assertEquals(RunTimeConstant.HOST + "h5/product", opened.getStringExtra("url"));
        Activity second = Robolectric.buildActivity(ServiceWebViewActivity.class, opened).setup().get();
        WebView secondWeb = second.findViewById(R.id.myWebView);
        assertEquals(RunTimeConstant.HOST + "h5/product", shadowOf(secondWeb).getLastLoadedUrl());
        shadowOf(secondWeb).getWebViewClient().shouldOverrideUrlLoading(secondWeb, RunTimeConstant.HOST + "h5/item");
        Activity third = Robolectric.buildActivity(ServiceWebViewActivity.class,
                shadowOf(second).getNextStartedActivity()).setup().get();
        bridge(third).jumpTo("{\"wjapp_backapp\":\"1\"}");
        waitFor(() -> third.isFinishing() && second.isFinishing());
        assertFalse(main.isFinishing());
    }

    private static JavascriptInterface1 bridge(Activity webScreen) {
        return (JavascriptInterface1) shadowOf((WebView) webScreen.findViewById(R.id.myWebView)).getJavascriptInterface("wjkjNative");
    }

    @Test
    public void formPageChecksInOrderAndSendsWithTheCityPickedAfterAnUnknownOne() {
        LocationBean location = new LocationBean();
        location.setProvince("西藏自治区");
        location.setCity("拉萨市");
        location.setCityCode("100");
        new LocationSPUtil(app).putData(location);
        openServiceTab();
        View form = page(1);
        EditText name = form.findViewById(R.id.et_name);
        EditText phone = form.findViewById(R.id.et_phone1);
        View submit = form.findViewById(R.id.tv_submit_apply);
        assertEquals("西藏自治区 拉萨", ((TextView) form.findViewById(R.id.tv_location)).getText().toString());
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
        waitFor(() -> "暂不支持该城市，请手动选择".equals(toast()));

        form.findViewById(R.id.tv_location).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        controller.pause().stop();
        Intent picked = pickCity(started, 0, 0);
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, picked);
        controller.restart().resume();
        shadowOf(main).clearNextStartedActivities();
        submit.performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Map<String, String> sent = application("13911110003");
        assertEquals("101", sent.get("city"));
        assertEquals("服务页", sent.get("des"));
        assertEquals("提交成功，设计师会尽快与您联系",
                shadowOf(main).getNextStartedActivity().getStringExtra("description"));
    }

    @Test
    public void bannerFormPageChecksPhoneThenNameAndSendsWithoutCity() {
        openServiceTab();
        View form = page(0);
        EditText phone = form.findViewById(R.id.et_phone);
        form.findViewById(R.id.btn_apply).performClick();
        assertEquals("请输入正确的手机号", toast());
        phone.setText("13911110004");
        form.findViewById(R.id.btn_apply).performClick();
        assertEquals("请输入您的姓名", toast());
        ((EditText) form.findViewById(R.id.et_name)).setText("赵六");
        form.findViewById(R.id.btn_apply).performClick();
        waitFor(() -> "提交成功，设计师会尽快与您联系".equals(toast()));
        assertEquals("服务页", application("13911110004").get("des"));
        assertNull(application("13911110004").get("city"));
    }
}
