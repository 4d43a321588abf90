/*
 * Collects a name, phone and city on a service-tab page and sends them as a free-design
 * application. The city label comes either from the stored location, whose city code must be
 * resolved into a city id at submit time, or from a picker activity whose result overwrites the
 * city fields. submit checks the phone, name and city label, then either resolves the code first
 * or goes straight to doSubmit, which posts the form and re-enables the button when the request
 * ends. A row of one-character views shows a service number taken from stored info, which is
 * fetched when nothing is stored.
 */
package com.android.jiajuol.commonlib.pages.freeapply;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.jiajuol.commonlib.BaseFragment;
import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.biz.dtos.BaseResponse;
import com.android.jiajuol.commonlib.biz.dtos.City;
import com.android.jiajuol.commonlib.biz.dtos.FreeServiceInfo;
import com.android.jiajuol.commonlib.biz.newBiz.IntegratedServiceBiz;
import com.android.jiajuol.commonlib.biz.newBiz.MineBiz;
import com.android.jiajuol.commonlib.pages.AppInfoWebViewActivity;
import com.android.jiajuol.commonlib.pages.views.HeadView;
import com.android.jiajuol.commonlib.pages.views.ObservableScrollView;
import com.android.jiajuol.commonlib.pages.views.ToastView;
import com.android.jiajuol.commonlib.util.ActivityUtil;
import com.android.jiajuol.commonlib.util.AppInfoSPUtil;
import com.android.jiajuol.commonlib.util.LocationSPUtil;
import com.android.jiajuol.commonlib.util.LoginUtil;
import com.android.jiajuol.commonlib.util.ProgressDialogUtil;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.jiajuol.analyticslib.bean.AnalyEventMap;

import java.util.HashMap;

import rx.Observer;

public class NewFreeDesignForServiceFragment extends BaseFragment {
    private HeadView headView;
    private ObservableScrollView svContainer;
    private EditText etName, etPhone1;
    private TextView tvLocation;
    /**
     * Filled by a picker result or, on the stored-location path, by the city lookup in submit;
     * sent as the "city" param.
     */
    private String cityId;
    private TextView tvSubmitApply;
    private String cityName;
    private String provinceId;
    private String provinceName;
    /**
     * True when the label came from the stored location, so submit must first turn baiduCityCode
     * into cityId; any picker result sets it false.
     */
    private boolean isBaiDuCode;
    private String baiduCityCode;
    private LinearLayout llServiceNumContainer;
    private View btnFloatFreeDesignApply;
    private View rootView;

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);
        // Page start and end analytics follow tab visibility rather than the lifecycle; the end
        // event is tagged main_tab_service with an empty map.
        if (isVisibleToUser) {
            AnalyzeAgent.getInstance().onPageStart();
        } else {
            AnalyEventMap map = new AnalyEventMap();
            AnalyzeAgent.getInstance().onPageEnd("main_tab_service", map);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_new_free_design_apply, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initData();
    }

    private void initViews(View view) {
        headView = (HeadView) view.findViewById(R.id.head_view);
        headView.setVisibility(View.GONE);
        svContainer = (ObservableScrollView) view.findViewById(R.id.sv_container);
        svContainer.setOnObservableScrollViewScrollChanged(new ObservableScrollView.OnObservableScrollViewScrollChanged() {
            @Override
            public void onObservableScrollViewScrollChanged(int l, int t, int oldl, int oldt) {
                // Any scroll movement hides the soft keyboard.
                ActivityUtil.hideSoft(getActivity());
            }
        });
        etName = (EditText) view.findViewById(R.id.et_name);
        etPhone1 = (EditText) view.findViewById(R.id.et_phone1);
        tvLocation = (TextView) view.findViewById(R.id.tv_location);
        // Runs before any picker result on this view, so apart from city fields kept from an
        // earlier result, only the stored-location branch can fill the label here.
        initLocationText(tvLocation);
        tvLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LocationforApplyDesignActivity.class);
                intent.putExtra("isForRequest", true);
                // Started from the fragment, so the result comes back to this fragment's
                // onActivityResult under REQUEST_CODE.
                startActivityForResult(intent, LocationforApplyDesignActivity.REQUEST_CODE);
                getActivity().overridePendingTransition(R.anim.translate_dialog_in, 0);
            }
        });

        tvSubmitApply = (TextView) view.findViewById(R.id.tv_submit_apply);
        final ImageView ivPolicyCheck = (ImageView) view.findViewById(R.id.iv_policy_check);
        // The agreement check starts selected. Its selected state is the only thing the submit
        // click tests; swapping the button background is purely visual.
        ivPolicyCheck.setSelected(true);
        ivPolicyCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivPolicyCheck.setSelected(!ivPolicyCheck.isSelected());
                if (!ivPolicyCheck.isSelected()) {
                    tvSubmitApply.setBackgroundResource(R.drawable.shape_corner_gray);
                } else {
                    tvSubmitApply.setBackgroundResource(R.drawable.selector_apply_design_button);
                }
            }
        });

        TextView tvPolicy = (TextView) view.findViewById(R.id.tv_policy);
        tvPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppInfoWebViewActivity.startActivity(getActivity(), false);
            }
        });

        tvSubmitApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ivPolicyCheck.isSelected()) {
                    // The toast says the user must agree to the user agreement before applying.
                    ToastView.showAutoDismiss(getContext().getApplicationContext(), "您需要先同意《用户协议》才能预约");
                } else {
                    submit();
                }
            }
        });

        btnFloatFreeDesignApply = view.findViewById(R.id.btn_float_free_design_apply);
        btnFloatFreeDesignApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The floating button only returns the scroll view to the top.
                svContainer.scrollTo(0, 0);
            }
        });

        llServiceNumContainer = (LinearLayout) view.findViewById(R.id.ll_container);
    }

    private void initData() {
        FreeServiceInfo info = AppInfoSPUtil.getFreeServiceInfo(getContext().getApplicationContext());
        if (info != null) {
            // Splitting on the empty pattern yields one-character strings, so "4008" becomes four
            // digit views. An empty leading element, which some runtimes produce, is skipped by
            // the isEmpty check.
            String[] nums = info.getServiceNum().split("");
            for (String num : nums) {
                if (!TextUtils.isEmpty(num)) {
                    View view = LayoutInflater.from(mContext).inflate(R.layout.view_numb_text, null);
                    TextView tvText = (TextView) view.findViewById(R.id.text);
                    tvText.setText(num);
                    llServiceNumContainer.addView(view);
                }
            }
        } else {
            IntegratedServiceBiz biz = new IntegratedServiceBiz(getContext().getApplicationContext());
            // The callback takes no result and re-reads stored info. It shows digits only if the
            // fetch left info stored; otherwise the row stays empty.
            biz.getServiceNum(new Runnable() {
                @Override
                public void run() {
                    FreeServiceInfo info = AppInfoSPUtil.getFreeServiceInfo(mContext.getApplicationContext());
                    if (info != null) {
                        String[] nums = info.getServiceNum().split("");
                        for (String num : nums) {
                            if (!TextUtils.isEmpty(num)) {
                                View view = LayoutInflater.from(mContext).inflate(R.layout.view_numb_text, null);
                                TextView tvText = (TextView) view.findViewById(R.id.text);
                                tvText.setText(num);
                                llServiceNumContainer.addView(view);
                            }
                        }
                    }
                }
            });
        }
    }

    private void initLocationText(TextView textView) {
        final LocationSPUtil locationUtil = new LocationSPUtil(getContext().getApplicationContext());
        // The stored location wins only when both city and province are non-empty. Every "市" is
        // removed from each, so province "北京市" and city "北京市" show as "北京 北京".
        if (!TextUtils.isEmpty(locationUtil.getLocation().getCity()) && !TextUtils.isEmpty(locationUtil.getLocation().getProvince())) {
            String province = locationUtil.getLocation().getProvince();
            if (province.contains("市")) {
                province = province.replace("市", "");
            }
            String city = locationUtil.getLocation().getCity();
            if (city.contains("市")) {
                city = city.replace("市", "");
            }
            textView.setText(String.format("%s %s", province, city));
            baiduCityCode = locationUtil.getLocation().getCityCode();
            isBaiDuCode = true;
        } else {
            // Without a stored location, the label is set only when cityId, provinceName and
            // cityName are all present. isBaiDuCode is cleared so that submit uses cityId as is.
            if (!TextUtils.isEmpty(cityId) && !TextUtils.isEmpty(provinceName) && !TextUtils.isEmpty(cityName)) {
                textView.setText(String.format("%s %s", provinceName, cityName));
            }
            isBaiDuCode = false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or data-less result is ignored and the earlier choice stays.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case LocationforApplyDesignActivity.REQUEST_CODE:
                    isBaiDuCode = false;
                    cityName = data.getStringExtra("city_name");
                    cityId = data.getStringExtra("city");
                    provinceName = data.getStringExtra("province_name");
                    provinceId = data.getStringExtra("province");
                    // Missing names become empty strings, and only the city part is trimmed.
                    // Province "广东" with no city gives "广东 ", which still passes submit's trimmed
                    // check. With both names missing the label is " ", which trims to empty, so
                    // submit asks the user to choose a city.
                    String cityPro = String.format("%s %s", TextUtils.isEmpty(provinceName) ? "" : provinceName,
                            (TextUtils.isEmpty(cityName) ? "" : cityName).trim());
                    tvLocation.setText(cityPro);
                    break;
            }
        }
    }

    private void submit() {
        ActivityUtil.hideSoft(getActivity());

        String phone = etPhone1.getText().toString().trim();
        // Checks run in order: phone (non-empty and accepted by LoginUtil), then name, then the
        // location label. The city check reads only the label text, not cityId.
        if (!TextUtils.isEmpty(phone) && LoginUtil.isPhoneNumberValid(phone)) {
            String name = etName.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                ToastView.showAutoDismiss(getContext().getApplicationContext(), "请输入您的姓名");
                return;
            }

            String city = tvLocation.getText().toString().trim();
            if (TextUtils.isEmpty(city)) {
                ToastView.showAutoDismiss(getContext().getApplicationContext(), "请选择城市");
                return;
            }
            // The loading dialog stays up across the optional city lookup and the application
            // request. Error paths and doSubmit's callbacks dismiss it.
            ProgressDialogUtil.showLoadingDialog(getActivity(), R.string.loading);
            // Stored-location path: the city code is resolved to ids first, and doSubmit runs only
            // after a successful lookup.
            if (isBaiDuCode) {
                MineBiz.getInstance(getContext().getApplicationContext()).getCityIdByBaiduCode(baiduCityCode, new Observer<BaseResponse<City>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ProgressDialogUtil.dismissLoadingDialog();
                        ToastView.showNetWorkExceptionAutoDissmiss(getContext().getApplicationContext(), e);
                    }

                    @Override
                    public void onNext(BaseResponse<City> response) {
                        // Only the code "1000" counts as success, here and in doSubmit.
                        if ("1000".equals(response.getCode())) {
                            // Overwrites cityId, provinceId and cityName from the lookup;
                            // provinceName is left unchanged.
                            cityId = response.getData().getCity_id();
                            provinceId = response.getData().getProvince_id();
                            cityName = response.getData().getCity_name();
                            // doSubmit runs while the dialog is still showing; its observer
                            // dismisses it.
                            doSubmit();
                        } else {
                            ProgressDialogUtil.dismissLoadingDialog();
                            ToastView.showAutoDismiss(getContext().getApplicationContext(), response.getDescription());
                        }
                    }
                });
            } else {
                doSubmit();
            }
        } else {
            ToastView.showAutoDismiss(getContext().getApplicationContext(), "请输入正确的手机号");
        }
    }

    private void doSubmit() {
        final String phone = etPhone1.getText().toString().trim();
        String name = etName.getText().toString().trim();

        AnalyEventMap map = new AnalyEventMap();
        map.put("type", "service");
        AnalyzeAgent.getInstance().onCustomEvent("apply_design", getPageId(), map);

        // The button stays disabled until the request completes or errors, which blocks repeat
        // taps meanwhile.
        tvSubmitApply.setEnabled(false);
        // Built before the request but recorded as a clue event only when onNext sees success.
        final AnalyEventMap analyEventMap = new AnalyEventMap();
        analyEventMap.put("page_id", getPageId());
        analyEventMap.put("name", name);
        analyEventMap.put("phone", phone);
        analyEventMap.put("city_id", cityId);

        HashMap<String, String> params = new HashMap<>();
        params.put("action", "apply_common");
        params.put("name", name);
        params.put("phone", phone);
        params.put("userid", LoginUtil.getUserId(getContext().getApplicationContext()));
        params.put("city", cityId);
        // The province is omitted when unknown, for example when the picker returned none.
        if (!TextUtils.isEmpty(provinceId)) {
            params.put("province", provinceId);
        }
        params.put("enter_type", "1");
        params.put("des", "服务页");
        MineBiz.getInstance(getContext().getApplicationContext()).applyDesign(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                // Completion dismisses the dialog and re-enables the button after onNext has
                // handled the response.
                ProgressDialogUtil.dismissLoadingDialog();
                tvSubmitApply.setEnabled(true);
            }

            @Override
            public void onError(Throwable e) {
                tvSubmitApply.setEnabled(true);
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(mContext.getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse response) {
                if ("1000".equals(response.getCode())) {
                    // On success this opens FinishActivity with the server's description, then
                    // records the clue event.
                    FinishActivity.startActivity(NewFreeDesignForServiceFragment.this.getActivity(), response.getDescription());
                    AnalyzeAgent.getInstance().onRecordClueEvent(getPageId(), analyEventMap);
                } else {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), response.getDescription());
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume. The phone field is refilled from the logged-in user; logged out, a
        // typed phone is kept (returning from the city picker resumes this page too).
        if (LoginUtil.isUserLogin(mContext.getApplicationContext())) {
            etPhone1.setText(LoginUtil.getUserInfo(mContext.getApplicationContext()).getPhone());
        }
    }
}
