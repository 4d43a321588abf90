/*
 * Robolectric tests cover what happens at launch: the requests JApplication makes on start, the
 * splash that picks the guide, the advert page or MainActivity, and the guide steps that store the
 * chosen options and a price estimate. State passes between screens through shared preferences, so
 * after each step the tests read the utility classes rather than the views. Delayed steps posted
 * to the main looper run only when a test moves its clock through idleFor.
 */
package android.decorate.jiajuol.com.pages;

import android.app.Activity;
import android.content.Intent;
import android.decorate.jiajuol.com.JApplication;
import android.os.Looper;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.GridView;

import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.ServerTest;
import com.android.jiajuol.commonlib.pages.appGuide.PriceBean;
import com.android.jiajuol.commonlib.pages.views.MyWebView;
import com.android.jiajuol.commonlib.util.AppGuiSPUtil;
import com.android.jiajuol.commonlib.util.AppInfoSPUtil;
import com.android.jiajuol.commonlib.util.DeviceManager;
import com.android.jiajuol.commonlib.util.LoginUtil;
import com.android.jiajuol.commonlib.util.PhotoLoveSPUtil;
import com.android.jiajuol.commonlib.util.RunTimeConstant;
import com.android.jiajuol.commonlib.util.SubjectLoveSPUtil;
import com.android.jiajuol.commonlib.util.SubjectSPUtils;
import com.android.jiajuol.commonlib.util.TypeSPUtil;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The application's start-up requests, the splash's three ways on, the advert page and the guide.
 */
public class StartUpTest extends ServerTest {

    private static void idleFor(int millis) {
        // Runs every task posted to the main looper that falls due within the given time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the launcher activity, lets the splash run and returns what it started. */
    private Intent splash() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(StartUpActivity.class, launch).setup().get();
        // Nothing is started before the looper moves, so the splash waits on a posted delay.
        assertNull(shadowOf(splash).getNextStartedActivity());
        // After 1.5 s of looper time the splash has finished, and the intent it started can be
        // read.
        idleFor(1500);
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void startUpAnswersAreStoredWhereScreensReadThem() throws Exception {
        // Images are cached on disk where the application set it up.
        Fresco.getImagePipelineFactory().getMainFileCache().insert(new SimpleCacheKey("start"), out -> out.write(1));
        assertTrue(new File(app.getExternalCacheDir(), "frescoCache").isDirectory());
        // The start-up answers are already in the stores these utilities read: contact, notes,
        // policy, services, subject and type lists, and the advert url.
        assertNotNull(AppInfoSPUtil.getAppInfo(app).getApp_tel());
        assertNotNull(AppInfoSPUtil.getRegNoteTitle(app));
        assertNotNull(AppInfoSPUtil.getUserPolicyContent(app));
        assertNotNull(AppInfoSPUtil.getFreeServiceInfo(app).getServiceNum());
        assertFalse(AppInfoSPUtil.getServiceInfo(app).isEmpty());
        assertTrue(new SubjectSPUtils(app).isHaveData());
        assertTrue(new TypeSPUtil(app).isHaveData());
        assertEquals(RunTimeConstant.HOST + "h5/start_ad", AppInfoSPUtil.getStartAdUrl(app));
        String token = DeviceManager.getDeviceToken(app);
        // On start, the device token was registered among the server's push tokens.
        assertTrue(server.getPushTokens().containsKey(token));

        // Started again with a login stored: the session is renewed and the liked ids are stored.
        login("13800000002", "123456");
        ((JApplication) app).onCreate();
        finishRequests();
        assertTrue(SubjectLoveSPUtil.isSubjectLoved(app, "103"));
        assertTrue(PhotoLoveSPUtil.isPhotoLoved(app, "10101"));
        // The server now holds the token under the logged-in account rather than as a bare device.
        assertEquals("1002", server.getPushTokens().get(token));

        // Started again with a lapsed login: the login and the liked ids are dropped.
        lapse();
        ((JApplication) app).onCreate();
        finishRequests();
        assertFalse(LoginUtil.isUserLogin(app));
        assertFalse(SubjectLoveSPUtil.isSubjectLoved(app, "103"));
    }

    @Test
    public void splashOpensGuideOrAdvertOrMain() {
        Intent guideIntent = splash();
        // A first launch goes to the guide because the guide is not finished.
        assertEquals(AppGuideStepsPageActivity.class.getName(), guideIntent.getComponent().getClassName());
        Activity guide = Robolectric.buildActivity(AppGuideStepsPageActivity.class, guideIntent).setup().get();
        guide.findViewById(R.id.tv_skip).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        // Skipping opens the main screen but leaves the guide unfinished.
        assertFalse(AppGuiSPUtil.getFinishGuide(app));

        // Skipped a moment ago: no guide, but the stored advert for its 3 seconds.
        Intent advert = splash();
        assertEquals(AdvertWebView.class.getName(), advert.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(AdvertWebView.class, advert).setup().get();
        MyWebView webView = page.findViewById(R.id.myWebView);
        assertEquals(AppInfoSPUtil.getStartAdUrl(app), shadowOf(webView).getLastLoadedUrl());
        // The right header counts down the advert's seconds, starting from 3.
        assertEquals("跳过 3", text(page, R.id.head_right_text));
        // A link of the advert's site opens in the page, a marked one with the flash flag; one of another site in the
        // browser.
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // false leaves a link of the page's own site to the WebView; true means the client handled
        // the link itself.
        assertFalse(client.shouldOverrideUrlLoading(webView, RunTimeConstant.HOST + "h5/a"));
        assertTrue(client.shouldOverrideUrlLoading(webView, RunTimeConstant.HOST + "h5/jm8?id=1"));
        assertEquals(RunTimeConstant.HOST + "h5/jm8?id=1&flash=yes", shadowOf(webView).getLastLoadedUrl());
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://other.example/a"));
        assertEquals("http://other.example/a", shadowOf(page).getNextStartedActivity().getDataString());
        // At 2 s the page is still open; one more second reaches the 3 s, and the page moves on to
        // MainActivity.
        idleFor(2000);
        assertFalse(page.isFinishing());
        idleFor(1000);
        assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());

        // With the stored advert cleared, the splash goes straight to the main screen.
        AppInfoSPUtil.saveStartAd(app, null, null);
        assertEquals(MainActivity.class.getName(), splash().getComponent().getClassName());
    }

    @Test
    public void guideStepsStoreChoicesAndEstimate() {
        Activity guide = Robolectric.buildActivity(AppGuideStepsPageActivity.class).setup().get();
        GridView options = guide.findViewById(R.id.gv_options);
        // Position 1 picks the house type and position 3 picks the style on the next step, both in
        // the reused options grid.
        options.performItemClick(null, 1, 1);
        options.performItemClick(null, 3, 3);
        guide.findViewById(R.id.tv_finish).performClick();
        // A missing area is refused with a toast, and nothing is started.
        assertEquals("请输入房屋面积", toast());
        assertNull(shadowOf(guide).getNextStartedActivity());

        ((EditText) guide.findViewById(R.id.et_area)).setText("100");
        guide.findViewById(R.id.tv_finish).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
        assertTrue(AppGuiSPUtil.getFinishGuide(app));
        TypeSPUtil types = new SubjectSPUtils(app);
        // The stored house-type id is the second condition of the first stored type list, matching
        // position 1.
        assertEquals(types.getValueByKey().get(0).getCondition_list().get(1).getId(), AppGuiSPUtil.getHouseTypeID(app));
        PriceBean price = AppGuiSPUtil.getPriceData(app);
        // 欧式: 100 m² × (600 + 200) × 1.5
        assertEquals("欧式", price.guiBean.style_name);
        // The total is in 万: 100 × 800 × 1.5 = 120,000 yuan, stored as 12.0.
        assertEquals(12.0, price.total, 0.001);
    }
}
