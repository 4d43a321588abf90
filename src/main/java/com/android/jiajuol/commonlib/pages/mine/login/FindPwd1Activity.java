/*
 * Second step of a password reset: it takes the phone number and SMS code passed in by the first
 * step, asks for a new password twice, and sends all three in one reset request. Only when the
 * response code equals "1000" does it return the phone and new password as the activity result and
 * close. Because the first step opens this page with a forwarded result and then finishes, that
 * result reaches whoever started the first step for a result. Page analytics open in onResume and
 * close in onPause.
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
import com.android.jiajuol.commonlib.biz.newBiz.LoginBiz;
import com.android.jiajuol.commonlib.pages.views.HeadView;
import com.android.jiajuol.commonlib.pages.views.ToastView;
import com.android.jiajuol.commonlib.util.JLog;
import com.android.jiajuol.commonlib.util.ProgressDialogUtil;
import com.android.jiajuol.commonlib.util.RunTimeConstant;
import com.jiajuol.analyticslib.AnalyzeAgent;

import java.util.HashMap;
import java.util.Map;

import rx.Observer;

public class FindPwd1Activity extends BaseActivity implements View.OnClickListener {
    private static String TAG = FindPwd1Activity.class.getSimpleName();

    private EditText textNewPwd;
    private EditText textNewPwdAgain;
    private TextView btnResetPwd;

    private HeadView mHeadView;

    /**
     * Filled from the launching intent; both stay null when the page is opened through the
     * one-argument startActivity, which puts no extras.
     */
    private String phone;
    private String telcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pwd_1);
        setStatusBar(RunTimeConstant.HEADBGCOLOR);

        initParams();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so each visible span of the page is reported once.
        AnalyzeAgent.getInstance().onPageStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), null);
    }

    @Override
    public String getPageId() {
        return "account_reset_pwd_1";
    }


    /**
     * Opens the page without phone or code extras, and without a forwarded result.
     */
    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, FindPwd1Activity.class);
        activity.startActivity(intent);
    }

    public static void startActivity(Activity activity, String phone, String telcode) {
        Intent intent = new Intent(activity, FindPwd1Activity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("telcode", telcode);
        // The first step closes as this one opens: its caller gets this step's result instead.
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        activity.startActivity(intent);
    }

    private void initParams() {
        if (getIntent() != null) {
            phone = getIntent().getStringExtra("phone");
            telcode = getIntent().getStringExtra("telcode");
        }
    }

    private void initHead() {
        JLog.v(TAG, "initHead");
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setBackgroundResource(RunTimeConstant.HEADBGCOLOR);
        mHeadView.setRightOneBtnGone();
        mHeadView.setRightTwoBtnGone();
        mHeadView.setTitle(getString(R.string.reset_pwd));
        int leftBtnIcon = R.drawable.back_white;
        // Only the "zxtk" app name gets the gray back icon; every other app keeps the white one.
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
        textNewPwd = (EditText) findViewById(R.id.text_new_pwd);
        textNewPwdAgain = (EditText) findViewById(R.id.text_new_pwd_again);
        btnResetPwd = (TextView) findViewById(R.id.btn_reset_pwd);

        btnResetPwd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The reset button is the only view that registers this listener.
        if (v == btnResetPwd) {
            doResetPwd();
        }
    }

    private void doResetPwd() {
        // The empty check runs before the match check, so a filled first field and an empty second
        // one ("abc" vs "") shows the mismatch message, not the empty one.
        if (TextUtils.isEmpty(textNewPwd.getText().toString())) {
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.new_password_empty));
        } else if (!textNewPwd.getText().toString().equals(textNewPwdAgain.getText().toString())) {
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.new_password_different));
        } else {
            // The dialog opened here is closed in onCompleted or onError.
            ProgressDialogUtil.showLoadingDialog(this, R.string.pwd_changing);
            Map<String, String> params = new HashMap<>();
            // The action key selects the reset operation; phone and telcode are the values handed
            // over from the first step.
            params.put("action", "user_update_pwd_by_find");
            params.put("phone", phone);
            params.put("telcode", telcode);
            params.put("pwd", textNewPwd.getText().toString());
            LoginBiz.getInstance(getApplicationContext()).doResetPwd(params, new Observer<BaseResponse>() {
                @Override
                public void onCompleted() {
                    ProgressDialogUtil.dismissLoadingDialog();
                }

                @Override
                public void onError(Throwable e) {
                    // RxJava calls no onCompleted after onError, so the dialog is closed here too.
                    ProgressDialogUtil.dismissLoadingDialog();
                    ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                }

                @Override
                public void onNext(BaseResponse baseResponse) {
                    // The server's description is shown for every response, success or not; the
                    // page stays open unless the code is "1000".
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                    if (baseResponse.getCode().equals("1000")) {
                        Intent intent = new Intent();
                        intent.putExtra("username", phone);
                        // The password is read from the field when the response arrives, not when
                        // the request was sent.
                        intent.putExtra("password", textNewPwd.getText().toString());
                        // With the forwarded result, this reaches the caller of the first step,
                        // which can use the username and password pair.
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            });
        }
    }
}
