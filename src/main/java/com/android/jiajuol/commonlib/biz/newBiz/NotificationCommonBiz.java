package com.android.jiajuol.commonlib.biz.newBiz;

import android.content.Context;

import com.alibaba.fastjson.TypeReference;
import com.android.jiajuol.commonlib.biz.dtos.BaseListResponseData;
import com.android.jiajuol.commonlib.biz.dtos.BaseResponse;
import com.android.jiajuol.commonlib.biz.dtos.PushMessage;

import java.util.Map;

import rx.Observer;

/**
 * The push messages the server sent, page by page.
 */
public class NotificationCommonBiz extends BaseBiz {

    private NotificationCommonBiz(Context context) {
        super(context);
    }

    /**
     * A biz on the application context; it keeps no state, so each call gives a fresh one.
     */
    public static NotificationCommonBiz getInstance(Context context) {
        return new NotificationCommonBiz(context);
    }

    /**
     * A page of push messages (params: page, page_size).
     */
    public void getPushMessageList(Map<String, String> params,
                                   Observer<? super BaseResponse<BaseListResponseData<PushMessage>>> observer) {
        request("get_push_message_list", params, new TypeReference<BaseResponse<BaseListResponseData<PushMessage>>>() {
        }, observer);
    }
}
