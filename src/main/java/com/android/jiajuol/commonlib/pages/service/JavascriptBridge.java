/*
 * Provides methods a web page calls through the WebView's JavaScript interface, each taking a JSON
 * object as a string. logEvent reports each key as a click event. jumpTo opens a url in a new
 * ServiceWebViewActivity, or sends a back-to-app broadcast within the app, and may close the
 * hosting activity afterwards.
 */
package com.android.jiajuol.commonlib.pages.service;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.JavascriptInterface;

import com.android.jiajuol.commonlib.util.JsonConverter;
import com.android.jiajuol.commonlib.util.UmengEventUtil;

import java.util.Map;

public class JavascriptBridge {

    private Activity activity;

    /**
     * Set only by the second constructor; when true, jumpTo finishes the hosting activity after
     * opening a url.
     */
    private Boolean isFinishPage = false;


    public JavascriptBridge(Activity activity) {
        this.activity = activity;
    }

    //在二级网页允许关闭页面的构造函数
    public JavascriptBridge(Activity activity, Boolean isFinishPage) {
        this.activity = activity;
        this.isFinishPage = isFinishPage;
    }

    /**
     * 点击事件统计
     *
     * @param msg json
     */
    @JavascriptInterface
    public void logEvent(final String msg) {
        Map<String, Object> msgMaps = JsonConverter.parseObjectFromJsonString(msg, Map.class);
        if (msgMaps == null || msgMaps.isEmpty()) {
            return;
        }
        for (Map.Entry<String, Object> s : msgMaps.entrySet()) {
            // Only keys are used and values are ignored; for example, {"a":1,"b":2} logs events a
            // and b.
            String eventId = s.getKey().toString();
            UmengEventUtil.onEvent(activity, eventId);
        }
    }

    /**
     * 跳转方法类型
     *
     * @param msg eg: {"wjapp_open_urlstring":"http://m.example/m/productList?cate_id=2030&style_id=34&offset=0"}
     */
    @JavascriptInterface
    public void jumpTo(final String msg) {
        Map<String, Object> msgMaps = JsonConverter.parseObjectFromJsonString(msg, Map.class);
        if (msgMaps == null || msgMaps.isEmpty()) {
            return;
        }
        for (Map.Entry<String, Object> s : msgMaps.entrySet()) {
            // Each entry is handled on its own, so a message with several matching keys opens
            // several pages.
            if ("wjapp_open_urlstring".contains(s.getKey().toString())) {
                Intent mIntent = new Intent();
                mIntent.setClass(activity, ServiceWebViewActivity.class);
                mIntent.putExtra("url", s.getValue().toString());
                mIntent.putExtra("isFirstWebView", true);
                activity.startActivity(mIntent);
                if (isFinishPage) {
                    activity.finish();
                }
            } else if ("wjapp_backapp".contains(s.getKey().toString())) {
                LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(activity);
                // The action is the package name followed by wjapp_backapp. It is sent only
                // through LocalBroadcastManager, so only receivers in this app get it.
                Intent intent = new Intent(activity.getPackageName() + "wjapp_backapp");
                broadcastManager.sendBroadcast(intent);
            }
        }

    }
}
