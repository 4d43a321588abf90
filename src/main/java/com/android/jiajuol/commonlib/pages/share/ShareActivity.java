/*
 * Shares a link to WeChat friends or moments, to QQ, or to the clipboard. onCreate takes url,
 * title, description and image from the intent, or builds the app's own page from RunTimeConstant
 * when share_type is "app". onClick then routes the tapped view to one target. Every target closes
 * the sheet except one: when WeChat is missing, the WeChat path shows a toast and stays open.
 */
package com.android.jiajuol.commonlib.pages.share;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.jiajuol.commonlib.BaseActivity;
import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.biz.callbacks.ILoginListener;
import com.android.jiajuol.commonlib.pages.views.ToastView;
import com.android.jiajuol.commonlib.util.RunTimeConstant;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

/**
 * The share sheet: a case's web page (share_type "h5", with the case's title, description and
 * cover) or the app's page on the server ("app") goes to WeChat friends or moments, to QQ, or to
 * the clipboard. Cancel, or a tap on the dimmed area, closes it.
 */
public class ShareActivity extends BaseActivity implements View.OnClickListener {
    private String url;
    private String title;
    private String description;
    private String imageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        Intent intent = getIntent();
        // Any share_type other than "app", null included, reads the subject extras. In the app
        // branch imageUrl stays null.
        if ("app".equals(intent.getStringExtra("share_type"))) {
            url = RunTimeConstant.HOST + "h5/app";
            title = RunTimeConstant.APP_SHOW_NAME;
            description = getString(R.string.share_app_description);
        } else {
            url = intent.getStringExtra("subject_url");
            title = intent.getStringExtra("subject_title");
            description = intent.getStringExtra("subject_description");
            imageUrl = intent.getStringExtra("photo_url");
        }
        // ll_share and cancel reach the final else in onClick and just finish.
        int[] ids = {R.id.ll_share, R.id.tv_share_wechat, R.id.tv_share_moments, R.id.tv_share_qq,
                R.id.tv_copy_link, R.id.tv_cancel};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    protected String getPageId() {
        return null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Friends and moments share one path; only the scene differs.
        if (id == R.id.tv_share_wechat || id == R.id.tv_share_moments) {
            shareToWeChat(id == R.id.tv_share_moments);
        } else if (id == R.id.tv_share_qq) {
            shareToQQ();
        } else if (id == R.id.tv_copy_link) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            // The title becomes the clip's label and the url its text.
            clipboard.setPrimaryClip(ClipData.newPlainText(title, url));
            ToastView.showAutoDismiss(this, getString(R.string.link_copied));
            finish();
        } else {
            finish();
        }
    }

    private void shareToWeChat(boolean moments) {
        // The API object is created for each share, so registration happens every time before
        // sending.
        IWXAPI api = WXAPIFactory.createWXAPI(this, RunTimeConstant.WECHAT_APP_ID);
        if (!api.isWXAppInstalled()) {
            ToastView.showAutoDismiss(this, getString(R.string.wechat_not_installed));
            return;
        }
        api.registerApp(RunTimeConstant.WECHAT_APP_ID);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = title;
        message.description = description;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Adding the current milliseconds gives each request a distinct transaction string.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        // Timeline posts to moments; Session sends to a chat.
        req.scene = moments ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
        // Finishes right after handing the request to WeChat, without waiting for its result.
        finish();
    }

    private void shareToQQ() {
        // The keys and the default (web page) type of the QQ SDK's QQShare.
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", description);
        params.putString("targetUrl", url);
        params.putString("imageUrl", imageUrl);
        // A failure reported by QQ comes back through the listener as a toast; a cancel does
        // nothing.
        Tencent.createInstance(RunTimeConstant.QQ_APP_ID, this).shareToQQ(this, params,
                new BaseUIListener(this, new ILoginListener() {
                    @Override
                    public void onFailed() {
                        ToastView.showAutoDismiss(ShareActivity.this, getString(R.string.qq_not_available));
                    }

                    @Override
                    public void onCancled() {
                    }
                }));
    }
}
