/*
 * One shared instance turns each analytics call into a single Android log line. init stores the
 * configuration, whose app id and channel are then added to every event, and the listener, whose
 * getUserId is read for each event. onPageEnd reports the milliseconds since the last onPageStart
 * as the page's duration, and nothing leaves the device.
 */
package com.jiajuol.analyticslib;

import android.os.SystemClock;
import android.util.Log;

import com.jiajuol.analyticslib.bean.AnalyEventMap;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in of the app maker's analytics library for this project (no registry serves it). Each
 * event (name, page id, user id from the listener, parameters) is written to the Android log;
 * nothing is sent anywhere.
 */
public class AnalyzeAgent {
    private static final String TAG = "AnalyzeAgent";
    private static final AnalyzeAgent instance = new AnalyzeAgent();

    private AnalyzelibConfiguration configuration;
    private GenerateAnalyzeData.OnSendEventDataListenr listener;
    private long pageStartTime;

    public static AnalyzeAgent getInstance() {
        return instance;
    }

    public void init(AnalyzelibConfiguration configuration, GenerateAnalyzeData.OnSendEventDataListenr listener) {
        this.configuration = configuration;
        this.listener = listener;
    }

    public void onAppStart() {
        record("app_start", null, null);
    }

    public void onAppEnd() {
        record("app_end", null, null);
    }

    /** Marks the start of the page whose onPageEnd comes next. */
    public void onPageStart() {
        pageStartTime = SystemClock.elapsedRealtime();
    }

    public void onPageEnd(String pageId, AnalyEventMap data) {
        onPageEnd(pageId, null, data);
    }

    public void onPageEnd(String pageId, String title, AnalyEventMap data) {
        Map<String, String> params = params(data);
        if (title != null) {
            params.put("title", title);
        }
        params.put("duration", String.valueOf(SystemClock.elapsedRealtime() - pageStartTime));
        add("page_view", pageId, params);
    }

    public void onCustomEvent(String event, String pageId, AnalyEventMap data) {
        record(event, pageId, data);
    }

    public void onCustomPageAction(String pageId, String action) {
        AnalyEventMap data = new AnalyEventMap();
        data.put("action", action);
        record("page_action", pageId, data);
    }

    public void onLocation(String lng, String lat, String src) {
        AnalyEventMap data = new AnalyEventMap();
        data.put("lng", lng);
        data.put("lat", lat);
        data.put("src", src);
        record("location", null, data);
    }

    public void onRecordClueEvent(String pageId, AnalyEventMap data) {
        record("clue", pageId, data);
    }

    public void onUserRegister(String channel, String userId, String phone) {
        AnalyEventMap data = new AnalyEventMap();
        data.put("channel", channel);
        data.put("user_id", userId);
        data.put("phone", phone);
        record("user_register", null, data);
    }

    private void record(String name, String pageId, AnalyEventMap data) {
        add(name, pageId, params(data));
    }

    private static Map<String, String> params(AnalyEventMap data) {
        return data == null ? new HashMap<String, String>() : new HashMap<>(data.getMap());
    }

    private void add(String name, String pageId, Map<String, String> params) {
        if (configuration != null) {
            params.put("app_id", configuration.appId);
            params.put("channel", configuration.channel);
        }
        String userId = listener != null ? listener.getUserId() : null;
        Log.println(configuration != null && configuration.debugEnable ? Log.DEBUG : Log.VERBOSE, TAG,
                name + " page=" + pageId + " user=" + userId + " " + params);
    }
}
