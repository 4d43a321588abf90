package com.android.jiajuol.commonlib;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.decorate.jiajuol.com.pages.MainActivity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.android.jiajuol.commonlib.biz.dtos.BaseResponse;
import com.android.jiajuol.commonlib.biz.dtos.LoginResult;
import com.android.jiajuol.commonlib.biz.dtos.UserInfo;
import com.android.jiajuol.commonlib.biz.newBiz.BaseBiz;
import com.android.jiajuol.commonlib.biz.newBiz.LoginBiz;
import com.android.jiajuol.commonlib.pages.decorationsubject.DecorationDetailActivity;
import com.android.jiajuol.commonlib.pages.expandtab.ExpandTabView;
import com.android.jiajuol.commonlib.pages.expandtab.PopOneGridView;
import com.android.jiajuol.commonlib.pages.views.pull2refresh.PullToRefreshBase;
import com.android.jiajuol.commonlib.util.AppGuiSPUtil;
import com.android.jiajuol.commonlib.util.LoginUtil;
import com.android.jiajuol.commonlib.util.RunTimeConstant;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import rx.Observer;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests, which talk to the stand-in server. It starts stubserver.StubServer once per Robolectric sandbox,
 * before any application starts, on the port of the app's setting (host in src/main/assets/runtime.properties), and
 * points RunTimeConstant at it and lets the application's start-up requests finish before each test. After each test
 * it waits until the biz layer's requests are done and runs their callbacks, so none reaches the next test. The
 * server's state lasts for the whole run. The helpers play the user: open screens, tap, type, read texts and toasts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    /** The password of the users newUser registers. */
    protected static final String PASSWD = "abc123";
    protected static StubServer server;
    protected final Application app = RuntimeEnvironment.getApplication();
    /** The main screen startMain opened; it is destroyed after the test, and with it its lists' event subscriptions. */
    protected ActivityController<MainActivity> main;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            Properties settings = new Properties();
            try (InputStream in = new FileInputStream("src/main/assets/runtime.properties")) {
                settings.load(in);
            }
            server = new StubServer();
            server.start(new URI(settings.getProperty("host")).getPort());
        }
    }

    @Before
    public void pointAtServer() throws Exception {
        RunTimeConstant.init(app);
        // The application's start-up requests and push registration are answered before the test begins.
        finishRequests();
    }

    /**
     * Waits for the requests sent, runs their callbacks, and again for the requests those sent, until none is left.
     */
    public void finishRequests() throws Exception {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (true) {
            BaseBiz.EXECUTOR.submit(() -> { }).get(30, TimeUnit.SECONDS);
            if (looper.isIdle()) {
                return;
            }
            looper.idle();
        }
    }

    /**
     * Lets the test's requests finish first, so no answer reaches a screen already closed.
     */
    @After
    public void closeMain() throws Exception {
        finishRequests();
        if (main != null) {
            main.pause().stop().destroy();
        }
    }

    /**
     * Idles the main looper until the condition holds; fails after 10 seconds.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Hands an Answer to the request, waits for it and returns what onNext got; fails on onError.
     */
    public static <T> T call(Consumer<Observer<T>> request) {
        Answer<T> answer = new Answer<>();
        request.accept(answer);
        answer.await();
        if (answer.error != null) {
            throw new AssertionError(answer.error);
        }
        return answer.value;
    }

    /**
     * A request's params from keys and values in turn.
     */
    public static Map<String, String> params(String... keysAndValues) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return params;
    }

    protected static String newPhone() {
        return "145" + String.format("%08d", System.nanoTime() / 1000 % 100000000);
    }

    /**
     * Registers a new user "小<last 4 digits>" with the SMS code the server sent and keeps the login, as the register
     * screen does; returns the phone.
     */
    protected String newUser() {
        String phone = newPhone();
        LoginBiz biz = LoginBiz.getInstance(app);
        call(o -> biz.getTelCode(params("phone", phone, "type", "1"), o));
        keep(call(o -> biz.doRegister(params("phone", phone, "passwd", PASSWD,
                "telcode", server.getSmsCode(phone, "1"), "nickname", "小" + phone.substring(7)), o)));
        return phone;
    }

    /**
     * Logs the user in as the login screen does and keeps the login and the profile (LoginUtil).
     */
    public LoginResult login(String phone, String passwd) {
        return keep(call(o -> LoginBiz.getInstance(app).doLogin(phone, passwd, o)));
    }

    private LoginResult keep(BaseResponse<LoginResult> answer) {
        assertEquals(answer.getDescription(), "1000", answer.getCode());
        LoginUtil.saveLoginResult(app, answer.getData());
        BaseResponse<UserInfo> info = call(o -> LoginBiz.getInstance(app).getUserInfo(o));
        LoginUtil.saveUserInfo(app, info.getData());
        return answer.getData();
    }

    /**
     * Keeps a login whose session the server does not know, as one that lapsed.
     */
    protected void lapse() {
        LoginResult lapsed = new LoginResult();
        lapsed.setUser_base_id("1001");
        lapsed.setToken("lapsed");
        LoginUtil.saveLoginResult(app, lapsed);
    }

    /**
     * The free-design application the server stored for the phone.
     */
    public static Map<String, String> application(String phone) {
        for (Map<String, String> application : server.getApplications()) {
            if (phone.equals(application.get("phone"))) {
                return application;
            }
        }
        throw new AssertionError("no application from " + phone);
    }

    /**
     * The main screen as the start screen opens it once the guide is done, the design layer closed before.
     */
    protected MainActivity startMain() throws Exception {
        AppGuiSPUtil.saveFinishGuide(app);
        AppGuiSPUtil.saveDesignLayerTime(app);
        main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        finishRequests();
        return main.get();
    }

    protected static <T extends Fragment> T fragment(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type + " is not shown");
    }

    /**
     * Builds the activity the intent names, which must be cls.
     */
    protected static <T extends Activity> T open(Intent intent, Class<T> cls) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Taps the view and builds the activity that from started.
     */
    protected static <T extends Activity> T tap(Activity from, View view, Class<T> cls) {
        view.performClick();
        return open(shadowOf(from).getNextStartedActivity(), cls);
    }

    /**
     * Opens the case through DecorationDetailActivity.startActivity and waits until its detail shows.
     */
    protected DecorationDetailActivity openCase(String subjectId) {
        DecorationDetailActivity.startActivity(app, subjectId, "user_case_list");
        return showCase(shadowOf(app).getNextStartedActivity());
    }

    protected static DecorationDetailActivity showCase(Intent intent) {
        DecorationDetailActivity activity = open(intent, DecorationDetailActivity.class);
        waitFor(() -> text(activity, R.id.tv_title).length() > 0);
        return activity;
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String toast() {
        return text(ShadowToast.getLatestToast().getView(), R.id.toast_text);
    }

    /**
     * Taps the view of id and returns the next toast (after the server's answer when one is asked).
     */
    protected static String click(Activity activity, int id) {
        int shown = ShadowToast.shownToastCount();
        activity.findViewById(id).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        return toast();
    }

    /**
     * Opens a filter tab's popup, picks the option at the given position and lets the reload finish.
     */
    protected void pick(ExpandTabView filters, int tab, int option) throws Exception {
        filters.getChildAt(tab).performClick();
        popup().performItemClick(null, option, option);
        finishRequests();
    }

    /**
     * The option grid of the filter popup shown last.
     */
    protected PopOneGridView popup() {
        return (PopOneGridView) ((ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView()).getChildAt(0);
    }

    /**
     * Drags the list down from its top, or up from its end, as a finger does, and lets the requests finish.
     */
    protected void pull(PullToRefreshBase<? extends AbsListView> list, boolean down) throws Exception {
        AbsListView rows = list.getRefreshableView();
        rows.setSelection(down ? 0 : rows.getCount() - 1);
        finishRequests();
        drag(list, down ? 100 : 400, down ? 400 : 100);
        finishRequests();
    }

    protected static void drag(View view, float fromY, float toY) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    /**
     * An observer that keeps what reaches it; await() waits for onCompleted or onError and checks that every callback
     * came on the main thread.
     */
    private static class Answer<T> implements Observer<T> {
        private T value;
        private Throwable error;
        private boolean done;
        private boolean offMainThread;

        @Override
        public void onNext(T value) {
            check();
            this.value = value;
        }

        @Override
        public void onCompleted() {
            check();
            done = true;
        }

        @Override
        public void onError(Throwable error) {
            check();
            this.error = error;
            done = true;
        }

        private void check() {
            offMainThread |= Looper.myLooper() != Looper.getMainLooper();
        }

        void await() {
            waitFor(() -> done);
            assertFalse("a callback came off the main thread", offMainThread);
        }
    }
}
