/*
 * Registers a new account: the user requests a verification code, fills in phone, password, code
 * and nickname, and submits. doGetCode sends the code request and starts a 60-second countdown
 * that hides the resend button. doRegister checks the four fields, sends them with the device
 * token, and on reply code "1000" stores the login result and requests the user info.
 * baseResponseObserver handles that second reply: it saves the user, loads liked photo and case
 * ids through mineBiz, and returns phone and password to the caller as the activity result.
 * onCreate must run initParams and initViews before initEvents attaches the click listeners.
 */
package com.android.jiajuol.commonlib.pages.mine.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.jiajuol.commonlib.BaseActivity;
import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.biz.dtos.BaseResponse;
import com.android.jiajuol.commonlib.biz.dtos.LoginResult;
import com.android.jiajuol.commonlib.biz.dtos.UserInfo;
import com.android.jiajuol.commonlib.biz.newBiz.LoginBiz;
import com.android.jiajuol.commonlib.biz.newBiz.MineBiz;
import com.android.jiajuol.commonlib.pages.AppInfoWebViewActivity;
import com.android.jiajuol.commonlib.pages.views.CustomCountDownTimer;
import com.android.jiajuol.commonlib.pages.views.HeadView;
import com.android.jiajuol.commonlib.pages.views.ToastView;
import com.android.jiajuol.commonlib.util.DeviceManager;
import com.android.jiajuol.commonlib.util.JLog;
import com.android.jiajuol.commonlib.util.LoginUtil;
import com.android.jiajuol.commonlib.util.RunTimeConstant;
import com.jiajuol.analyticslib.AnalyzeAgent;

import java.util.HashMap;
import java.util.Map;

import rx.Observer;

/**
 * 注册页
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private static String TAG = RegisterActivity.class.getSimpleName();
    private HeadView mHeadView;
    private EditText textPhone;
    private EditText textCode;
    private EditText textNewPwd;
    private EditText textNickname;
    private TextView agreePolicy;
    /**
     * Drives the resend button and countdown label; null until the first code request, replaced on
     * each new request and cancelled in onDestroy.
     */
    private CustomCountDownTimer downTimer;
    private TextView btnRegainCode;
    private TextView btnRegister;
    private TextView textCountDown;

    /**
     * Passed by startActivityForRegiste so the caller can pick out this page's result in
     * onActivityResult; on success that result carries "username" and "password" extras.
     */
    public static final int REGISTER_REQUEST_CODE = 17;
    private MineBiz mineBiz;

    /**
     * 获取用户信息后保存数据到本地
     */
    Observer<BaseResponse<UserInfo>> baseResponseObserver = new Observer<BaseResponse<UserInfo>>() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            // A network failure only shows a toast; the page stays open, and the login result
            // saved in doRegister stays saved.
            ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
        }

        @Override
        public void onNext(BaseResponse<UserInfo> baseResponse) {
            // Only code "1000" counts as success. Any other code, like a failure, leaves the page
            // open with its message.
            if (baseResponse.getCode().equals("1000")) {
                LoginUtil.saveUserInfo(RegisterActivity.this.getApplicationContext(), baseResponse.getData());
                // mineBiz comes from initParams, which onCreate runs before any request can be
                // sent.
                mineBiz.getMineLikePhotoIds();
                mineBiz.getMineLikeCaseIds();
                Intent intentRegister = new Intent();
                // Phone and password are read from the fields when this reply arrives, not taken
                // from the values sent at registration.
                intentRegister.putExtra("username", textPhone.getText().toString());
                intentRegister.putExtra("password", textNewPwd.getText().toString());
                RegisterActivity.this.setResult(RESULT_OK, intentRegister);
                RegisterActivity.this.finish();
            } else {
                ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, or its findViewById calls find no views;
        // initParams runs first so mineBiz exists before any reply comes back.
        setContentView(R.layout.activity_register);
        setStatusBar(RunTimeConstant.HEADBGCOLOR);
        initParams();
        initViews();
        initEvents();
    }

    @Override
    protected String getPageId() {
        // Reported to AnalyzeAgent in onPause as this page's id.
        return "account_register";
    }

    /**
     * 启动 RegisterActivity
     *
     * @param activity 上下文
     */
    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity,
                RegisterActivity.class));
    }

    /**
     * 启动 RegisterActivity 并且需着注册结果
     *
     * @param activity 上下文
     */
    public static void startActivityForRegiste(Activity activity) {
        // Use this variant when the caller needs the result; with plain startActivity the
        // RESULT_OK intent set on success goes to no caller.
        activity.startActivityForResult(new Intent(activity,
                RegisterActivity.class), REGISTER_REQUEST_CODE);
    }

    private void initParams() {
        mineBiz = new MineBiz(getApplicationContext());
    }

    private void initHead() {
        JLog.v(TAG, "initHead");
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setBackgroundResource(RunTimeConstant.HEADBGCOLOR);
        mHeadView.setTitleColor(RunTimeConstant.HEADTEXTCOLOR);
        mHeadView.setRightOneBtnGone();
        mHeadView.setRightTwoBtnGone();
        mHeadView.setTitle(getString(R.string.register));
        // The "zxtk" app gets a gray back arrow, every other app a white one.
        int leftImg = RunTimeConstant.APP_NAME.equals("zxtk") ? R.drawable.back_gray : R.drawable.back_white;
        mHeadView.setLeftBtn(leftImg, new HeadView.OnButtonClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initViews() {
        initHead();
        textPhone = (EditText) findViewById(R.id.text_phone1);
        btnRegainCode = (TextView) findViewById(R.id.btn_regain_code);
        textCountDown = (TextView) findViewById(R.id.text_count_down);
        textCode = (EditText) findViewById(R.id.text_code);
        textNickname = (EditText) findViewById(R.id.text_nickname);
        textNewPwd = (EditText) findViewById(R.id.text_new_pwd);
        agreePolicy = (TextView) findViewById(R.id.agree_policy);
        btnRegister = (TextView) findViewById(R.id.btn_register);
    }

    private void initEvents() {
        btnRegainCode.setOnClickListener(this);
        agreePolicy.setOnClickListener(this);
        btnRegister.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity with the three bound widgets; a click from any other view
        // does nothing.
        if (v == btnRegainCode) {

            doGetCode();
        }
        //用户协议
        else if (v == agreePolicy) {
            AppInfoWebViewActivity.startActivity(this, true);
        } else if (v == btnRegister) {

            doRegister();

        }
    }

    private void doGetCode() {
        // Only an empty phone is rejected here; no format check is made before the request.
        if (TextUtils.isEmpty(textPhone.getText().toString())) {
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.phone_number_empty));
            return;
        }

        try {
            // Cancel a running countdown first so two timers never drive the same views at once.
            if (downTimer != null) {
                downTimer.cancel();
                downTimer = null;
            }
            Map<String, String> mapPhone = new HashMap<>();
            mapPhone.put("action", "get_tel_code");
            mapPhone.put("phone", textPhone.getText().toString());
            // This page sends type "1" with its code request; ResetPhoneActivity sends "5" for its
            // own.
            mapPhone.put("type", "1");
            LoginBiz.getInstance(getApplicationContext()).getTelCode(mapPhone, new Observer<BaseResponse>() {

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable t) {
                    ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), t);
                    // On failure the countdown is ended at once, bringing the resend button back,
                    // then cancelled so no later tick runs.
                    downTimer.onFinish();
                    downTimer.cancel();
                }

                @Override
                public void onNext(BaseResponse baseResponse) {
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                }

            });
        } catch (Exception e) {
            JLog.e("AlertDialogUtil", e.toString());
        }
        // The countdown starts as soon as the request is sent, whatever the reply: 60000 ms in
        // 1000 ms ticks, so the button stays hidden for about 60 seconds.
        downTimer = new CustomCountDownTimer(60000, 1000, btnRegainCode, textCountDown);
        downTimer.start();
    }

    private void doRegister() {
        // Fields are checked in the order phone, password, code, nickname; the first empty one
        // shows its toast and stops the submit.
        if (TextUtils.isEmpty(textPhone.getText().toString())) {
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.phone_number_empty));
            return;
        }

        if (TextUtils.isEmpty(textNewPwd.getText().toString())) {
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.new_password_empty));
            return;
        }

        if (TextUtils.isEmpty(textCode.getText().toString())) {
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.code_empty));
            return;
        }

        if (TextUtils.isEmpty(textNickname.getText().toString())) {
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.nickname_empty));
            return;
        }
        Map<String, String> mapRegister = new HashMap<>();
        mapRegister.put("action", "user_register");
        mapRegister.put("phone", textPhone.getText().toString());
        mapRegister.put("passwd", textNewPwd.getText().toString());
        mapRegister.put("telcode", textCode.getText().toString());
        mapRegister.put("nickname", textNickname.getText().toString());
        mapRegister.put("device_token", DeviceManager.getDeviceToken(getApplicationContext()));
        LoginBiz.getInstance(getApplicationContext()).doRegister(mapRegister, new Observer<BaseResponse<LoginResult>>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable t) {
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), t);
                // The null check is needed because the user can submit without ever having
                // requested a code.
                if (downTimer != null) {
                    downTimer.onFinish();
                    downTimer.cancel();
                }
            }

            @Override
            public void onNext(BaseResponse<LoginResult> loginResult) {
                // The server's description is shown for every reply, whether or not it succeeded.
                ToastView.showAutoDismiss(getApplicationContext(), loginResult.getDescription());
                if ("1000".equals(loginResult.getCode())) {
                    //收集注册数据到统计分析
                    AnalyzeAgent.getInstance().onUserRegister(LoginUtil.getChannel(RegisterActivity.this), loginResult.getData().getUser_base_id(),
                            textPhone.getText().toString());
                    // The login result is stored before getUserInfo is requested; that reply goes
                    // to baseResponseObserver, which finishes the page.
                    LoginUtil.saveLoginResult(getApplicationContext(), loginResult.getData());
                    LoginBiz.getInstance(getApplicationContext()).getUserInfo(baseResponseObserver);

                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so each stretch of time the page is in the foreground
        // is reported.
        AnalyzeAgent.getInstance().onPageStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A countdown still running stops with the page, so it no longer holds its views.
        if (downTimer != null) {
            downTimer.cancel();
        }
    }
}
