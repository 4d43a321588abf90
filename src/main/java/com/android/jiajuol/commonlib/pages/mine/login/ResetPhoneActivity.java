/*
 * Changes the phone number bound to the signed-in account. The user enters a new number, requests
 * a verification code (type "5", sent with the stored user id), then submits number and code.
 * Unlike the register page, the countdown that hides the resend button starts only after a code
 * reply with code "1000". A successful bind returns the new number under PHONE as the activity
 * result, and reply code "1002" opens the login page through
 * LoginActivity.startActivityWithForceExit. The private CustomCountDownTimer swaps the resend
 * button for a label showing the seconds left.
 */
package com.android.jiajuol.commonlib.pages.mine.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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
import com.android.jiajuol.commonlib.util.UmengEventUtil;
import com.jiajuol.analyticslib.AnalyzeAgent;

import java.util.HashMap;
import java.util.Map;

import rx.Observer;

/**
 * 重置手机号页面
 *
 */
public class ResetPhoneActivity extends BaseActivity {


    private HeadView mHeadView;
    private EditText etNewPhoneNum;
    private EditText etTelcode;
    private TextView btnRegainCode;
    private TextView textCountDown;
    private Button btnResetPhone;
    public static final int RESETPHONE_REQUEST = 2;//重置手机号请求的requestCode
    /**
     * Null until the first successful code request; each later success replaces it.
     */
    private CustomCountDownTimer downTimer;
    public static final String PHONE = "phone";//手机号


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_phone);
        setStatusBar(RunTimeConstant.HEADBGCOLOR);
        initViews();
    }

    @Override
    protected String getPageId() {
        return "account_modify_mobile";
    }

    /**
     * 启动修改绑定手机号页
     *
     * @param activity 上下文
     */
    public static void startActivityForResult(Activity activity) {
        // The event is logged before the page starts, so each launch through this method is
        // counted.
        UmengEventUtil.onEvent(activity, "ACCOUNT_EDIT_PHONE_CHANGED");
        activity.startActivityForResult(new Intent(activity,
                ResetPhoneActivity.class), RESETPHONE_REQUEST);
    }

    private void initViews() {
        initHead();
        etNewPhoneNum = (EditText) findViewById(R.id.et_new_phone_num);
        etTelcode = (EditText) findViewById(R.id.et_telcode);
        btnRegainCode = (TextView) findViewById(R.id.btn_regain_code);
        textCountDown = (TextView) findViewById(R.id.text_count_down);
        btnRegainCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doGetCode();
            }
        });
        btnResetPhone = (Button) findViewById(R.id.btn_reset_phone);
        btnResetPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Values are read at click time and passed in; doBindPhone still reads the fields
                // again for the request map, while the returned phone comes from this argument.
                doBindPhone(etNewPhoneNum.getText().toString(), etTelcode.getText().toString());
            }
        });
    }

    private void doBindPhone(final String phone, String telcode) {
        // An empty phone shows its toast and skips the else branch, and an empty code returns
        // early; in both cases nothing is sent.
        if (TextUtils.isEmpty(phone)) {
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.phone_number_empty));
        } else {
            if (TextUtils.isEmpty(telcode)) {
                ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.code_empty));
                return;
            }
            Map<String, String> mapPhone = new HashMap<>();
            mapPhone.put("action", "user_update_phone");
            mapPhone.put("phone", etNewPhoneNum.getText().toString());
            mapPhone.put("telcode", etTelcode.getText().toString());
            LoginBiz.getInstance(getApplicationContext()).bindPhone(mapPhone, new Observer<BaseResponse>() {

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable t) {
                    ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), t);
                }

                @Override
                public void onNext(BaseResponse baseResponse) {
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                    if (baseResponse.getCode().equals("1000")) {
                        Intent intent = new Intent();
                        // The caller receives the phone captured at click time under the PHONE
                        // key.
                        intent.putExtra(PHONE, phone);
                        setResult(RESULT_OK, intent);
                        ResetPhoneActivity.this.finish();
                    } else if (baseResponse.getCode().equals("1002")) {
                        // Reply code "1002" opens the login page through
                        // startActivityWithForceExit instead of setting a result.
                        LoginActivity.startActivityWithForceExit(ResetPhoneActivity.this);
                    }
                }
            });
        }
    }

    private void doGetCode() {
        // No empty check is made here: the request goes out with whatever the phone field holds,
        // and the server's description reports the outcome.
        Map<String, String> mapPhone = new HashMap<>();
        mapPhone.put("action", "get_tel_code");
        mapPhone.put("phone", etNewPhoneNum.getText().toString());
        mapPhone.put("type", "5");
        // The signed-in user's id from LoginUtil is sent with the request.
        mapPhone.put("user_base_id", LoginUtil.getUserId(this));
        LoginBiz.getInstance(getApplicationContext()).getTelCode(mapPhone, new Observer<BaseResponse>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable t) {
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), t);
                // The null check is needed because no timer exists until a code request has
                // succeeded; onFinish then cancel brings the resend button back and stops further
                // ticks.
                if (downTimer != null) {
                    downTimer.onFinish();
                    downTimer.cancel();
                }
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                if (baseResponse.getCode().equals("1000")) {
                    try {
                        // The previous timer is cancelled first so only one timer drives the
                        // views.
                        if (downTimer != null) {
                            downTimer.cancel();
                            downTimer = null;
                        }
                    } catch (Exception e) {
                        JLog.e(TAG, e.toString());
                    }
                    // 60000 ms in 1000 ms ticks keeps the resend button hidden for about a minute
                    // after a successful request.
                    downTimer = new CustomCountDownTimer(60000, 1000, btnRegainCode, textCountDown);
                    downTimer.start();
                }
            }
        });
    }


    private void initHead() {
        JLog.v(TAG, "initHead");
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setBackgroundResource(RunTimeConstant.HEADBGCOLOR);
        mHeadView.setTitleColor(RunTimeConstant.HEADTEXTCOLOR);
        mHeadView.setTitle(getString(R.string.change_bind_phone_num));
        mHeadView.setRightOneBtnGone();
        mHeadView.setRightTwoBtnGone();
        int leftImg = RunTimeConstant.APP_NAME.equals("zxtk") ? R.drawable.back_gray : R.drawable.back_white;
        mHeadView.setLeftBtn(leftImg, new HeadView.OnButtonClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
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
     * Hides the resend button and shows the label as soon as it is constructed, before start is
     * called; onFinish swaps them back.
     */
    private static class CustomCountDownTimer extends CountDownTimer {
        private final TextView btnRegainCode;
        private final TextView textCountDown;

        public CustomCountDownTimer(long millisInFuture, long countDownInterval, TextView btnRegainCode, TextView textCountDown) {
            super(millisInFuture, countDownInterval);
            this.btnRegainCode = btnRegainCode;
            this.textCountDown = textCountDown;
            this.btnRegainCode.setVisibility(View.INVISIBLE);
            this.textCountDown.setVisibility(View.VISIBLE);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the remainder: 59500 ms left shows "59s".
            textCountDown.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            // Also called directly from the error handler, which brings the button back without
            // waiting for the time to run out.
            textCountDown.setVisibility(View.INVISIBLE);
            btnRegainCode.setVisibility(View.VISIBLE);
        }
    }

}
