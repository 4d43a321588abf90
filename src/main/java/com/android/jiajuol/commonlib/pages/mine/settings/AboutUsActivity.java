/*
 * Shows a bundled HTML about page in a WebView under a header bar, and reports page start and end
 * to the analytics agent on resume and pause. onCreate sets the layout and status bar, then
 * initViews builds the header, configures the WebView and loads one of two asset pages chosen by
 * RunTimeConstant.isZyb. When a page finishes loading, the custom client calls the page's
 * writeAppVersion script with the display name and version. A quick double tap on an invisible
 * right header button opens a dialog listing channel, version, platform keys and the base URL.
 */
package com.android.jiajuol.commonlib.pages.mine.settings;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.jiajuol.commonlib.BaseActivity;
import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.pages.views.HeadView;
import com.android.jiajuol.commonlib.util.AlertDialogUtil;
import com.android.jiajuol.commonlib.util.ChannelUtil;
import com.android.jiajuol.commonlib.util.JLog;
import com.android.jiajuol.commonlib.util.RunTimeConstant;
import com.android.jiajuol.commonlib.util.UmengEventUtil;
import com.jiajuol.analyticslib.AnalyzeAgent;

public class AboutUsActivity extends BaseActivity {

    private HeadView mHeadView;
    private WebView webview_about_us;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        setStatusBar(RunTimeConstant.HEADBGCOLOR);
        initViews();
    }

    @Override
    protected String getPageId() {
        return "setting_about";
    }

    /**
     * Records the PERSONAL_SETTING_ABOUTUS event before launching, so only entries through this
     * helper are counted.
     */
    public static void startActivity(Activity activity) {
        UmengEventUtil.onEvent(activity, "PERSONAL_SETTING_ABOUTUS");
        Intent intent = new Intent(activity, AboutUsActivity.class);
        activity.startActivity(intent);
    }

    /***
     * 初始化head
     */
    private void initHead() {
        JLog.v(TAG, "initHead");
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setBackgroundResource(RunTimeConstant.HEADBGCOLOR);
        mHeadView.setTitleColor(RunTimeConstant.HEADTEXTCOLOR);
        mHeadView.setTitle(getString(R.string.about_us));

        // The back icon defaults to white; only the zxtk app name switches it to gray.
        int icon = R.drawable.back_white;
        if (RunTimeConstant.APP_NAME.equals("zxtk")) {
            icon = R.drawable.back_gray;
        }
        mHeadView.setLeftBtn(icon, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mHeadView.setRightTwoBtnGone();
        // a double tap on the hidden right button shows the app info
        final long[] lastTime = {0};
        mHeadView.setRightOneBtn(R.drawable.transparent, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                long currentTimeMills = System.currentTimeMillis();
                // Taps under 400 ms apart open the dialog, e.g. taps at 1000 and 1300 ms differ by
                // 300 and trigger it; the time is stored after every tap, so a third quick tap
                // triggers it again.
                if (currentTimeMills - lastTime[0] < 400) {
                    showAppInfo();
                }

                lastTime[0] = currentTimeMills;
            }
        });
    }

    /***
     * 显示App信息
     */
    private void showAppInfo() {
        String appInfo = "[是否DEBUG包？: false]" +
                "\n[Channel: " + ChannelUtil.getChannel(this) + "]" +
                "\n[Version: " + RunTimeConstant.V + "]" +
                "\n[WECHAT_APP_ID: " + RunTimeConstant.WECHAT_APP_ID + "]" +
                "\n[QQ_APP_ID : " + RunTimeConstant.QQ_APP_ID + "]" +
                "\n[SINA_APP_KEY : " + RunTimeConstant.SINA_APP_KEY + "]" +
                "\n[UMENG_APPID : " + RunTimeConstant.UMENG_APPID + "]" +
                "\n[BaseURL : " + RunTimeConstant.HOST + "app/index.php" + "]";

        // Both button callbacks are empty, so neither button does anything beyond what
        // AlertDialogUtil does itself.
        AlertDialogUtil.showLoadingDialog(this, "App Info", appInfo, new AlertDialogUtil.OnClickListener() {
            @Override
            public void onLeftButtonClickListener() {

            }

            @Override
            public void onRightButtonClickListener() {

            }
        });
    }

    private void initViews() {
        initHead();
        webview_about_us = (WebView) findViewById(R.id.webview_about_us);
        // Settings and the client are applied before loadUrl so JavaScript is on and the
        // onPageFinished hook is in place for the first page.
        initWebviewSettings();

        if(!RunTimeConstant.isZyb){
            webview_about_us.loadUrl("file:///android_asset/aboutus.html");
        }else {
            webview_about_us.loadUrl("file:///android_asset/aboutus_zyb.html");
        }

    }

    private void initWebviewSettings() {
        WebSettings webSettings = webview_about_us.getSettings();
        // JavaScript must be enabled for the javascript: call that onPageFinished makes into the
        // page.
        webSettings.setJavaScriptEnabled(true);
        webview_about_us.setWebViewClient(new WebViewClientCustom());

    }

    private class WebViewClientCustom extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Runs after every finished page, including pages reached through links, passing
            // APP_SHOW_NAME and V joined by one space inside single quotes.
            view.loadUrl("javascript:writeAppVersion('" + RunTimeConstant.APP_SHOW_NAME + " " +  RunTimeConstant.V  + "')");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads every link in this same WebView and returns true so the system does not hand
            // the URL to another app.
            view.loadUrl(url);
            return true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyzeAgent.getInstance().onPageStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the page timing opened by onPageStart in onResume, reported under the page id
        // setting_about.
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), null);
    }
}
