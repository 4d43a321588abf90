/*
 * Shows a page from a URL and title passed in the Intent extras, inside a WebView with JavaScript
 * on and a native bridge object exposed as wjkjNative. WebViewClientCustom sorts every navigation
 * three ways: tel: links go to the dialer, http(s) links to another host go to an external viewer,
 * and the rest stay in the WebView. For links that stay, it closes the current analytics page
 * record and starts a new one for the new URL. MyWebChromeClient drives the progress bar. The left
 * header button steps back through WebView history before finishing, while the right one finishes
 * at once.
 */
package com.android.jiajuol.commonlib.pages.decorationsubject;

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

public class InsertAdWebViewActivity extends BaseActivity{

    private ProgressBar bar;
    private MyWebView webView;
    private String url;
    private String title;
    /**
     * Holds the URL of the page being reported. onResume sets it to the starting url, and
     * in-WebView navigations overwrite it.
     */
    private AnalyEventMap pageTurnData = new AnalyEventMap();

    @Override
    protected String getPageId() {
        return "webview_detail";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        setStatusBar(RunTimeConstant.HEADBGCOLOR);
        initParams();
        initViews();
    }

    /**
     * getExtras() must not be null here, so the launching Intent has to carry extras. A missing
     * "url" or "title" is simply null.
     */
    private void initParams() {
        Bundle bundle = getIntent().getExtras();
        url = bundle.getString("url");
        title = bundle.getString("title");
    }

    private void initViews() {
        initHead();
        bar = (ProgressBar) findViewById(R.id.myProgressBar);
        webView = (MyWebView) findViewById(R.id.myWebView);
        initWebSetting();
        webView.loadUrl(url);
    }


    private void initHead(){
        JLog.v(TAG, "initHead");
        View mHeadView = findViewById(R.id.head_view);
        mHeadView.setBackgroundResource(RunTimeConstant.HEADBGCOLOR);
        ImageView mHeadActionLeft = (ImageView) findViewById(R.id.head_left_img);
        mHeadActionLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipToMain();
            }
        });
        TextView mHeadActionRight = (TextView) findViewById(R.id.head_right_text);
        mHeadActionRight.setTextColor(getResources().getColor(RunTimeConstant.HEADTEXTCOLOR));
        mHeadActionRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        // With no title passed, the title view keeps whatever text the layout gives it.
        if(!TextUtils.isEmpty(title)){
            tvTitle.setText(title);
        }
    }

    /**
     * Acts like a back key for the web content: it goes back one history entry while one exists.
     * Otherwise it blanks the page and closes the activity.
     */
    private void skipToMain(){
        if(webView.canGoBack()){
            this.webView.goBack();
        }else{
            this.webView.loadUrl("about:blank");
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where the activity is destroyed before initViews assigned
        // webView.
        if(this.webView!=null)
            this.webView.loadUrl("about:blank");
    }

    private void initWebSetting(){
        WebSettings settings = this.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setDefaultTextEncodingName("utf-8");  //设置字符集
        settings.setAppCacheEnabled(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);   //设置缓存
        settings.setTextSize(WebSettings.TextSize.NORMAL);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        //关闭缩放
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(true);
        // Pages loaded here can call the JavascriptBridge methods through the global name
        // wjkjNative. That is why the client below sends foreign hosts out of the WebView.
        webView.addJavascriptInterface(new JavascriptBridge(this), "wjkjNative");
        this.webView.setWebViewClient(new WebViewClientCustom());
        this.webView.setWebChromeClient(new MyWebChromeClient());
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyzeAgent.getInstance().onPageStart();
        pageTurnData.put("url",url);
    }

    @Override
    protected void onPause() {
        // The page is reloaded before the pause is reported, then the current page record is
        // closed.
        webView.reload();
        super.onPause();
        AnalyzeAgent.getInstance().onPageEnd(getPageId(),pageTurnData);
    }

    private class WebViewClientCustom extends WebViewClient{

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // contains is used, so "tel:" anywhere in the URL triggers dialing. The number is the
            // URL with every "tel:" removed: "tel:4001234" dials "4001234".
            if(url.contains("tel:")){
                AppUtil.dialPhoneNumber(getApplicationContext(),url.replace("tel:",""));
                return true;
            }else if(url.startsWith("http") && !TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(InsertAdWebViewActivity.this.url).getHost())){
                // 其他网站的页面交给浏览器打开，它的脚本拿不到 wjkjNative
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }else {
                boolean flagged = false;
                if (url.contains("jm8")) {
                    if (!url.contains("flash=yes")) {
                        url = url + (url.contains("?") ? "&" : "?") + "flash=yes";
                        view.loadUrl(url);
                        flagged = true;
                    }
                }
                // Closes the record for the page being left before the new URL is stored. The
                // stored URL includes any added flash parameter.
                AnalyzeAgent.getInstance().onPageEnd(getPageId(),pageTurnData);
                pageTurnData.put("url",url);
                // Returning true when the modified URL was loaded stops the WebView from also
                // loading the unmodified one.
                return flagged || super.shouldOverrideUrlLoading(view, url);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            bar.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The default handling cancels loading when a certificate error occurs.
            super.onReceivedSslError(view, handler, error);
        }
    }

    private class MyWebChromeClient extends WebChromeClient{
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 percent the bar becomes INVISIBLE, while onPageFinished sets it to GONE. Any
            // lower value makes it visible again and updates its progress.
            if (newProgress == 100){
                bar.setVisibility(View.INVISIBLE);
            }else {
                if (View.VISIBLE != bar.getVisibility()){
                    bar.setVisibility(View.VISIBLE);
                }
                bar.setProgress(newProgress);
            }

            super.onProgressChanged(view, newProgress);
        }
    }

}
