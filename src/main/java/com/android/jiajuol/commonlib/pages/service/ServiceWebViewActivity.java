/*
 * Shows the URL passed in the launching intent inside a web view, with a header whose back button
 * closes the page and whose phone button dials the app's service number. Links the page follows
 * are intercepted: tel links dial, http links to another host open in an outside viewer, and other
 * links that differ from lastUrl open a new instance of this activity, so each instance stays on
 * its own URL. Load progress drives the progress bar, and load errors swap the web view for a
 * tap-to-reload text. File-chooser requests from the page open a system image picker, and its
 * result goes back through whichever callback was stored.
 */
package com.android.jiajuol.commonlib.pages.service;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.jiajuol.commonlib.BaseActivity;
import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.pages.views.HeadView;
import com.android.jiajuol.commonlib.pages.views.MyWebView;
import com.android.jiajuol.commonlib.util.AppInfoSPUtil;
import com.android.jiajuol.commonlib.util.AppUtil;
import com.android.jiajuol.commonlib.util.JLog;
import com.android.jiajuol.commonlib.util.RunTimeConstant;
import com.android.jiajuol.commonlib.util.UmengEventUtil;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.jiajuol.analyticslib.bean.AnalyEventMap;

public class ServiceWebViewActivity extends BaseActivity{
    private MyWebView webView;
    private HeadView headView;
    private ProgressBar bar;
    private boolean isLoadError;
    private TextView tv_rerfesh;

    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mValueCallback;
    /**
     * Request code for the image picker; onActivityResult only handles results that carry it.
     */
    private static int FILECHOOSER_RESULTCODE = 1;
    private int selectImgMax = 1;
    /**
     * Read from the intent and handed to the JavascriptBridge created in initWebSetting.
     */
    private boolean isFirstWebView;
    /**
     * Starts empty and is replaced in initParams. It is then used for reloads, for the host
     * comparison in link handling and for the analytics URL; the shown code never changes it after
     * that.
     */
    private String lastUrl = "";

    @Override
    protected String getPageId() {
        return "webview_detail";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_web_view);
        setStatusBar(RunTimeConstant.HEADBGCOLOR);
        initParams();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyzeAgent.getInstance().onPageStart();
    }

    @Override
    protected void onPause() {
        // The page-end event carries the loaded URL and is reported before the superclass pause
        // runs.
        AnalyEventMap eventMap = new AnalyEventMap();
        eventMap.put("url",lastUrl);
        AnalyzeAgent.getInstance().onPageEnd(getPageId(),eventMap);
        super.onPause();
    }

    /**
     * Must run before initViews, which loads lastUrl and builds the bridge from isFirstWebView. It
     * expects the intent to carry extras; isFirstWebView is false when absent.
     */
    private void initParams() {
        Bundle bundle = this.getIntent().getExtras();
        lastUrl = bundle.getString("url");
        JLog.e(TAG, "url:" + lastUrl);
        isFirstWebView = bundle.getBoolean("isFirstWebView", false);
    }

    private void initViews() {
        // The header is set up first because the chrome client's title callback writes into
        // headView.
        initHead();
        bar = (ProgressBar) findViewById(R.id.myProgressBar);
        webView = (MyWebView) findViewById(R.id.myWebView);
        tv_rerfesh = (TextView) findViewById(R.id.tv_rerfesh);
        tv_rerfesh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads the URL this activity was opened with, not whatever URL the web view is
                // showing now.
                webView.loadUrl(lastUrl);
            }
        });
        initWebSetting();
        webView.loadUrl(lastUrl);
    }

    /**
     * Caching is off, so each load goes to the network. The bridge is exposed to page script under
     * the name wjkjNative, and both clients are set here, before initViews calls loadUrl.
     */
    private void initWebSetting() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setAppCacheEnabled(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webView.addJavascriptInterface(new JavascriptBridge(this, isFirstWebView), "wjkjNative");
        webView.setWebViewClient(new WebViewClientCustom());
        webView.setWebChromeClient(new MyWebChromeClient());
    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            JLog.d("ANDROID_LAB", "TITLE=" + title);
            headView.setTitle(title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar becomes INVISIBLE and keeps its layout space. Any other value, for
            // example 40, makes it visible and sets its progress to 40.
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

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String AcceptType, String capture) {
            openFileChooser(uploadMsg);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String AcceptType) {
            openFileChooser(uploadMsg);
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback) {
            mUploadMessage = valueCallback;
            selectImgMax = 1;
            goToPhotos(selectImgMax);
        }

        /**
         * Returning true tells the web view that this code will call valueCallback. selectImgMax
         * keeps any value above 1 and otherwise becomes 1.
         */
        @SuppressLint("NewApi")
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
            mValueCallback = valueCallback;
            selectImgMax = selectImgMax > 1 ? selectImgMax : 1;
            goToPhotos(selectImgMax);
            return true;
        }
    }

    private void goToPhotos(int mode) {
        // Opens a chooser limited to openable image content; the pick comes back through
        // onActivityResult under FILECHOOSER_RESULTCODE.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored, and the superclass is not called.
        if (requestCode == FILECHOOSER_RESULTCODE) uploadImgFromSysPhotos(resultCode, data);
    }

    /**
     * The single-Uri callback is checked first. A cancel or a missing intent gives it null and
     * gives the array callback an empty array. For example, a cancelled pick leaves uris[0] null,
     * so new Uri[]{} is sent. Each callback is cleared after use so that a later result is not
     * delivered to it again.
     */
    private void uploadImgFromSysPhotos(int resultCode, Intent data) {
        if (null != mUploadMessage) {
            Uri result = data == null || resultCode != RESULT_OK ? null
                    : data.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;

        } else if (null != mValueCallback) {
            Uri uris[] = new Uri[]{(data == null || resultCode != RESULT_OK) ? null : data.getData()};
            if (null != uris[0]) {
                mValueCallback.onReceiveValue(uris);
            } else {
                mValueCallback.onReceiveValue(new Uri[]{});
            }
            mValueCallback = null;
        }
    }

    private class WebViewClientCustom extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("tel:")) {
                AppUtil.dialPhoneNumber(getApplicationContext(), url.replace("tel:", ""));
            } else if (url.startsWith("http") && !TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(lastUrl).getHost())) {
                // 其他网站的链接交给浏览器打开，不进带 wjkjNative 的页面
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } else if(!url.equals(lastUrl)){
                // The new instance only receives url, so its isFirstWebView is false.
                Intent intent = new Intent(ServiceWebViewActivity.this, ServiceWebViewActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The flag is reset on each page start so that an earlier error doesn't keep the page
            // hidden; the script line then sets isapp=1 in the page.
            isLoadError = false;
            //此行代码不可删除。
            webView.loadUrl("javascript:isapp=1");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The web view is only revealed when no error was reported since the page started. The
            // bar is GONE either way.
            if (!isLoadError) {
                webView.setVisibility(View.VISIBLE);
                tv_rerfesh.setVisibility(View.GONE);
            }
            bar.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Both error overloads do the same thing. The flag they set stops onPageFinished from
            // showing the web view again, so the refresh text stays visible.
            super.onReceivedError(view, errorCode, description, failingUrl);
            isLoadError = true;
            webView.setVisibility(View.INVISIBLE);
            tv_rerfesh.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            isLoadError = true;
            webView.setVisibility(View.INVISIBLE);
            tv_rerfesh.setVisibility(View.VISIBLE);
        }
    }

    private void initHead() {
        JLog.v(TAG, "initHead");
        headView = (HeadView) findViewById(R.id.head_view);

        headView.setBackgroundResource(RunTimeConstant.HEADBGCOLOR);
        headView.setTitleColor(RunTimeConstant.HEADTEXTCOLOR);
        int leftRes = R.drawable.back_white;
        // The back icon is gray only when APP_NAME is zxtk and white otherwise.
        if (RunTimeConstant.APP_NAME.equals("zxtk")) {
            leftRes = R.drawable.back_gray;
        }
        headView.setLeftBtn(leftRes, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headView.setRightOneBtn(R.drawable.phone, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                // The phone button sends two analytics events and then dials the tel value from
                // the stored app info.
                AnalyEventMap map = new AnalyEventMap();
                map.put("type", "service");
                AnalyzeAgent.getInstance().onCustomEvent("service_call_phone", getPageId(), map);
                UmengEventUtil.onEvent(ServiceWebViewActivity.this, "Z0301");
                AppUtil.dialPhoneNumber(getApplicationContext(), AppInfoSPUtil.getAppInfo(ServiceWebViewActivity.this).getApp_tel());
            }
        });
    }

    public String getWebViewUrl() {
        // Returns an empty string if called before initViews has assigned webView.
        if (webView != null)
            return webView.getUrl();
        else
            return "";
    }
}
