package com.android.jiajuol.commonlib.biz.newBiz;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.android.jiajuol.commonlib.biz.dtos.AppInfo;
import com.android.jiajuol.commonlib.biz.dtos.BaseResponse;
import com.android.jiajuol.commonlib.biz.dtos.FreeServiceInfo;
import com.android.jiajuol.commonlib.biz.dtos.ServiceInfo;
import com.android.jiajuol.commonlib.util.AppInfoSPUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

/**
 * The start-up data the screens read from AppInfoSPUtil (app info, texts, service pages and number, the start-up
 * advert) and the push token's upload. Each fetch stores the answer, then runs done (may be null) on the main thread.
 */
public class IntegratedServiceBiz extends BaseBiz {

    public IntegratedServiceBiz(Context context) {
        super(context);
    }

    public void fetchAppInfo(final Runnable done) {
        request("get_app_info", null, new TypeReference<BaseResponse<AppInfo>>() {
        }, new Action1<AppInfo>() {
            @Override
            public void call(AppInfo appInfo) {
                AppInfoSPUtil.saveAppInfo(context, appInfo);
                run(done);
            }
        }, null);
    }

    /**
     * The registration note: its title and HTML content.
     */
    public void fetchRegNote(final Runnable done) {
        request("get_reg_note", null, new TypeReference<BaseResponse<JSONObject>>() {
        }, new Action1<JSONObject>() {
            @Override
            public void call(JSONObject text) {
                AppInfoSPUtil.saveRegNote(context, text.getString("title"), text.getString("content"));
                run(done);
            }
        }, null);
    }

    public void getServiceNum(final Runnable done) {
        request("get_service_num", null, new TypeReference<BaseResponse<FreeServiceInfo>>() {
        }, new Action1<FreeServiceInfo>() {
            @Override
            public void call(FreeServiceInfo freeServiceInfo) {
                AppInfoSPUtil.saveFreeServiceInfo(context, freeServiceInfo);
                run(done);
            }
        }, null);
    }

    /**
     * The user policy: its title and HTML content.
     */
    public void fetchUserPolicy(final Runnable done) {
        request("get_user_policy", null, new TypeReference<BaseResponse<JSONObject>>() {
        }, new Action1<JSONObject>() {
            @Override
            public void call(JSONObject text) {
                AppInfoSPUtil.saveUserPolicy(context, text.getString("title"), text.getString("content"));
                run(done);
            }
        }, null);
    }

    public void fetchServiceInfo(final Runnable done) {
        request("get_service_info", null, new TypeReference<BaseResponse<List<ServiceInfo>>>() {
        }, new Action1<List<ServiceInfo>>() {
            @Override
            public void call(List<ServiceInfo> serviceInfo) {
                AppInfoSPUtil.saveServiceInfo(context, serviceInfo);
                run(done);
            }
        }, null);
    }

    /**
     * The start-up advert: its page and how many seconds it shows; none removes the stored one.
     */
    public void fetchStartingAD(final Runnable done) {
        request("get_start_ad", null, new TypeReference<BaseResponse<JSONObject>>() {
        }, new Action1<JSONObject>() {
            @Override
            public void call(JSONObject ad) {
                AppInfoSPUtil.saveStartAd(context, ad == null ? null : ad.getString("url"),
                        ad == null ? null : ad.getString("duration"));
                run(done);
            }
        }, null);
    }

    /**
     * Sends this device's push token, with the session when logged in.
     */
    public void uploadPushToken(String deviceToken) {
        Map<String, String> params = new HashMap<>();
        params.put("device_token", deviceToken);
        request("upload_push_token", params, new TypeReference<BaseResponse<Object>>() {
        }, null);
    }
}
