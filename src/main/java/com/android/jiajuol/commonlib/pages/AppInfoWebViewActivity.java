/*
 * Shows either the registration agreement or the user policy, chosen by a boolean extra, with the
 * title in the header and the HTML in a WebView. Both are read from AppInfoSPUtil. When no content
 * is stored, the page asks IntegratedServiceBiz to fetch the matching text and calls showText
 * again once that fetch has stored it. Opened without the extra, it shows the user policy.
 */
package com.android.jiajuol.commonlib.pages;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.android.jiajuol.commonlib.BaseActivity;
import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.biz.newBiz.IntegratedServiceBiz;
import com.android.jiajuol.commonlib.pages.views.HeadView;
import com.android.jiajuol.commonlib.util.AppInfoSPUtil;
import com.android.jiajuol.commonlib.util.RunTimeConstant;

/**
 * 注册协议或用户协议：服务器下发的标题和HTML正文
 */
public class AppInfoWebViewActivity extends BaseActivity {
    /**
     * The extra's key, written by startActivity and read in onCreate.
     */
    private static final String IS_REG_NOTE = "isRegNote";
    private HeadView mHeadView;
    private WebView webView;
    private boolean isRegNote;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_info_web_view);
        setStatusBar(RunTimeConstant.HEADBGCOLOR);
        isRegNote = getIntent().getBooleanExtra(IS_REG_NOTE, false);
        // showText uses both mHeadView and webView, so the header and the WebView must be looked
        // up before the check below.
        initHead();
        webView = (WebView) findViewById(R.id.webview_app_info);
        if (!showText()) {
            // Not stored yet (the fetch at start-up failed or is still on its way): fetch it now.
            Runnable show = new Runnable() {
                @Override
                public void run() {
                    // IntegratedServiceBiz runs done on the main thread, so showText may touch the
                    // views here.
                    showText();
                }
            };
            if (isRegNote) {
                new IntegratedServiceBiz(getApplicationContext()).fetchRegNote(show);
            } else {
                new IntegratedServiceBiz(getApplicationContext()).fetchUserPolicy(show);
            }
        }
    }

    @Override
    protected String getPageId() {
        return "app_info";
    }

    /**
     * @param isRegNote true: the registration agreement; false: the user policy
     */
    public static void startActivity(Activity activity, boolean isRegNote) {
        Intent intent = new Intent(activity, AppInfoWebViewActivity.class);
        intent.putExtra(IS_REG_NOTE, isRegNote);
        activity.startActivity(intent);
    }

    private void initHead() {
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setBackgroundResource(RunTimeConstant.HEADBGCOLOR);
        mHeadView.setTitleColor(RunTimeConstant.HEADTEXTCOLOR);
        // The gray back arrow is used only when APP_NAME is "zxtk"; every other app gets the white
        // one.
        int leftImg = RunTimeConstant.APP_NAME.equals("zxtk") ? R.drawable.back_gray : R.drawable.back_white;
        mHeadView.setLeftBtn(leftImg, null);
    }

    /**
     * Shows the stored title and content; false when no content is stored.
     */
    private boolean showText() {
        String content = isRegNote ? AppInfoSPUtil.getRegNoteContent(this) : AppInfoSPUtil.getUserPolicyContent(this);
        // Only missing content counts as not stored; if content is present but the title is not,
        // the page still shows without fetching.
        if (content == null) {
            return false;
        }
        mHeadView.setTitle(isRegNote ? AppInfoSPUtil.getRegNoteTitle(this) : AppInfoSPUtil.getUserPolicyTitle(this));
        // With a null base URL the HTML loads into about:blank, and the content is read as UTF-8
        // text.
        webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        return true;
    }
}
