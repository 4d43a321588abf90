/*
 * Turns an action and its parameters into a form POST whose parsed answer comes back on the main
 * thread. request builds the form, then queues a job on the static EXECUTOR shared by every
 * BaseBiz. The job calls post, parses the text with fastjson and posts the callbacks or onError to
 * a main-looper Handler. One thread means requests from all subclasses run one after another.
 */
package com.android.jiajuol.commonlib.biz.newBiz;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.jiajuol.commonlib.biz.dtos.BaseResponse;
import com.android.jiajuol.commonlib.util.JLog;
import com.android.jiajuol.commonlib.util.LoginUtil;
import com.android.jiajuol.commonlib.util.RunTimeConstant;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.Observer;
import rx.Subscriber;
import rx.functions.Action1;

/**
 * What the biz classes share: a request is one form POST to RunTimeConstant.HOST + "app/index.php", sent on the
 * background thread with the session token while one is stored. fastjson reads the answer into BaseResponse, which
 * reaches the observer on the main thread (onNext, then onCompleted); a network or parse failure reaches onError.
 */
public abstract class BaseBiz {
    private static final String TAG = "BaseBiz";
    /**
     * The one background thread that sends the requests, in turn.
     */
    public static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    protected final Context context;

    protected BaseBiz(Context context) {
        // Only the application context is kept; LoginUtil.getToken reads the token through it.
        this.context = context.getApplicationContext();
    }

    protected <T> void request(String action, Map<String, String> params, TypeReference<BaseResponse<T>> type,
                               Observer<? super BaseResponse<T>> observer) {
        request(action, params, type, null, observer);
    }

    /**
     * Sends params (with action when they name none); on a "1000" answer onSuccess (may be null) gets the data on
     * the main thread before the observer (may be null) gets the answer.
     */
    protected <T> void request(String action, Map<String, String> params, final TypeReference<BaseResponse<T>> type,
                               final Action1<T> onSuccess, final Observer<? super BaseResponse<T>> observer) {
        // The map is copied so the caller's map is never changed and later edits to it do not
        // reach the queued job. Null params give a form holding just action and, if one is stored,
        // the token.
        final Map<String, String> form = params == null ? new HashMap<String, String>() : new HashMap<>(params);
        // A caller's own action entry wins: params with action "list" are sent as list whatever
        // the action argument says.
        if (!form.containsKey("action")) {
            form.put("action", action);
        }
        // The token is read when request is called, not when the queued job runs, so a login in
        // between is not seen by this request.
        String token = LoginUtil.getToken(context);
        if (!TextUtils.isEmpty(token)) {
            form.put("token", token);
        }
        final String url = RunTimeConstant.HOST + "app/index.php";
        final Handler main = new Handler(Looper.getMainLooper());
        if (observer instanceof Subscriber) {
            ((Subscriber<?>) observer).onStart();
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final BaseResponse<T> response = JSON.parseObject(post(url, form), type);
                    if (response == null) {
                        throw new IOException("empty answer to " + form.get("action"));
                    }
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            // onSuccess is limited to code "1000", but the observer gets every
                            // parsed answer, "1002" included, so it must check the code itself.
                            if (onSuccess != null && "1000".equals(response.getCode())) {
                                onSuccess.call(response.getData());
                            }
                            if (observer != null) {
                                observer.onNext(response);
                                observer.onCompleted();
                            }
                        }
                    });
                } catch (final Exception e) {
                    // This catch covers post and parsing only; an exception thrown by the
                    // callbacks happens later on the main thread and is not caught here.
                    JLog.e(TAG, form.get("action") + ": " + e);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (observer != null) {
                                observer.onError(e);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Runs done on the main thread when it is not null.
     */
    protected static void run(Runnable done) {
        if (done != null) {
            done.run();
        }
    }

    private static String post(String url, Map<String, String> form) throws IOException {
        // Fields are joined in HashMap order, each key and value URL-encoded as UTF-8, and a null
        // value is sent as empty: {action=a b} becomes action=a+b.
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> field : form.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(field.getValue() == null ? "" : field.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // With 10 s to connect and 20 s per read, a stalled server can hold the single thread,
            // and every request queued behind it, for that long.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            // Any status other than 200 becomes an IOException and so reaches onError; the error
            // body is not read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    answer.write(buffer, 0, n);
                }
            }
            // The text is decoded only after all bytes are gathered, so a multi-byte character
            // split across two 4096-byte reads stays intact.
            return answer.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
