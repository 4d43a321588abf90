/*
 * Posts a design application built from the typed name and phone and the guide's house type, style
 * and area, then shows the server's answer as a toast. Only a response with code 1000 marks the
 * application as done; a network error shows the error toast and marks nothing.
 */
package com.android.jiajuol.commonlib.pages.appGuide;

import android.app.Activity;
import android.content.Context;

import com.android.jiajuol.commonlib.biz.dtos.BaseResponse;
import com.android.jiajuol.commonlib.biz.newBiz.MineBiz;
import com.android.jiajuol.commonlib.pages.views.ToastView;
import com.android.jiajuol.commonlib.util.AppGuiSPUtil;
import com.android.jiajuol.commonlib.util.LoginUtil;

import org.apache.commons.lang3.StringUtils;

import java.util.HashMap;

import rx.Observer;

/**
 * Sends the free-design application of the price dialog, with the guide's choices, and toasts the answer; a
 * success marks the design application done, so the invitation layer stops showing.
 */
public class SubmitFreeDesign {
    private Context context;

    public SubmitFreeDesign(Activity activity) {
        // Keeps the application context rather than the activity, so the pending request holds no
        // reference to the activity.
        this.context = activity.getApplicationContext();
    }

    public void doSubmit(String name, String phone, PriceBean.GuiBean guiBean) {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "apply_common");
        params.put("name", name);
        params.put("phone", phone);
        params.put("userid", LoginUtil.getUserId(context));
        params.put("enter_type", "1");
        // Missing names become empty strings here, while a null area is written out as the text
        // null.
        params.put("des", "引导页 户型:" + StringUtils.defaultString(guiBean.house_type_name)
                + " 风格:" + StringUtils.defaultString(guiBean.style_name) + " 面积:" + guiBean.area + "㎡");
        MineBiz.getInstance(context).applyDesign(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(context, e);
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                if ("1000".equals(baseResponse.getCode())) {
                    AppGuiSPUtil.saveFinishDesign(context);
                }
                // The description is toasted whatever the code, so a refusal also reaches the
                // user.
                ToastView.showAutoDismiss(context, baseResponse.getDescription());
            }
        });
    }
}
