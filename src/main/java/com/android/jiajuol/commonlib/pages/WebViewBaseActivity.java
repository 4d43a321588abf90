/*
 * Hosts a single in-app web page whose start URL comes from the launching Intent's extras. It
 * shows load progress in a top bar and exposes a JavascriptBridge to page scripts under the name
 * "wjkjNative". onCreate reads the extras before building the views and loading the URL.
 * WebViewClientCustom routes each clicked link: phone links dial, http links to another host open
 * outside, and the rest stay here and are tracked. pageTurnData holds the URL reported to
 * AnalyzeAgent on every page end, and subclasses supply goMain for leaving the screen.
 */
package com.android.jiajuol.commonlib.pages;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.jiajuol.commonlib.BaseActivity;
import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.pages.service.JavascriptBridge;
import com.android.jiajuol.commonlib.pages.views.MyWebView;
import com.android.jiajuol.commonlib.util.AppUtil;
import com.android.jiajuol.commonlib.util.JLog;
import com.android.jiajuol.commonlib.util.RunTimeConstant;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.jiajuol.analyticslib.bean.AnalyEventMap;

public abstract class WebViewBaseActivity extends BaseActivity {

    /**
     * Assigned in initViews; the header click handlers use it, so they rely on initViews having
     * run.
     */
    private MyWebView webView;
    private String title;
    /**
     * Start URL from the extras; its host is the reference that decides which links stay inside
     * this WebView.
     */
    private String url;
    private ProgressBar bar; //滚动条
    /**
     * One map reused for every analytics page end; its "url" entry is overwritten on each in-app
     * navigation, so each report carries the URL current at that moment.
     */
    private AnalyEventMap pageTurnData = new AnalyEventMap();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        this.setStatusBar(RunTimeConstant.HEADBGCOLOR);
        // initParams must come first because initViews calls loadUrl with the url field it fills.
        initParams();
        initViews();
    }

    @Override
    protected String getPageId() {
       return "webview_detail";
    }

    private void initParams() {
        // The launching Intent must carry extras; with none, getExtras returns null and reading
        // "url" throws.
        Bundle bundle = getIntent().getExtras();
        this.url = bundle.getString("url");
        this.title = bundle.getString("title");
    }

    private void initViews() {
        this.initHead();
        bar = (ProgressBar) findViewById(R.id.myProgressBar);
        webView = (MyWebView) findViewById(R.id.myWebView);
        initWebSetting();
        webView.loadUrl(url);
    }

    private void initHead() {
        JLog.v(TAG, "initHead");
        findViewById(R.id.head_view).setBackgroundResource(RunTimeConstant.HEADBGCOLOR);
        ImageView leftImg = (ImageView) findViewById(R.id.head_left_img);
        leftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back image steps back through WebView history and only leaves the screen
                // once there is nothing to go back to.
                skipToMain();
            }
        });
        TextView rightText = (TextView) findViewById(R.id.head_right_text);
        rightText.setTextColor(getResources().getColor(RunTimeConstant.HEADTEXTCOLOR));
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The blank page replaces the current one before goMain runs, just as the
                // no-history case of skipToMain does.
                webView.loadUrl("about:blank");
                goMain();
            }
        });
    }

    private void skipToMain() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            webView.loadUrl("about:blank");
            goMain();
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initWebSetting() {
        WebSettings webSetting = webView.getSettings();
        // Scripts must be enabled for pages to reach the bridge registered below.
        webSetting.setJavaScriptEnabled(true);
        // 设置可以访问文件
        webSetting.setAllowFileAccess(true);
        webSetting.setDefaultTextEncodingName("utf-8");
        webSetting.setAppCacheEnabled(false);
        // With the app cache off and LOAD_NO_CACHE, every load goes to the network instead of
        // using cached copies.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setTextSize(WebSettings.TextSize.NORMAL);
        // Together with overview mode, the page is laid out at its own viewport width and then
        // zoomed out to fit the screen.
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        // 设置支持缩放
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        // Page scripts can call JavascriptBridge methods through the global object "wjkjNative".
        webView.addJavascriptInterface(new JavascriptBridge(this), "wjkjNative");
        webView.setWebViewClient(new WebViewClientCustom());
        webView.setWebChromeClient(new MyWebChromeClient());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opens the analytics page that onPause closes with onPageEnd.
        AnalyzeAgent.getInstance().onPageStart();
        pageTurnData.put("url", url);
    }

    @Override
    protected void onPause() {
        webView.reload();
        super.onPause();
        // Reports under the id "webview_detail" with the last URL stored in pageTurnData.
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), pageTurnData);
    }

    public abstract void goMain();

    /**
     * 顶部加载进度条
     */
    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden but keeps its space, while onPageFinished later collapses
            // it with GONE; below 100 it is shown again only if it is not already visible.
            if (newProgress == 100) {
                bar.setVisibility(View.INVISIBLE);
            } else {
                if (View.VISIBLE != bar.getVisibility()) {
                    bar.setVisibility(View.VISIBLE);
                }
                bar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    private class WebViewClientCustom extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // True tells the WebView not to load the URL itself.
            boolean result = false;
            // A URL containing "tel:" anywhere counts as a phone link; every "tel:" is removed to
            // get the number, e.g. "tel:10086" dials "10086".
            if (url.contains("tel:")) {
                String phoneNum = url.replace("tel:", "");
                AppUtil.dialPhoneNumber(getApplicationContext(), phoneNum);
                result = true;
            } else if (url.startsWith("http") && !TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(WebViewBaseActivity.this.url).getHost())) {
                // 其他网站的页面交给浏览器打开，它的脚本拿不到 wjkjNative
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                // Hosts are compared exactly, so with a start URL on a.com a link to m.a.com or
                // b.com leaves; TextUtils.equals counts two null hosts as equal.
                result = true;
            } else {
                // A URL containing "jm8" without "flash=yes" gets it appended and is loaded again,
                // e.g. ".../p?id=3" becomes ".../p?id=3&flash=yes" and ".../p" becomes
                // ".../p?flash=yes"; the contains check stops it being added twice.
                if (url.contains("jm8")) {
                    if (!url.contains("flash=yes")) {
                        url += (url.contains("?") ? "&" : "?") + "flash=yes";
                        view.loadUrl(url);
                        result = true;
                    }
                }
                // Closes the analytics page for the previous URL, then stores the new one for the
                // next report.
                AnalyzeAgent.getInstance().onPageEnd(getPageId(), pageTurnData);
                pageTurnData.put("url", url);
                // A rewritten URL already returned true; otherwise the default answer, false, lets
                // the WebView load it.
                result = result || super.shouldOverrideUrlLoading(view, url);
            }
            return result;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // GONE removes the bar from the layout once loading ends.
            bar.setVisibility(View.GONE);
        }
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Leaves SSL errors to the default handling, which cancels the load.
            super.onReceivedSslError(view, handler, error);
        }
    }
}
