/*
 * Logs the user in by phone and password, or by QQ, and links to registration and password
 * recovery. A password login runs doLogin's checks, then LoginBiz.doLogin. On "1000" it stores the
 * login result and asks for the user info through baseResponseObserver, which saves the profile,
 * reloads the liked photo and case ids, posts a RefreshEvent and closes the page. Registration and
 * password reset hand credentials back through onActivityResult, which runs doLogin again. QQ
 * login goes through qqLoginListener, which onDestroy cancels.
 */
package com.android.jiajuol.commonlib.pages.mine.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.jiajuol.commonlib.BaseActivity;
import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.biz.callbacks.ILoginListener;
import com.android.jiajuol.commonlib.biz.dtos.BaseResponse;
import com.android.jiajuol.commonlib.biz.dtos.LoginResult;
import com.android.jiajuol.commonlib.biz.dtos.UserInfo;
import com.android.jiajuol.commonlib.biz.newBiz.LoginBiz;
import com.android.jiajuol.commonlib.biz.newBiz.MineBiz;
import com.android.jiajuol.commonlib.callbacks.RefreshEvent;
import com.android.jiajuol.commonlib.pages.share.BaseUIListener;
import com.android.jiajuol.commonlib.pages.views.HeadView;
import com.android.jiajuol.commonlib.pages.views.ToastView;
import com.android.jiajuol.commonlib.util.LoginUtil;
import com.android.jiajuol.commonlib.util.RunTimeConstant;
import com.tencent.tauth.Tencent;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;

/**
 * 登录页：手机号和密码登录、QQ登录，并通往注册和找回密码
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText textPhone;
    private EditText textPwd;
    private TextView btnLogin;
    private TextView btnRegister;
    private TextView btnFindPwd;
    private TextView btnQQLogin;
    /**
     * Created in initViews, passed to the QQ login call and cancelled in onDestroy.
     */
    private BaseUIListener qqLoginListener;
    /**
     * Created in onCreate and used only by baseResponseObserver, which runs after a login has
     * succeeded.
     */
    private MineBiz mineBiz;

    /**
     * 获取用户信息后保存数据到本地，收藏列表重新加载，关闭登录页
     */
    Observer<BaseResponse<UserInfo>> baseResponseObserver = new Observer<BaseResponse<UserInfo>>() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
        }

        @Override
        public void onNext(BaseResponse<UserInfo> baseResponse) {
            // "1000" is the success code; any other code keeps the page open and shows the
            // server's description.
            if ("1000".equals(baseResponse.getCode())) {
                LoginUtil.saveUserInfo(getApplicationContext(), baseResponse.getData());
                // The liked ids are fetched only after the user info is saved, and before the
                // refresh event and finish.
                mineBiz.getMineLikePhotoIds();
                mineBiz.getMineLikeCaseIds();
                EventBus.getDefault().post(new RefreshEvent());
                finish();
            } else {
                ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setStatusBar(RunTimeConstant.HEADBGCOLOR);
        // Must be set before any login answer can reach baseResponseObserver, which calls it.
        mineBiz = new MineBiz(getApplicationContext());
        initViews();
    }

    @Override
    protected String getPageId() {
        return "account_login";
    }

    /**
     * 启动登录页；不是Activity的上下文另开任务栈
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 登录已失效（"1002"）：清掉本地登录，收藏列表随之清空，再启动登录页
     */
    public static void startActivityWithForceExit(Context context) {
        LoginUtil.logout(context);
        // Posted after the logout, so listeners that reload on RefreshEvent see the logged-out
        // state.
        EventBus.getDefault().post(new RefreshEvent());
        startActivity(context);
    }

    private void initHead() {
        HeadView headView = (HeadView) findViewById(R.id.head_view);
        headView.setBackgroundResource(RunTimeConstant.HEADBGCOLOR);
        headView.setTitleColor(RunTimeConstant.HEADTEXTCOLOR);
        headView.setTitle(getString(R.string.account_login));
        int leftImg = RunTimeConstant.APP_NAME.equals("zxtk") ? R.drawable.back_gray : R.drawable.back_white;
        headView.setLeftBtn(leftImg, null);
    }

    private void initViews() {
        initHead();
        textPhone = (EditText) findViewById(R.id.text_phone);
        textPwd = (EditText) findViewById(R.id.text_pwd);
        btnLogin = (TextView) findViewById(R.id.btn_login);
        btnRegister = (TextView) findViewById(R.id.btn_register);
        btnFindPwd = (TextView) findViewById(R.id.btn_find_pwd);
        btnQQLogin = (TextView) findViewById(R.id.btn_qq_login);
        btnLogin.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        btnFindPwd.setOnClickListener(this);
        btnQQLogin.setOnClickListener(this);
        qqLoginListener = new BaseUIListener(this, new ILoginListener() {
            @Override
            public void onFailed() {
                ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.account_qq_unavailable));
            }

            @Override
            public void onCancled() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == btnLogin) {
            doLogin();
        } else if (v == btnRegister) {
            // Both pages are opened for a result; onActivityResult takes their request codes back.
            RegisterActivity.startActivityForRegiste(this);
        } else if (v == btnFindPwd) {
            FindPwdActivity.startActivityForResult(this);
        } else if (v == btnQQLogin) {
            // Failure shows the QQ-unavailable toast through qqLoginListener; cancelling does
            // nothing.
            Tencent.createInstance(RunTimeConstant.QQ_APP_ID, getApplicationContext()).login(this, "all", qqLoginListener);
        }
    }

    /**
     * Checks the phone (present, then valid) and the password; the first failure is toasted and nothing is sent.
     */
    private void doLogin() {
        // Neither field is trimmed, so surrounding spaces in the phone reach isPhoneNumberValid
        // unchanged.
        String phone = textPhone.getText().toString();
        String pwd = textPwd.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.phone_number_empty));
            return;
        }
        if (!LoginUtil.isPhoneNumberValid(phone)) {
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.text_phone_format_invalid));
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.account_password_empty));
            return;
        }
        LoginBiz.getInstance(getApplicationContext()).doLogin(phone, pwd, new Observer<BaseResponse<LoginResult>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable t) {
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), t);
            }

            @Override
            public void onNext(BaseResponse<LoginResult> loginResult) {
                // As in RegisterActivity: the login is stored before the user info is asked for,
                // which needs the stored session.
                if ("1000".equals(loginResult.getCode())) {
                    LoginUtil.saveLoginResult(getApplicationContext(), loginResult.getData());
                    LoginBiz.getInstance(getApplicationContext()).getUserInfo(baseResponseObserver);
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), loginResult.getDescription());
                }
            }
        });
    }

    /**
     * Registration and the new password hand back "username" and "password": they fill the form and log in.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both a result code of RESULT_OK and one of the two request codes are needed; a cancelled
        // registration or reset leaves the form as it was.
        if (resultCode == RESULT_OK && (requestCode == RegisterActivity.REGISTER_REQUEST_CODE
                || requestCode == FindPwdActivity.REQUEST_RESETPWD_CODE)) {
            textPhone.setText(data.getStringExtra("username"));
            textPwd.setText(data.getStringExtra("password"));
            // doLogin runs the same checks again, so bad handed-back values get a toast rather
            // than being sent.
            doLogin();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A QQ answer that comes after the page is gone is dropped.
        qqLoginListener.cancel();
    }
}
