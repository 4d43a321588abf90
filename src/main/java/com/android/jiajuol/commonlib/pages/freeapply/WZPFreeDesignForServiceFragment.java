/*
 * A reduced service-tab application form that takes only a name and phone, with no city, shown
 * above two auto-turning image banners. Three buttons submit or scroll back to the top. A posted
 * runnable resets the scroll after layout, because both banners request focus while they are set
 * up. submit checks the phone and then the name before doSubmit posts the form, and the request's
 * callbacks re-enable the apply button.
 */
package com.android.jiajuol.commonlib.pages.freeapply;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evsano.pager.views.ScalePageTransformer;
import com.android.jiajuol.commonlib.BaseFragment;
import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.biz.dtos.BaseResponse;
import com.android.jiajuol.commonlib.biz.newBiz.MineBiz;
import com.android.jiajuol.commonlib.pages.views.ToastView;
import com.android.jiajuol.commonlib.pages.views.banner.ConvenientBanner;
import com.android.jiajuol.commonlib.pages.views.banner.ImageHolderView;
import com.android.jiajuol.commonlib.pages.views.banner.holder.CBViewHolderCreator;
import com.android.jiajuol.commonlib.util.ActivityUtil;
import com.android.jiajuol.commonlib.util.DensityUtil;
import com.android.jiajuol.commonlib.util.LoginUtil;
import com.android.jiajuol.commonlib.util.ProgressDialogUtil;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.jiajuol.analyticslib.bean.AnalyEventMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observer;

public class WZPFreeDesignForServiceFragment extends BaseFragment {
    private View rootView;
    private ScrollView svContainer;
    private EditText etPhone, etName;
    private TextView btnApply,tvApply1,tvApply2;

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);
        if (isVisibleToUser) {
            AnalyzeAgent.getInstance().onPageStart();
        } else {
            // The page-end event passes a null map.
            AnalyzeAgent.getInstance().onPageEnd("main_tab_service", null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.wpz_new_free_design_apply, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        svContainer = (ScrollView) view.findViewById(R.id.sv_container);
        etPhone = (EditText) view.findViewById(R.id.et_phone);
        etName = (EditText) view.findViewById(R.id.et_name);
        btnApply = (TextView) view.findViewById(R.id.btn_apply);
        tvApply1 = (TextView) view.findViewById(R.id.tv_apply_1);
        tvApply2 = (TextView) view.findViewById(R.id.tv_apply_2);
        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this button submits; the two text views below just scroll back to the form
                // at the top.
                submit();
            }
        });
        tvApply1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                svContainer.scrollTo(0, 0);
            }
        });
        tvApply2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                svContainer.scrollTo(0, 0);
            }
        });
        // initViewPager1 fills the banner with id convenientBanner (coverFlowPager), and
        // initViewPager2 fills convenientBanner_1 (coverFlowPager1).
        initViewPager1(view);
        initViewPager2(view);
        // Posted so it runs after the pending layout pass. By then the banners' requestFocus calls
        // may have scrolled the ScrollView to show them, and this puts it back at the top.
        svContainer.post(new Runnable() {
            @Override
            public void run() {
                svContainer.scrollTo(0, 0);
            }
        });
    }

    private void initViewPager2(View view) {
        List<Integer> urls = new ArrayList<>();
        urls.add(R.drawable.wpz_cover_flow_1_1);
        urls.add(R.drawable.wpz_cover_flow_1_2);
        urls.add(R.drawable.wpz_cover_flow_1_3);
        urls.add(R.drawable.wpz_cover_flow_1_4);
        urls.add(R.drawable.wpz_cover_flow_1_5);
        urls.add(R.drawable.wpz_cover_flow_1_6);
        coverFlowPager1 = (ConvenientBanner) view.findViewById(R.id.convenientBanner_1);
        // Turns pages every 3000 ms.
        coverFlowPager1.startTurning(3000L);
        coverFlowPager1.setFocusable(true);
        coverFlowPager1.setFocusableInTouchMode(true);
        coverFlowPager1.requestFocus();
        ViewGroup parentLayout = (ViewGroup) coverFlowPager1.getViewPager().getParent();
        parentLayout.setBackgroundResource(R.color.color_transparent);
        ViewGroup.LayoutParams parentParams = parentLayout.getLayoutParams();
        // The pager and its parent both get a height of 240dp and a width of screen width minus
        // 30dp. On a 1080px-wide screen at density 3, that is 990px wide and 720px high.
        parentParams.height = DensityUtil.dp2px(mContext, 240.0F);
        parentParams.width = ActivityUtil.getScreenWidth(mContext) - DensityUtil
                .dp2px(mContext, 30.0F);
        parentLayout.setLayoutParams(parentParams);
        ViewGroup.LayoutParams params = coverFlowPager1.getViewPager().getLayoutParams();
        params.height = DensityUtil.dp2px(mContext, 240.0F);
        params.width = ActivityUtil.getScreenWidth(mContext) - DensityUtil.dp2px(mContext, 30.0F);
        coverFlowPager1.getViewPager().setLayoutParams(params);
        //限定viewPager的左右边界
        coverFlowPager1.getViewPager().setOffscreenPageLimit(3);
        // Each page is built by a fresh ImageHolderView from one drawable id in urls. setPages
        // returns the banner, so the indicator can be set on the result.
        ConvenientBanner convenientBanner = coverFlowPager1.setPages(
                new CBViewHolderCreator<ImageHolderView>() {
                    @Override
                    public ImageHolderView createHolder() {
                        return new ImageHolderView();
                    }
                }, urls);
        // Indicator drawables are given as {normal, focused}.
        convenientBanner.setPageIndicator(new int[]{R.drawable.ic_page_indicator,
                R.drawable.ic_page_indicator_focused});
    }

    /**
     * coverFlowPager is the first banner and coverFlowPager1 the second; both are assigned in the
     * init methods above.
     */
    private ConvenientBanner coverFlowPager, coverFlowPager1;

    private void initViewPager1(View view) {
        List<Integer> urls = new ArrayList<>();
        urls.add(R.drawable.wpz_cover_flow_1);
        urls.add(R.drawable.wpz_cover_flow_2);
        urls.add(R.drawable.wpz_cover_flow_3);
        urls.add(R.drawable.wpz_cover_flow_4);
        urls.add(R.drawable.wpz_cover_flow_5);
        coverFlowPager = (ConvenientBanner) view.findViewById(R.id.convenientBanner);
        //设置循环时间
        coverFlowPager.startTurning(3000L);
        coverFlowPager.setFocusable(true);
        coverFlowPager.setFocusableInTouchMode(true);
        coverFlowPager.requestFocus();
        // Only this banner gets a 20px page margin and the scaling page transformer; the second
        // keeps default paging.
        coverFlowPager.getViewPager().setPageMargin(20);
        //限定viewPager的左右边界
        coverFlowPager.getViewPager().setOffscreenPageLimit(3);
        //添加切换的动画
        coverFlowPager.getViewPager().setPageTransformer(true, new ScalePageTransformer());
        ConvenientBanner convenientBanner = coverFlowPager.setPages(
                new CBViewHolderCreator<ImageHolderView>() {
                    @Override
                    public ImageHolderView createHolder() {
                        return new ImageHolderView();
                    }
                }, urls);
        convenientBanner.setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused});
    }

    private void submit() {
        ActivityUtil.hideSoft(getActivity());

        String phone = etPhone.getText().toString().trim();
        // The phone must be non-empty and accepted by LoginUtil, then the name must be non-empty;
        // only then is the request sent.
        if (!TextUtils.isEmpty(phone) && LoginUtil.isPhoneNumberValid(phone)) {
            String name = etName.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                ToastView.showAutoDismiss(getContext().getApplicationContext(), "请输入您的姓名");
                return;
            }
            doSubmit();
        } else {
            ToastView.showAutoDismiss(getContext().getApplicationContext(), "请输入正确的手机号");
        }
    }

    private void doSubmit() {
        final String phone = etPhone.getText().toString().trim();
        String name = etName.getText().toString().trim();

        AnalyEventMap map = new AnalyEventMap();
        map.put("type", "service");
        AnalyzeAgent.getInstance().onCustomEvent("apply_design", getPageId(), map);

        // Disabled until the request completes or errors, so repeat taps do nothing while it is
        // pending.
        btnApply.setEnabled(false);
        final AnalyEventMap analyEventMap = new AnalyEventMap();
        analyEventMap.put("page_id", getPageId());
        analyEventMap.put("name", name);
        analyEventMap.put("phone", phone);

        // Unlike the city-based form, no city or province is sent.
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "apply_common");
        params.put("name", name);
        params.put("phone", phone);
        params.put("userid", LoginUtil.getUserId(getContext().getApplicationContext()));
        params.put("enter_type", "1");
        params.put("des", "服务页");
        MineBiz.getInstance(getContext().getApplicationContext())
                .applyDesign(params, new Observer<BaseResponse>() {
                    @Override
                    public void onCompleted() {
                        ProgressDialogUtil.dismissLoadingDialog();
                        btnApply.setEnabled(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        btnApply.setEnabled(true);
                        ProgressDialogUtil.dismissLoadingDialog();
                        ToastView
                                .showNetWorkExceptionAutoDissmiss(mContext.getApplicationContext(), e);
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        // The server's description is shown whether or not the request succeeded.
                        // The clue event is recorded only for code "1000", and no finish page is
                        // opened.
                        ToastView.showAutoDismiss(mContext.getApplicationContext(),
                                response.getDescription());
                        if ("1000".equals(response.getCode())) {
                            AnalyzeAgent.getInstance().onRecordClueEvent(getPageId(), analyEventMap);
                        }
                    }
                });
    }
}
