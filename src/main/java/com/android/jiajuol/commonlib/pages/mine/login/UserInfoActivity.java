/*
 * Shows the stored profile (avatar, nickname and bound phone) and lets the user change the bound
 * phone through ResetPhoneActivity. onCreate reads the stored profile once into userInfo. When a
 * new phone comes back, onActivityResult writes it into that copy, saves the whole copy and
 * updates the shown phone.
 */
package com.android.jiajuol.commonlib.pages.mine.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.jiajuol.commonlib.BaseActivity;
import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.biz.dtos.UserInfo;
import com.android.jiajuol.commonlib.pages.views.HeadView;
import com.android.jiajuol.commonlib.util.LoginUtil;
import com.android.jiajuol.commonlib.util.RunTimeConstant;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 个人信息：头像、昵称和绑定的手机号，可更换绑定手机
 */
public class UserInfoActivity extends BaseActivity {
    private TextView tvPhone;
    /**
     * The page's own copy of the profile; onActivityResult changes and saves this copy, not a
     * fresh read.
     */
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        setStatusBar(RunTimeConstant.HEADBGCOLOR);
        userInfo = LoginUtil.getUserInfo(getApplicationContext());
        // A login whose profile never arrived has none stored.
        if (userInfo == null) {
            // An empty profile lets the views below be filled without null checks on userInfo.
            userInfo = new UserInfo();
        }
        initViews();
    }

    @Override
    protected String getPageId() {
        return "account_info";
    }

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, UserInfoActivity.class));
    }

    private void initHead() {
        HeadView headView = (HeadView) findViewById(R.id.head_view);
        headView.setBackgroundResource(RunTimeConstant.HEADBGCOLOR);
        headView.setTitleColor(RunTimeConstant.HEADTEXTCOLOR);
        headView.setTitle(getString(R.string.account_user_info));
        int leftImg = RunTimeConstant.APP_NAME.equals("zxtk") ? R.drawable.back_gray : R.drawable.back_white;
        headView.setLeftBtn(leftImg, null);
    }

    private void initViews() {
        initHead();
        ((SimpleDraweeView) findViewById(R.id.mine_logo)).setImageURI(userInfo.getImgfile());
        ((TextView) findViewById(R.id.user_name)).setText(userInfo.getNickname());
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        tvPhone.setText(userInfo.getPhone());
        findViewById(R.id.rl_reset_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResetPhoneActivity.startActivityForResult(UserInfoActivity.this);
            }
        });
    }

    /**
     * The new bound phone is shown and kept in the stored profile.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and RESULT_OK are required; a cancelled phone change leaves the
        // shown phone and the stored profile untouched.
        if (requestCode == ResetPhoneActivity.RESETPHONE_REQUEST && resultCode == RESULT_OK) {
            userInfo.setPhone(data.getStringExtra(ResetPhoneActivity.PHONE));
            // The whole copy is saved, so when no profile was stored this writes the empty profile
            // with only the phone set.
            LoginUtil.saveUserInfo(getApplicationContext(), userInfo);
            tvPhone.setText(userInfo.getPhone());
        }
    }
}
