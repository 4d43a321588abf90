/*
 * Builds the settings screen: a header with a back button, a user row showing the avatar and
 * nickname or a login prompt, and rows for feedback, about, price calculator, cache clearing and
 * sharing the app. onCreate sets the layout, then initViews looks up the rows and fills the user
 * row, and initEvents attaches this activity as the click listener for six rows. onClick
 * dispatches by view id, sending an analytics action for four of the rows before opening the next
 * screen or clearing the cache. The user row is refreshed in onResume so a login or profile change
 * made on another screen shows on return.
 */
package com.android.jiajuol.commonlib.pages.mine.settings;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.jiajuol.commonlib.BaseActivity;
import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.biz.dtos.UserInfo;
import com.android.jiajuol.commonlib.pages.freeapply.DecorationCalculatorActivity;
import com.android.jiajuol.commonlib.pages.mine.login.LoginActivity;
import com.android.jiajuol.commonlib.pages.mine.login.UserInfoActivity;
import com.android.jiajuol.commonlib.pages.share.ShareActivity;
import com.android.jiajuol.commonlib.pages.views.HeadView;
import com.android.jiajuol.commonlib.pages.views.ToastView;
import com.android.jiajuol.commonlib.util.DataCleanUtil;
import com.android.jiajuol.commonlib.util.JLog;
import com.android.jiajuol.commonlib.util.LoginUtil;
import com.android.jiajuol.commonlib.util.RunTimeConstant;
import com.android.jiajuol.commonlib.util.UmengEventUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jiajuol.analyticslib.AnalyzeAgent;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    private TextView mine_name;
    private SimpleDraweeView mine_logo;
    private HeadView mHeadView;
    private View rl_user_information;
    private View rl_suggestion;
    private View rl_about_us;
    private View rl_get_price;
    private View rl_clear_cache;

    private View rl_rate;
    private TextView tv_share_app;
    private View rl_share_app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setStatusBar(RunTimeConstant.HEADBGCOLOR);
        initParams();
        initViews();
        // initEvents must run after initViews, since it uses the row fields that initViews
        // assigns.
        initEvents();
    }

    @Override
    protected String getPageId() {
        return "setting";
    }

    /**
     * Logs PERSONAL_SETTING before launching; the event is sent only when this helper is used.
     */
    public static void startActivity(Activity activity) {
        UmengEventUtil.onEvent(activity, "PERSONAL_SETTING");
        Intent intent = new Intent(activity, SettingsActivity.class);
        activity.startActivity(intent);
    }

    private void initParams() {

    }

    /***
     * 初始化head
     */
    private void initHead() {
        JLog.v(TAG, "initHead");
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setBackgroundResource(RunTimeConstant.HEADBGCOLOR);
        mHeadView.setTitleColor(RunTimeConstant.HEADTEXTCOLOR);
        mHeadView.setTitle(getString(R.string.private_setting));

        int icon = R.drawable.back_white;
        if (RunTimeConstant.APP_NAME.equals("zxtk")) {
            icon = R.drawable.back_gray;
        }
        mHeadView.setLeftBtn(icon, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Both right header buttons are hidden, leaving only the back button and the title.
        mHeadView.setRightOneBtnGone();
        mHeadView.setRightTwoBtnGone();
    }

    private void initViews() {
        initHead();
        rl_user_information = findViewById(R.id.rl_user_information);
        rl_suggestion = findViewById(R.id.rl_suggestion);
        rl_about_us = findViewById(R.id.rl_about_us);
        rl_clear_cache = findViewById(R.id.rl_clear_cache);
        rl_get_price = findViewById(R.id.rl_get_price);
        mine_logo = (SimpleDraweeView) findViewById(R.id.mine_logo);
        mine_name = (TextView) findViewById(R.id.user_name);
        tv_share_app = (TextView) findViewById(R.id.tv_share_app);
        rl_share_app = findViewById(R.id.rl_share_app);

        // Fills the user row once here; onResume fills it again, so on first start it runs twice.
        initLoginData();
        // The share row label is a fixed prefix followed by the display name from RunTimeConstant.
        tv_share_app.setText("分享" + RunTimeConstant.APP_SHOW_NAME);
    }

    /**
     * set listeners.
     */
    private void initEvents() {
        rl_user_information.setOnClickListener(this);
        rl_suggestion.setOnClickListener(this);
        rl_about_us.setOnClickListener(this);
        rl_get_price.setOnClickListener(this);
        rl_clear_cache.setOnClickListener(this);
        rl_share_app.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Rows are matched by view id; a click from any id not listed does nothing.
        if (id == R.id.rl_suggestion) {
            AnalyzeAgent.getInstance().onCustomPageAction(getPageId(), "feedback");
            SuggestionActivity.startActivity(this);
        } else if (id == R.id.rl_about_us) {
            AnalyzeAgent.getInstance().onCustomPageAction(getPageId(), "aboutus");
            AboutUsActivity.startActivity(this);
        } else if (id == R.id.rl_clear_cache) {
            AnalyzeAgent.getInstance().onCustomPageAction(getPageId(), "clear_cache");
            doClearCache();
        } else if (id == R.id.rl_get_price) {
            AnalyzeAgent.getInstance().onCustomPageAction(getPageId(), "service");
            DecorationCalculatorActivity.startActivity(this);
        } else if (id == R.id.rl_user_information) {
            // Logged-in users go to their profile, others to login; this uses
            // LoginUtil.isUserLogin, while the header row uses a non-null getUserInfo as its test.
            if (LoginUtil.isUserLogin(this)) {
                UserInfoActivity.startActivity(this);
            } else {
                LoginActivity.startActivity(this);
            }
        } else if (id == R.id.rl_share_app) {
            // The share screen receives share_type set to app; neither this row nor the user row
            // sends an analytics action.
            Intent intent = new Intent(this, ShareActivity.class);
            intent.putExtra("share_type", "app");
            startActivity(intent);
        }
    }

    /***
     * 清除缓存
     */
    private void doClearCache() {
        // Uses the application context for the event, the cleanup and the toast; the toast is
        // shown as soon as cleanApplicationCacheData returns.
        UmengEventUtil.onEvent(getApplicationContext(), "PERSONAL_SETTING_CLEARCACHE");
        DataCleanUtil.cleanApplicationCacheData(getApplicationContext());
        ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.clear_cache_finished));

    }

    private void initLoginData() {

        UserInfo userInfo = LoginUtil.getUserInfo(this);
        //true 已登陆
        if (userInfo != null) {
            mine_logo.setDrawingCacheEnabled(true);
            mine_logo.setImageURI(Uri.parse(userInfo.getImgfile()));
            mine_name.setText(userInfo.getNickname());
        } else {//未登录
            mine_logo.setImageURI(Uri.parse(""));
            mine_name.setText(getString(R.string.login_text));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads login state each time the screen returns, e.g. after LoginActivity or
        // UserInfoActivity closes.
        initLoginData();
        AnalyzeAgent.getInstance().onPageStart();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the page timing started in onResume, reported under the page id setting.
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), null);
    }
}
