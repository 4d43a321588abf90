package com.android.jiajuol.commonlib.pages.decorationsubject;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.ServerTest;
import com.android.jiajuol.commonlib.biz.dtos.BaseResponse;
import com.android.jiajuol.commonlib.biz.dtos.LoginResult;
import com.android.jiajuol.commonlib.biz.dtos.UserInfo;
import com.android.jiajuol.commonlib.biz.newBiz.LoginBiz;
import com.android.jiajuol.commonlib.pages.views.pull2refresh.PullToRefreshListView;
import com.android.jiajuol.commonlib.util.LoginUtil;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the case page tests: a new user per test, a case opened as its callers open it, the toast shown last.
 */
public abstract class CaseTest extends ServerTest {
    private static int next = (int) (System.currentTimeMillis() % 90000000);

    /**
     * Registers a new user with an SMS code and stores the login and profile, as the register screen does.
     */
    protected LoginResult freshUser(String nickname) {
        String phone = "139" + String.format("%08d", next++);
        call(o -> LoginBiz.getInstance(app).getTelCode(params("phone", phone, "type", "1"), o));
        BaseResponse<LoginResult> answer = call(o -> LoginBiz.getInstance(app).doRegister(params("phone", phone,
                "passwd", "123456", "telcode", server.getSmsCode(phone, "1"), "nickname", nickname), o));
        LoginUtil.saveLoginResult(app, answer.getData());
        BaseResponse<UserInfo> info = call(o -> LoginBiz.getInstance(app).getUserInfo(o));
        LoginUtil.saveUserInfo(app, info.getData());
        return answer.getData();
    }

    /**
     * Opens the case through DecorationDetailActivity.startActivity and waits until its detail shows.
     */
    protected DecorationDetailActivity openCase(String subjectId) {
        DecorationDetailActivity.startActivity(app, subjectId, "user_case_list");
        return showCase(shadowOf(app).getNextStartedActivity());
    }

    protected static DecorationDetailActivity showCase(Intent intent) {
        DecorationDetailActivity activity = build(DecorationDetailActivity.class, intent);
        waitFor(() -> text(activity, R.id.tv_title).length() > 0);
        return activity;
    }

    protected static <T extends Activity> T build(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Scrolls the list to its end and pulls it up past the indicator, as a finger does.
     */
    protected static void pullUp(PullToRefreshListView list) {
        ListView rows = list.getRefreshableView();
        rows.setSelection(rows.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    public static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }
}
