/*
 * Wraps the server's gallery and search actions: each method names one action for the inherited
 * request helper, with a fastjson TypeReference that fixes how the answer is parsed. Some methods
 * hand the parsed BaseResponse to a caller's Observer. Others give request an Action1 that uses
 * the answer directly, either storing filter groups in SubjectSPUtils or TypeSPUtil or posting the
 * tab state on the EventBus. Both filter-type actions have a storing form and an observer form.
 */
package com.android.jiajuol.commonlib.biz.newBiz;

import android.content.Context;

import com.alibaba.fastjson.TypeReference;
import com.android.jiajuol.commonlib.biz.dtos.BaseListResponseData;
import com.android.jiajuol.commonlib.biz.dtos.BaseResponse;
import com.android.jiajuol.commonlib.biz.dtos.CtrlOptions;
import com.android.jiajuol.commonlib.biz.dtos.DecorationCase;
import com.android.jiajuol.commonlib.biz.dtos.Photo;
import com.android.jiajuol.commonlib.biz.dtos.TypeBean;
import com.android.jiajuol.commonlib.util.DeviceManager;
import com.android.jiajuol.commonlib.util.SubjectSPUtils;
import com.android.jiajuol.commonlib.util.TypeSPUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observer;
import rx.functions.Action1;

/**
 * The photo library and the searches: filter types of cases and photos, the photo list, hot words and search
 * results, and the tabs' new-content state.
 */
public class GalleryBiz extends BaseBiz {

    public GalleryBiz(Context context) {
        super(context);
    }

    /**
     * Stores the case filter groups where the case list reads them (SubjectSPUtils).
     */
    public void getSubjectTypeList() {
        // Sends no params and a null observer, so this Action1 is the only receiver; its type
        // matches the List<TypeBean> inside the BaseResponse that the TypeReference describes.
        request("get_subject_type_list", null, new TypeReference<BaseResponse<List<TypeBean>>>() {
        }, new Action1<List<TypeBean>>() {
            @Override
            public void call(List<TypeBean> types) {
                new SubjectSPUtils(context).putData(types);
            }
        }, null);
    }

    /**
     * Stores the photo filter groups where the photo library reads them (TypeSPUtil).
     */
    public void getPhotoTypeList() {
        request("get_photo_type_list", null, new TypeReference<BaseResponse<List<TypeBean>>>() {
        }, new Action1<List<TypeBean>>() {
            @Override
            public void call(List<TypeBean> types) {
                // Hands the photo groups to TypeSPUtil; getPhotoTypeListForGallery asks for the
                // same action but stores nothing.
                new TypeSPUtil(context).putData(types);
            }
        }, null);
    }

    public void getSubjectTypeListForHome(Observer<? super BaseResponse<List<TypeBean>>> observer) {
        // Same action as getSubjectTypeList, but the groups only reach the observer; nothing is
        // stored by this method.
        request("get_subject_type_list", null, new TypeReference<BaseResponse<List<TypeBean>>>() {
        }, observer);
    }

    public void getPhotoTypeListForGallery(Observer<? super BaseResponse<List<TypeBean>>> observer) {
        request("get_photo_type_list", null, new TypeReference<BaseResponse<List<TypeBean>>>() {
        }, observer);
    }

    public void getGalleryLibraryPhotos(Map<String, String> params,
                                        Observer<? super BaseResponse<BaseListResponseData<Photo>>> observer) {
        // params pass through as given; the photo viewer sends a copy of a list's query with page
        // advanced by one and page_size "24".
        request("get_photo_list", params, new TypeReference<BaseResponse<BaseListResponseData<Photo>>>() {
        }, observer);
    }

    /**
     * Tells the server that the tab named by key ("tab_subject_up" or "tab_photo_up"; "" only asks) was seen, and
     * posts its answer, which tabs have new content, as a CtrlOptions event (MainActivity shows the dots).
     */
    public void fetchNotifyState(String key, Observer<? super BaseResponse<CtrlOptions>> observer) {
        Map<String, String> params = new HashMap<>();
        params.put("key", key);
        // The token comes from DeviceManager for the context this biz was built on.
        params.put("device_token", DeviceManager.getDeviceToken(context));
        request("fetch_notify_state", params, new TypeReference<BaseResponse<CtrlOptions>>() {
        }, new Action1<CtrlOptions>() {
            @Override
            public void call(CtrlOptions ctrlOptions) {
                // This Action1 goes to request alongside the caller's observer, which may be null:
                // DecorationCaseBiz passes "" and null, so this post is the only place that answer
                // is used.
                EventBus.getDefault().post(ctrlOptions);
            }
        }, observer);
    }

    public void getSearchPhotoHotKeyWords(Observer<? super BaseResponse<List<String>>> observer) {
        request("get_photo_hot_keywords", null, new TypeReference<BaseResponse<List<String>>>() {
        }, observer);
    }

    public void getSearchPhotoResults(Map<String, String> params,
                                      Observer<? super BaseResponse<BaseListResponseData<Photo>>> observer) {
        // Search results come back as the same paged Photo type as get_photo_list.
        request("search_photo", params, new TypeReference<BaseResponse<BaseListResponseData<Photo>>>() {
        }, observer);
    }

    public void getSearchSubjectHotKeyWords(Observer<? super BaseResponse<List<String>>> observer) {
        request("get_subject_hot_keywords", null, new TypeReference<BaseResponse<List<String>>>() {
        }, observer);
    }

    public void getSearchSubjectResults(Map<String, String> params,
                                        Observer<? super BaseResponse<BaseListResponseData<DecorationCase>>> observer) {
        // Case search pages use the same paged DecorationCase type that get_subject_list returns.
        request("search_subject", params, new TypeReference<BaseResponse<BaseListResponseData<DecorationCase>>>() {
        }, observer);
    }
}
