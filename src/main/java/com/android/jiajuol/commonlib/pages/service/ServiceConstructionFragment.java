/*
 * Shows one service entry as a web page. It reads the ServiceInfo passed in its arguments under
 * "serviceInfoBean" and loads that entry's H5 URL into a WebView with JavaScript on and a
 * JavascriptBridge exposed as "wjkjNative". Every link the page follows is handed off: tel: links
 * dial, http links to another host open in an external viewer, and all others open in
 * ServiceWebViewActivity. A load error hides the WebView and shows a refresh label that reloads
 * the URL, a progress bar tracks loading, and visibility changes report page start and end to the
 * analytics agent.
 */
package com.android.jiajuol.commonlib.pages.service;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.jiajuol.commonlib.BaseFragment;
import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.biz.dtos.ServiceInfo;
import com.android.jiajuol.commonlib.pages.views.MyWebView;
import com.android.jiajuol.commonlib.util.AppUtil;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.jiajuol.analyticslib.bean.AnalyEventMap;

/**
 * 首页服务-网页内容
 */
public class ServiceConstructionFragment extends BaseFragment {
    final private static String TAG = ServiceConstructionFragment.class.getSimpleName();

    private View rootView;
    private MyWebView webView;
    private ProgressBar progressBar;
    private TextView tv_rerfesh;
    /**
     * Set by onReceivedError and cleared in onPageStarted; onPageFinished reads it to decide
     * whether to reveal the WebView.
     */
    private boolean isLoadError;

    private ServiceInfo serviceInfo;

    //是否对用户可见
    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResume) {
        // Becoming visible starts analytics page timing; becoming hidden ends it under
        // "main_tab_service", adding the page URL when serviceInfo is known.
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResume);
        if (isVisibleToUser) {
            AnalyzeAgent.getInstance().onPageStart();
        } else {
            AnalyEventMap params = new AnalyEventMap();

            if (null != serviceInfo) {
                params.put("url", serviceInfo.getH5url());
            }
            AnalyzeAgent.getInstance().onPageEnd("main_tab_service",params);
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_service_construction, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initParams must run first, because initViews returns early when serviceInfo is null.
        initParams();
        initViews(view);
    }

    private void initParams() {
        Bundle bundle = getArguments();
        // Requires arguments holding a ServiceInfo under "serviceInfoBean", as NewServiceFragment
        // sets for this page.
        serviceInfo = (ServiceInfo) bundle.getSerializable("serviceInfoBean");
    }

    private void initViews(View view) {
        // Without serviceInfo nothing is bound, so progressBar, webView and tv_rerfesh stay null.
        if (null == view || null == serviceInfo) {
            return;
        }

        progressBar = (ProgressBar) view.findViewById(R.id.myProgressBar);
        webView = (MyWebView) view.findViewById(R.id.myWebView);
        webView.setHorizontalScroll(true);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);//设置可以访问文件
        webSettings.setDefaultTextEncodingName("utf-8");

        //setAppCache
        webSettings.setAppCacheEnabled(false);
        //setCache
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //setFont
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        //setWideViewPort
        webSettings.setUseWideViewPort(true);
        // Together with the wide viewport, fits the page's width to the screen when it first
        // loads.
        webSettings.setLoadWithOverviewMode(true);
        //setZoom
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);

        JavascriptBridge jsInterface = new JavascriptBridge(getActivity());
        // Pages loaded in this WebView can call the bridge's exposed methods through the
        // JavaScript name "wjkjNative".
        webView.addJavascriptInterface(jsInterface, "wjkjNative");
        webView.setWebViewClient(new WebViewClientCustom());
        //设置webChromeClient
        webView.setWebChromeClient(new MyWebChromeClient());
        // First load; the refresh label below repeats this same call.
        webView.loadUrl(serviceInfo.getH5url());

        tv_rerfesh = (TextView) view.findViewById(R.id.tv_rerfesh);
        tv_rerfesh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                webView.loadUrl(serviceInfo.getH5url());
            }
        });
    }

    //跳转到二级网页
    private void goDetailWebView(String detailUrl) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), ServiceWebViewActivity.class);
        intent.putExtra("url", detailUrl);
        // ServiceWebViewActivity receives the URL to open and an isFirstWebView flag set to true.
        intent.putExtra("isFirstWebView", true);
        startActivity(intent);
    }

    /**
     * 自定义WebChromeClient客户端
     */
    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden; below that it is shown if hidden and set to the current
            // percentage, for example 40.
            if (newProgress == 100) {
                progressBar.setVisibility(View.INVISIBLE);
            } else {
                if (View.VISIBLE != progressBar.getVisibility()) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }

            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * 自定义WebViewClient客户端
     */
    private class WebViewClientCustom extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view,
                                                String url) {
            // Returning true for every URL means no followed link navigates inside this WebView.
            // For example, "tel:123" dials "123", an http link to another host opens with
            // ACTION_VIEW, and a same-host or non-http link goes to goDetailWebView.
            if (url.startsWith("tel:")) {
                AppUtil.dialPhoneNumber(getContext(), url.replace("tel:", ""));
            } else if (url.startsWith("http") && !TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(serviceInfo.getH5url()).getHost())) {
                // 其他网站的链接交给浏览器打开，不进带 wjkjNative 的页面
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } else {
                goDetailWebView(url);
            }
            return true;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Passes every request through unchanged to the default handling.
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Sets a global isapp=1 in the page's JavaScript at each page start, and resets the
            // error flag for the new load.
            webView.loadUrl("javascript:isapp=1");
            isLoadError = false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Only a load without a reported error reveals the WebView and hides the refresh
            // label; the progress bar is hidden either way.
            if (!isLoadError) {
                webView.setVisibility(View.VISIBLE);
                tv_rerfesh.setVisibility(View.GONE);

            }
            //加载完毕，取消bar
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Marks the load as failed, so the onPageFinished that follows leaves the WebView
            // hidden and the refresh label showing.
            isLoadError = true;
            webView.setVisibility(View.INVISIBLE);
            tv_rerfesh.setVisibility(View.VISIBLE);
        }
    }

}
