package com.android.jiajuol.commonlib;

import android.app.Application;
import android.os.Looper;

import com.android.jiajuol.commonlib.biz.dtos.BaseResponse;
import com.android.jiajuol.commonlib.biz.dtos.LoginResult;
import com.android.jiajuol.commonlib.biz.newBiz.BaseBiz;
import com.android.jiajuol.commonlib.biz.newBiz.LoginBiz;
import com.android.jiajuol.commonlib.util.LoginUtil;
import com.android.jiajuol.commonlib.util.RunTimeConstant;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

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
 * Base of the tests that talk to the stand-in server. It starts stubserver.StubServer once per Robolectric sandbox,
 * before any application starts, on the port of the app's setting (host in src/main/assets/runtime.properties), and
 * points RunTimeConstant at it and lets the application's start-up requests finish before each test. After each test
 * it waits until the biz layer's requests are done and runs their callbacks, so none reaches the next test. The
 * server's state lasts for the whole run.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected static StubServer server;
    protected final Application app = RuntimeEnvironment.getApplication();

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
    @After
    public void finishRequests() throws Exception {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        while (true) {
            BaseBiz.EXECUTOR.submit(() -> { }).get(30, TimeUnit.SECONDS);
            if (main.isIdle()) {
                return;
            }
            main.idle();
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

    /**
     * Logs the user in as the login screen does and stores the login (LoginUtil).
     */
    public LoginResult login(String phone, String passwd) {
        BaseResponse<LoginResult> answer = call(o -> LoginBiz.getInstance(app).doLogin(phone, passwd, o));
        assertEquals(answer.getDescription(), "1000", answer.getCode());
        LoginUtil.saveLoginResult(app, answer.getData());
        return answer.getData();
    }

    /**
     * An observer that keeps what reaches it; await() waits for onCompleted or onError and checks that every callback
     * came on the main thread.
     */
    public static class Answer<T> implements Observer<T> {
        public T value;
        public Throwable error;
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

        public Answer<T> await() {
            waitFor(() -> done);
            assertFalse("a callback came off the main thread", offMainThread);
            return this;
        }
    }
}
