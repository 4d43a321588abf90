/*
 * Runs a free-design booking form that collects a name, a phone number and a province/city, and
 * posts it as an application. The location comes from one of two sources: the stored device
 * location, which sets isBaiDuCode so that submit first turns baiduCityCode into city and province
 * ids, or the LocationforApplyDesignActivity picker result, which already carries the ids.
 * Submitting checks the agreement checkbox and then the inputs, shows a loading dialog, and hands
 * off to doSubmit, which sends the fields plus the description built from the launch extras. The
 * service number shown on the page is drawn one character per view, from cached FreeServiceInfo or
 * after fetching it.
 */
package com.android.jiajuol.commonlib.pages.freeapply;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.jiajuol.commonlib.BaseActivity;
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
import com.android.jiajuol.commonlib.util.RunTimeConstant;
import com.android.jiajuol.commonlib.util.UmengEventUtil;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.jiajuol.analyticslib.bean.AnalyEventMap;

import java.util.HashMap;

import rx.Observer;

/**
 * 免费设计预约
 */
public class NewFreeDesignApplyActivity extends BaseActivity {

    private HeadView headView;
    private ObservableScrollView svContainer;

    private EditText etName;
    private EditText etPhone1;
    private TextView tvSubmitApply;
    private TextView tvLocation;
    private LinearLayout llServiceNumContainer;

    private View btnFloatFreeDesignApply;
    /**
     * Stays "" unless app_from is one of "1", "2", "3" or "8"; it is always sent as the "des"
     * parameter.
     */
    private String app_from_des = "";

    /**
     * Null until the location picker returns or the lookup in submit succeeds; doSubmit sends
     * cityId as "city" whatever its value.
     */
    private String cityId, cityName, provinceName, provinceId;
    private String baiduCityCode;
    /**
     * True when the shown location came from stored location data, so baiduCityCode still has to
     * be resolved to cityId before posting.
     */
    private boolean isBaiDuCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_free_design_apply);
        setStatusBar(RunTimeConstant.HEADBGCOLOR);

        // Extras are absent when the activity is opened without startActivity, and then
        // app_from_des stays empty.
        Bundle bd = getIntent().getExtras();
        if (bd != null) {
            String app_from = bd.getString("app_from");
            String app_from_id = bd.getString("app_from_id");

            // For example, app_from "2" with app_from_id "15" gives "案例ID:15"; "8" ignores the id.
            if ("1".equals(app_from)) {
                app_from_des = "图片ID:" + app_from_id;
            } else if ("2".equals(app_from)) {
                app_from_des = "案例ID:" + app_from_id;
            } else if ("3".equals(app_from)) {
                app_from_des = "设计师ID:" + app_from_id;
            } else if ("8".equals(app_from)) {
                app_from_des = "弹层引导";
            }
        }

        // initView must run first because initData adds views to llServiceNumContainer, which
        // initView assigns.
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so each visible period is reported for the
        // "apply_design" page.
        AnalyzeAgent.getInstance().onPageStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), null);
    }

    @Override
    protected String getPageId() {
        return "apply_design";
    }

    //app_from 1：图片  2：案例 3：设计师 8：弹层引导
    public static void startActivity(Activity activity, String app_from, String app_from_id) {
        // app_from must be non-null because equals is called on it; for "8" or any other value no
        // "type" is put, only "id".
        AnalyEventMap eventMap = new AnalyEventMap();
        if (app_from.equals("1")) {//免费设计触发入口
            eventMap.put("type", "photo");
        } else if (app_from.equals("2")) {
            eventMap.put("type", "case");
        } else if (app_from.equals("3")) {
            eventMap.put("type", "designer");
        }
        eventMap.put("id", app_from_id);
        AnalyzeAgent.getInstance().onCustomEvent("apply_design", "", eventMap);
        // 案例页面 含有案例id 其它页面 含有图片id
        String umengId = "2".equals(app_from) ? "CASE_FREEDESIGN_CLICKED" : "GALLERY_FREE_DESIGN";
        // Only "2" maps to the case event; every other source, including "3" and "8", records the
        // gallery event.
        UmengEventUtil.onEvent(activity, umengId);

        Intent intent = new Intent(activity, NewFreeDesignApplyActivity.class);
        intent.putExtra("app_from", app_from);
        intent.putExtra("app_from_id", app_from_id);
        activity.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or missing data leaves the previous location text, the ids and
        // isBaiDuCode unchanged.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case LocationforApplyDesignActivity.REQUEST_CODE:
                    cityName = data.getStringExtra("city_name");
                    cityId = data.getStringExtra("city");
                    provinceName = data.getStringExtra("province_name");
                    provinceId = data.getStringExtra("province");

                    // Null-safe joining: province "广东" with a null city gives "广东 ", whose
                    // trailing space submit trims away.
                    String shownProvince = TextUtils.isEmpty(provinceName) ? "" : provinceName;
                    String shownCity = TextUtils.isEmpty(cityName) ? "" : cityName;
                    String location = shownProvince + " " + shownCity.trim();
                    tvLocation.setText(location);
                    // The picker supplies the ids directly, so submit skips the code lookup and
                    // calls doSubmit at once.
                    isBaiDuCode = false;
                    break;
            }
        }
    }

    private void initView() {
        initHead();
        svContainer = (ObservableScrollView) findViewById(R.id.sv_container);
        // Any scroll of the form hides the soft keyboard.
        svContainer.setOnObservableScrollViewScrollChanged(new ObservableScrollView.OnObservableScrollViewScrollChanged() {
            @Override
            public void onObservableScrollViewScrollChanged(int l, int t, int oldl, int oldt) {
                ActivityUtil.hideSoft(NewFreeDesignApplyActivity.this);
            }
        });

        etName = (EditText) findViewById(R.id.et_name);
        etPhone1 = (EditText) findViewById(R.id.et_phone1);
        tvLocation = (TextView) findViewById(R.id.tv_location);
        // Sets the initial text and isBaiDuCode before any picker result can arrive.
        initLocationText(tvLocation);
        tvLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocationforApplyDesignActivity.startActivityForResult(NewFreeDesignApplyActivity.this);
            }
        });

        tvSubmitApply = (TextView) findViewById(R.id.tv_submit_apply);
        final ImageView ivPolicyCheck = (ImageView) findViewById(R.id.iv_policy_check);
        // Starts in the agreed state; the selected flag is the only agreement record the submit
        // button checks.
        ivPolicyCheck.setSelected(true);

        ivPolicyCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle only swaps the button background; the button stays clickable and its
                // handler rejects a press while unselected.
                ivPolicyCheck.setSelected(!ivPolicyCheck.isSelected());
                if (!ivPolicyCheck.isSelected()) {
                    tvSubmitApply.setBackgroundResource(R.drawable.shape_corner_gray);
                } else {
                    tvSubmitApply.setBackgroundResource(R.drawable.selector_apply_design_button);
                }
            }
        });

        findViewById(R.id.tv_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppInfoWebViewActivity.startActivity(NewFreeDesignApplyActivity.this, false);
            }
        });
        tvSubmitApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ivPolicyCheck.isSelected()) {
                    ToastView.showAutoDismiss(getApplicationContext(), "您需要先同意《用户协议》才能预约");
                    return;
                }
                submit();
            }
        });

        btnFloatFreeDesignApply = findViewById(R.id.btn_float_free_design_apply);
        btnFloatFreeDesignApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls back to the top of the form.
                svContainer.scrollTo(0, 0);
            }
        });

        llServiceNumContainer = (LinearLayout) findViewById(R.id.ll_container);

        // Pre-fills the phone for logged-in users; the field stays editable and submit validates
        // whatever it holds.
        if (LoginUtil.isUserLogin(getApplicationContext())) {
            etPhone1.setText(LoginUtil.getUserInfo(getApplicationContext()).getPhone());
        }
    }

    private void initData() {
        FreeServiceInfo freeServiceInfo = AppInfoSPUtil.getFreeServiceInfo(getApplicationContext());
        if (freeServiceInfo != null) {
            // split("") breaks the number into single characters and may yield an empty leading
            // element, which the loop skips; "4008" becomes four views: "4", "0", "0", "8".
            String[] nums = freeServiceInfo.getServiceNum().split("");
            for (String num : nums) {
                if (TextUtils.isEmpty(num))
                    continue;
                View view = LayoutInflater.from(this).inflate(R.layout.view_numb_text, null);
                TextView textView = (TextView) view.findViewById(R.id.text);
                textView.setText(num);
                llServiceNumContainer.addView(view);
            }
        } else {
            // When nothing is cached, the runnable re-reads the cache after the request and
            // renders it the same way; if it is still null, no digits are shown.
            new IntegratedServiceBiz(getApplicationContext()).getServiceNum(new Runnable() {
                @Override
                public void run() {
                    FreeServiceInfo freeServiceInfo = AppInfoSPUtil.getFreeServiceInfo(getApplicationContext());
                    if (freeServiceInfo != null) {
                        String[] nums = freeServiceInfo.getServiceNum().split("");
                        for (String num : nums) {
                            if (TextUtils.isEmpty(num))
                                continue;
                            View view = LayoutInflater.from(NewFreeDesignApplyActivity.this).inflate(R.layout.view_numb_text, null);
                            TextView textView = (TextView) view.findViewById(R.id.text);
                            textView.setText(num);
                            llServiceNumContainer.addView(view);
                        }
                    }
                }
            });
        }
    }

    private void initLocationText(final TextView tvLocation) {
        LocationSPUtil locationSPUtil = new LocationSPUtil(getApplicationContext());
        // The stored location is used only when both city and province are non-empty.
        if (!TextUtils.isEmpty(locationSPUtil.getLocation().getCity()) && !TextUtils.isEmpty(locationSPUtil.getLocation().getProvince())) {
            String provinceName = locationSPUtil.getLocation().getProvince();
            // replace removes every "市", so "北京市" becomes "北京".
            if (provinceName.contains("市")) {
                provinceName = provinceName.replace("市", "");
            }
            String cityName = locationSPUtil.getLocation().getCity();
            if (cityName.contains("市")) {
                cityName = cityName.replace("市", "");
            }
            tvLocation.setText(provinceName + " " + cityName);
            // Marks that submit must translate this code into city and province ids before
            // posting.
            baiduCityCode = locationSPUtil.getLocation().getCityCode();
            isBaiDuCode = true;
        } else if (!TextUtils.isEmpty(cityId) && !TextUtils.isEmpty(provinceName) && !TextUtils.isEmpty(cityName)) {
            tvLocation.setText(provinceName + " " + cityName);
            isBaiDuCode = false;
        } else {
            isBaiDuCode = false;
        }
    }

    private void initHead() {
        headView = (HeadView) findViewById(R.id.head_view);
        headView.setVisibility(View.VISIBLE);
        headView.setRightOneBtnGone();
        headView.setRightTwoBtnGone();
        headView.setRightTextGone();
        headView.setBackgroundResource(R.color.color_transparent);
        headView.setTitleColor(RunTimeConstant.HEADTEXTCOLOR);
        headView.setLeftBtn(R.drawable.back_white, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void submit() {
        // Checks run in order (phone, then name, then location), and the first failure shows a
        // toast and stops before any request.
        ActivityUtil.hideSoft(this);
        String phone = etPhone1.getText().toString().trim();
        if (TextUtils.isEmpty(phone) || !LoginUtil.isPhoneNumberValid(phone)) {
            ToastView.showAutoDismiss(getApplicationContext(), "请输入正确的手机号");
            return;
        }
        String name = etName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastView.showAutoDismiss(getApplicationContext(), "请输入昵称");
            return;
        }
        // Empty only when neither stored location nor the picker has set the text.
        String location = tvLocation.getText().toString().trim();
        if (TextUtils.isEmpty(location)) {
            ToastView.showAutoDismiss(getApplicationContext(), "请选择城市");
            return;
        }
        // Shown before either path and dismissed by the lookup's failure handlers or by doSubmit's
        // observer.
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        if (isBaiDuCode) {
            MineBiz.getInstance(getApplicationContext()).getCityIdByBaiduCode(baiduCityCode, new Observer<BaseResponse<City>>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    ProgressDialogUtil.dismissLoadingDialog();
                    ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                }

                @Override
                public void onNext(BaseResponse<City> cityBaseResponse) {
                    // "1000" is treated as success; the resolved ids replace the fields, and the
                    // dialog stays open through doSubmit.
                    if ("1000".equals(cityBaseResponse.getCode())) {
                        cityId = cityBaseResponse.getData().getCity_id();
                        cityName = cityBaseResponse.getData().getCity_name();
                        provinceId = cityBaseResponse.getData().getProvince_id();
                        doSubmit();
                    } else {
                        ProgressDialogUtil.dismissLoadingDialog();
                        ToastView.showAutoDismiss(getApplicationContext(), cityBaseResponse.getDescription());
                    }
                }
            });
        } else {
            doSubmit();
        }
    }

    private void doSubmit() {
        // Re-reads the inputs because doSubmit can run later, from the lookup callback.
        String phone = etPhone1.getText().toString().trim();
        String name = etName.getText().toString().trim();
        // Blocks repeat taps while the request is in flight; onCompleted or onError re-enables it.
        tvSubmitApply.setEnabled(false);
        // Analytics copy of the lead, recorded only after the server reports success.
        final AnalyEventMap data = new AnalyEventMap();
        data.put("page_id", getPageId());
        data.put("name", name);
        data.put("phone", phone);
        data.put("city_id", cityId);
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "apply_common");
        params.put("name", name);
        params.put("phone", phone);
        params.put("userid", LoginUtil.getUserId(getApplicationContext()));
        params.put("city", cityId);
        // Province is optional; the city-code lookup path and the picker both normally set it.
        if (!TextUtils.isEmpty(provinceId)) {
            params.put("province", provinceId);
        }
        params.put("enter_type", "1");
        params.put("des", app_from_des);

        MineBiz.getInstance(getApplicationContext()).applyDesign(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
                tvSubmitApply.setEnabled(true);
            }

            @Override
            public void onError(Throwable e) {
                tvSubmitApply.setEnabled(true);
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                // On success, records the lead event, opens the finish page with the server's
                // description and closes this form; any other code shows that description and
                // keeps the form open.
                if ("1000".equals(baseResponse.getCode())) {
                    AnalyzeAgent.getInstance().onRecordClueEvent(getPageId(), data);
                    FinishActivity.startActivity(NewFreeDesignApplyActivity.this, baseResponse.getDescription());
                    finish();
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                }
            }
        });
    }
}
