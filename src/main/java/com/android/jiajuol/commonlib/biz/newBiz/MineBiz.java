package com.android.jiajuol.commonlib.biz.newBiz;

import android.content.Context;

import com.alibaba.fastjson.TypeReference;
import com.android.jiajuol.commonlib.biz.dtos.BaseResponse;
import com.android.jiajuol.commonlib.biz.dtos.City;
import com.android.jiajuol.commonlib.biz.dtos.DecorationCase;
import com.android.jiajuol.commonlib.biz.dtos.Photo;
import com.android.jiajuol.commonlib.biz.dtos.Province;
import com.android.jiajuol.commonlib.util.LoginUtil;
import com.android.jiajuol.commonlib.util.PhotoLoveSPUtil;
import com.android.jiajuol.commonlib.util.SubjectLoveSPUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observer;
import rx.functions.Action1;

/**
 * The user's own things: liked photos and cases (lists, ids, adding and removing), feedback, and the free-design
 * application with its cities.
 */
public class MineBiz extends BaseBiz {

    public MineBiz(Context context) {
        super(context);
    }

    /**
     * A biz on the application context; it keeps no state, so each call gives a fresh one.
     */
    public static MineBiz getInstance(Context context) {
        return new MineBiz(context);
    }

    /**
     * Stores the logged-in user's liked photo ids where the screens read them (PhotoLoveSPUtil).
     */
    public void getMineLikePhotoIds() {
        if (LoginUtil.isUserLogin(context)) {
            request("get_user_like_photo_ids", null, new TypeReference<BaseResponse<List<String>>>() {
            }, new Action1<List<String>>() {
                @Override
                public void call(List<String> ids) {
                    PhotoLoveSPUtil.saveAll(context, ids);
                }
            }, null);
        }
    }

    /**
     * Stores the logged-in user's liked case ids where the screens read them (SubjectLoveSPUtil).
     */
    public void getMineLikeCaseIds() {
        if (LoginUtil.isUserLogin(context)) {
            request("get_user_like_subject_ids", null, new TypeReference<BaseResponse<List<String>>>() {
            }, new Action1<List<String>>() {
                @Override
                public void call(List<String> ids) {
                    SubjectLoveSPUtil.saveAll(context, ids);
                }
            }, null);
        }
    }

    public void getMineLikePhotos(Observer<? super BaseResponse<List<Photo>>> observer) {
        request("get_user_like_photo_list", null, new TypeReference<BaseResponse<List<Photo>>>() {
        }, observer);
    }

    public void getMineLikeCase(Observer<? super BaseResponse<List<DecorationCase>>> observer) {
        request("get_user_like_subject_list", null, new TypeReference<BaseResponse<List<DecorationCase>>>() {
        }, observer);
    }

    public void addFavouriteSubject(Map<String, String> params, Observer<? super BaseResponse<Object>> observer) {
        request("user_subject_add", params, new TypeReference<BaseResponse<Object>>() {
        }, observer);
    }

    public void removeFavouriteSubject(Map<String, String> params, Observer<? super BaseResponse<Object>> observer) {
        request("user_subject_del", params, new TypeReference<BaseResponse<Object>>() {
        }, observer);
    }

    /**
     * Likes a photo (params: photo_id).
     */
    public void addFavouritePhoto(Map<String, String> params, Observer<? super BaseResponse<Object>> observer) {
        request("user_photo_add", params, new TypeReference<BaseResponse<Object>>() {
        }, observer);
    }

    /**
     * Unlikes a photo (params: photo_id).
     */
    public void removeFavouritePhoto(Map<String, String> params, Observer<? super BaseResponse<Object>> observer) {
        request("user_photo_del", params, new TypeReference<BaseResponse<Object>>() {
        }, observer);
    }

    public void submitSuggestion(Map<String, String> params, Observer<? super BaseResponse<Object>> observer) {
        request("feedback", params, new TypeReference<BaseResponse<Object>>() {
        }, observer);
    }

    /**
     * The city of the app's own list that a Baidu city code stands for.
     */
    public void getCityIdByBaiduCode(String baiduCode, Observer<? super BaseResponse<City>> observer) {
        Map<String, String> params = new HashMap<>();
        params.put("baidu_code", baiduCode);
        request("get_city_by_baidu_code", params, new TypeReference<BaseResponse<City>>() {
        }, observer);
    }

    /**
     * The provinces, each with its cities, for the city picker.
     */
    public void getProvinceCityList(Observer<? super BaseResponse<List<Province>>> observer) {
        request("get_province_city_list", null, new TypeReference<BaseResponse<List<Province>>>() {
        }, observer);
    }

    public void applyDesign(Map<String, String> params, Observer<? super BaseResponse<Object>> observer) {
        request("apply_common", params, new TypeReference<BaseResponse<Object>>() {
        }, observer);
    }
}
