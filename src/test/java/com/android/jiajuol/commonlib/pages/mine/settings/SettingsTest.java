/*
 * Drives the settings screen through its rows against the test server that ServerTest provides.
 * The first test covers the feedback form: its checks in order, the weighted length limit, and the
 * sent message as the server records it. The second test walks through the login row, the about
 * page, cache clearing and the share sheet. Each test builds its own SettingsActivity, and every
 * child screen is reached by tapping a row on it.
 */
package com.android.jiajuol.commonlib.pages.mine.settings;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.ServerTest;
import com.android.jiajuol.commonlib.pages.mine.login.LoginActivity;
import com.android.jiajuol.commonlib.pages.share.ShareActivity;
import com.android.jiajuol.commonlib.util.RunTimeConstant;

import org.apache.commons.lang3.StringUtils;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends ServerTest {

    // Feedback from the settings row; a bad e-mail, a blank and a too long text are refused.
    @Test
    public void sendsFeedback() {
        // Each test starts from its own settings screen, so state from one test never carries into
        // the other.
        SettingsActivity settings = open(new Intent(app, SettingsActivity.class), SettingsActivity.class);
        SuggestionActivity suggestion = tap(settings, settings.findViewById(R.id.rl_suggestion), SuggestionActivity.class);
        type(suggestion, R.id.et_email, "me@home");
        // The suggestion text is still empty here, yet the e-mail message comes back, so the
        // address is checked before the text is.
        assertEquals("邮箱格式不正确", click(suggestion, R.id.btn_submit_suggestion));
        type(suggestion, R.id.et_email, "me@home.cn");
        // Two spaces count as blank, so the text is trimmed or checked for whitespace before the
        // emptiness check.
        type(suggestion, R.id.et_suggestion, "  ");
        assertEquals("请输入您的意见或建议", click(suggestion, R.id.btn_submit_suggestion));
        // A Chinese character weighs 2, other characters 1; the text may weigh 300.
        String fits = StringUtils.repeat("好", 149) + "ab";
        // 149 characters of weight 2 plus two of weight 1 weigh 298 + 2 = 300, exactly the limit,
        // so the text is kept unchanged.
        type(suggestion, R.id.et_suggestion, fits);
        assertEquals(fits, text(suggestion, R.id.et_suggestion));
        // The toast count is taken first so the next step can prove that the overflow raises
        // exactly one new toast.
        int shown = ShadowToast.shownToastCount();
        type(suggestion, R.id.et_suggestion, StringUtils.repeat("好", 151));
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        assertEquals("最多输入150个汉字", toast());
        assertEquals(StringUtils.repeat("好", 150), text(suggestion, R.id.et_suggestion));
        // The nanoTime suffix makes this run's message unique. Nine characters weigh 18 and the
        // digits weigh 1 each, well under 300.
        String message = "收藏夹能分组就好了" + System.nanoTime();
        type(suggestion, R.id.et_suggestion, message);
        assertEquals("感谢您的反馈", click(suggestion, R.id.btn_submit_suggestion));
        assertTrue(suggestion.isFinishing());
        // The last recorded feedback is the one this submission sent.
        Map<String, String> sent = server.getFeedbacks().get(server.getFeedbacks().size() - 1);
        assertEquals(message, sent.get("message"));
        assertEquals("me@home.cn", sent.get("contact"));
    }

    // (The mine tab's settings icon opens settings: MineFragmentTest; the price calculator:
    // DecorationCalculatorActivityTest.) The login, about with the version written into the page and its hidden info
    // dialog, clearing the cache, sharing the app.
    @Test
    public void opensAboutClearsTheCacheAndSharesTheApp() throws Exception {
        SettingsActivity settings = open(new Intent(app, SettingsActivity.class), SettingsActivity.class);
        // No one is logged in, so the name row shows the login/register label, and tapping it
        // opens LoginActivity.
        assertEquals("登录/注册", text(settings, R.id.user_name));
        tap(settings, settings.findViewById(R.id.rl_user_information), LoginActivity.class);

        AboutUsActivity about = tap(settings, settings.findViewById(R.id.rl_about_us), AboutUsActivity.class);
        WebView page = about.findViewById(R.id.webview_about_us);
        ShadowWebView web = shadowOf(page);
        assertEquals("file:///android_asset/aboutus.html", web.getLastLoadedUrl());
        // The shadow WebView runs no page, so onPageFinished is called by hand. The client then
        // loads a javascript: URL that passes the app name and version.
        web.getWebViewClient().onPageFinished(page, web.getLastLoadedUrl());
        assertEquals("javascript:writeAppVersion('装修案例 " + RunTimeConstant.V + "')", web.getLastLoadedUrl());
        // Checks that the asset defines writeAppVersion, so the injected call has a function to
        // reach. The stream is closed by try-with-resources.
        try (InputStream in = app.getAssets().open("aboutus.html")) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("function writeAppVersion(text)"));
        }
        about.findViewById(R.id.head_right_img1).performClick();
        // Two taps on the header's right icon open the info dialog, whose message includes the
        // base URL.
        about.findViewById(R.id.head_right_img1).performClick();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .contains("[BaseURL : " + RunTimeConstant.HOST + "app/index.php]"));

        File cached = new File(app.getCacheDir(), "image_cache/1.png");
        // mkdirs returns false when the directory already exists, so this assertion also requires
        // image_cache to be absent before the test.
        assertTrue(cached.getParentFile().mkdirs() && cached.createNewFile());
        assertEquals("缓存已清除", click(settings, R.id.rl_clear_cache));
        // Clearing removes the image_cache directory itself, not only the file inside it.
        assertFalse(cached.getParentFile().exists());

        // The app's page of the server is shared; where a platform is missing the sheet says so.
        assertEquals("分享装修案例", text(settings, R.id.tv_share_app));
        ShareActivity share = tap(settings, settings.findViewById(R.id.rl_share_app), ShareActivity.class);
        // Neither app is installed under Robolectric, so both share targets report that they are
        // unavailable.
        assertEquals("您还没有安装微信", click(share, R.id.tv_share_wechat));
        assertEquals("QQ不可用", click(share, R.id.tv_share_qq));
        share.findViewById(R.id.tv_copy_link).performClick();
        ClipboardManager clipboard = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying the link puts the server's app page on the clipboard and closes the share sheet.
        assertEquals(RunTimeConstant.HOST + "h5/app", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(share.isFinishing());
    }
}
