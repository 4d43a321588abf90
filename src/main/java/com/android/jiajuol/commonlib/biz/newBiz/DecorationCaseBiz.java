package com.android.jiajuol.commonlib.biz.newBiz;

import android.content.Context;

import com.alibaba.fastjson.TypeReference;
import com.android.jiajuol.commonlib.biz.dtos.BaseListResponseData;
import com.android.jiajuol.commonlib.biz.dtos.BaseResponse;
import com.android.jiajuol.commonlib.biz.dtos.CaseDetailBean;
import com.android.jiajuol.commonlib.biz.dtos.DecorationCase;
import com.android.jiajuol.commonlib.biz.dtos.DesignerInfo;
import com.android.jiajuol.commonlib.biz.dtos.LikeUserList;

import java.util.Map;

import rx.Observer;

/**
 * Decoration cases: the case feed and other case lists, feed ad records, a case's details and the users who
 * favourited it, and designer pages.
 */
public class DecorationCaseBiz extends BaseBiz {

    public DecorationCaseBiz(Context context) {
        super(context);
    }

    /**
     * A page of cases: the feed (get_subject_list), or the list the params' action names. The feed's first page
     * also asks which tabs have new content, so the main screen's dots show it.
     */
    public void getSubjectList(Map<String, String> params,
                               Observer<? super BaseResponse<BaseListResponseData<DecorationCase>>> observer) {
        request("get_subject_list", params, new TypeReference<BaseResponse<BaseListResponseData<DecorationCase>>>() {
        }, observer);
        if ("get_subject_list".equals(params.get("action")) && "1".equals(params.get("page"))) {
            new GalleryBiz(context).fetchNotifyState("", null);
        }
    }

    /**
     * Records a feed ad's event ("1" shown, "2" clicked, "3" bound on screen).
     */
    public void sendRecordFlowAd(Map<String, String> params, Observer<? super BaseResponse<Object>> observer) {
        request("record_flow_ad", params, new TypeReference<BaseResponse<Object>>() {
        }, observer);
    }

    public void getDecorationCaseDetail(Map<String, String> params,
                                        Observer<? super BaseResponse<CaseDetailBean>> observer) {
        request("get_subject_info", params, new TypeReference<BaseResponse<CaseDetailBean>>() {
        }, observer);
    }

    public void getSubjectUserList(Map<String, String> params,
                                   Observer<? super BaseResponse<BaseListResponseData<LikeUserList>>> observer) {
        request("get_subject_user_list", params, new TypeReference<BaseResponse<BaseListResponseData<LikeUserList>>>() {
        }, observer);
    }

    public void getDesignerInfo(Map<String, String> params, Observer<? super BaseResponse<DesignerInfo>> observer) {
        request("get_designer_info", params, new TypeReference<BaseResponse<DesignerInfo>>() {
        }, observer);
    }
}
