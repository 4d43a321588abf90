/*
 * First step of a password reset: the user enters a phone number, requests an SMS code and then
 * moves on with the number and code. Each code request cancels any running countdown, sends the
 * request and starts a 60-second countdown that hides the resend button until it ends or the
 * request fails. The Next button checks the inputs, opens FindPwd1Activity with the number and
 * code, and closes this page. The code is not checked here; it travels with the new password in
 * the second step's request.
 */
package com.android.jiajuol.commonlib.pages.mine.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.jiajuol.commonlib.BaseActivity;
import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.biz.dtos.BaseResponse;
import com.android.jiajuol.commonlib.biz.newBiz.LoginBiz;
import com.android.jiajuol.commonlib.pages.views.HeadView;
import com.android.jiajuol.commonlib.pages.views.ToastView;
import com.android.jiajuol.commonlib.util.JLog;
import com.android.jiajuol.commonlib.util.LoginUtil;
import com.android.jiajuol.commonlib.util.RunTimeConstant;
import com.jiajuol.analyticslib.AnalyzeAgent;

import java.util.HashMap;
import java.util.Map;

import rx.Observer;

/**
 * 重置密码首页：验证手机
 */
public class FindPwdActivity extends BaseActivity implements View.OnClickListener {
    private static String TAG = FindPwdActivity.class.getSimpleName();
    /**
     * Request code (273 decimal) that the caller matches in onActivityResult to recognise the
     * result forwarded back from the second step.
     */
    public static final int REQUEST_RESETPWD_CODE = 0x111;

    private TextView btnRegainCode;
    private TextView textCountDown;
    private EditText textPhone;
    private EditText textCode;
    private TextView btn_next;

    private HeadView mHeadView;

    /**
     * Holds the countdown for the latest code request; each new request replaces it, and onDestroy
     * cancels it.
     */
    private CustomCountDownTimer downTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pwd);
        setStatusBar(RunTimeConstant.HEADBGCOLOR);


        initParams();
        initViews();
    }

    @Override
    public String getPageId() {
        return "account_reset_pwd";
    }


    /**
     * Plain start, so any result set later by the second step is not delivered to this caller.
     */
    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, FindPwdActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Results set by the second step arrive here under REQUEST_RESETPWD_CODE, because the second
     * step is launched with a forwarded result.
     */
    public static void startActivityForResult(Activity activity) {
        Intent intent = new Intent(activity, FindPwdActivity.class);
        activity.startActivityForResult(intent, REQUEST_RESETPWD_CODE);
    }

    private void initParams() {

    }

    private void initHead() {
        JLog.v(TAG, "initHead");
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setBackgroundResource(RunTimeConstant.HEADBGCOLOR);
        mHeadView.setRightOneBtnGone();
        mHeadView.setRightTwoBtnGone();
        mHeadView.setTitle(getString(R.string.reset_pwd));
        int leftBtnIcon = R.drawable.back_white;
        if (RunTimeConstant.APP_NAME.equals("zxtk")) {
            leftBtnIcon = R.drawable.back_gray;
        }
        mHeadView.setLeftBtn(leftBtnIcon, new HeadView.OnButtonClickListener() {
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
        btn_next = (TextView) findViewById(R.id.btn_next);

        btnRegainCode.setOnClickListener(this);
        btn_next.setOnClickListener(this);

        // beforeTextChanged with after > 0 means characters are being inserted, and that switches
        // Next to the login-button selector background. Nothing here switches it back when the
        // field is emptied.
        textCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (after > 0) {
                    btn_next.setBackgroundDrawable(getDrawable(R.drawable.selector_login_button));
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == btnRegainCode) {
            doGetCode();
        } else if (v == btn_next) {
            // Checks run in order: empty phone, then phone format, then empty code; only the first
            // failing check shows its message.
            if (TextUtils.isEmpty(textPhone.getText().toString())) {
                ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.phone_number_empty));
            } else if (!LoginUtil.isPhoneNumberValid(textPhone.getText().toString())) {
                ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.text_phone_format_invalid));
            } else if (TextUtils.isEmpty(textCode.getText().toString())) {
                ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.code_empty));
            } else {
                FindPwd1Activity.startActivity(FindPwdActivity.this, textPhone.getText().toString(), textCode.getText().toString());
                // Finishing is needed for the forwarded result: the second step takes this page's
                // place, so its result goes to this page's caller.
                finish();
            }
        }
    }

    private void doGetCode() {
        // Uses the same phone checks as Next, so no code request is sent for an empty or malformed
        // number.
        if (TextUtils.isEmpty(textPhone.getText().toString())) {
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.phone_number_empty));
        } else if (!LoginUtil.isPhoneNumberValid(textPhone.getText().toString())) {
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.text_phone_format_invalid));
        } else {
            try {
                // Stopping the old timer first keeps two countdowns from writing to the same
                // views.
                if (downTimer != null) {
                    downTimer.cancel();
                    downTimer = null;
                }
                Map<String, String> params = new HashMap<>();
                params.put("action", "get_tel_code");
                params.put("phone", textPhone.getText().toString());
                params.put("type", "2");
                LoginBiz.getInstance(getApplicationContext()).getTelCode(params, new Observer<BaseResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Calling onFinish directly restores the resend button and hides the
                        // countdown at once; cancel then stops further ticks.
                        ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                        downTimer.onFinish();
                        downTimer.cancel();
                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                    }
                });
            } catch (Exception e) {
                JLog.e(TAG, e.toString());
            }

            // 60 * 1000 = 60000 ms total, ticking every 1000 ms, so the resend button stays hidden
            // for up to a minute.
            downTimer = new CustomCountDownTimer(60 * 1000, 1000, btnRegainCode, textCountDown);
            downTimer.start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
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

    /**
     * Static and holding only the two views, so it keeps no reference to the activity. Its
     * constructor swaps the visibility of the two views at once, even before start().
     */
    private static class CustomCountDownTimer extends CountDownTimer {
        private final TextView btnRegainCode;
        private final TextView textCountDown;

        public CustomCountDownTimer(long millisInFuture, long countDownInterval, TextView btnRegainCode, TextView countdown) {
            super(millisInFuture, countDownInterval);

            this.btnRegainCode = btnRegainCode;
            this.textCountDown = countdown;

            // INVISIBLE rather than GONE keeps the button's layout space, so the countdown text
            // can take its place without moving other views.
            btnRegainCode.setVisibility(View.INVISIBLE);
            textCountDown.setVisibility(View.VISIBLE);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction: 42500 ms left shows "42s".
            textCountDown.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            // Reached at the natural end of the countdown or from onError, and it reverses the
            // swap made in the constructor.
            textCountDown.setVisibility(View.INVISIBLE);
            btnRegainCode.setVisibility(View.VISIBLE);
        }
    }
}
