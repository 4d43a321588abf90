package com.android.jiajuol.commonlib.pages.mine;

import android.app.Activity;
import android.content.Intent;
import android.decorate.jiajuol.com.pages.MainActivity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.ServerTest;
import com.android.jiajuol.commonlib.biz.dtos.BaseResponse;
import com.android.jiajuol.commonlib.biz.dtos.UserInfo;
import com.android.jiajuol.commonlib.biz.newBiz.LoginBiz;
import com.android.jiajuol.commonlib.util.LoginUtil;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers of the account tests: the main screen's mine tab, the screens a tap opens, typing, toasts and new users.
 */
public abstract class MineServerTest extends ServerTest {
    protected ActivityController<MainActivity> main;

    /**
     * The main screen goes, and with it its lists' event subscriptions.
     */
    @After
    public void closeMain() {
        if (main != null) {
            main.pause().stop().destroy();
        }
    }

    /**
     * Starts the main screen and taps its mine tab; returns the tab's fragment.
     */
    protected MineFragment mineTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.main_mine).performClick();
        waitFor(() -> true);
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                return (MineFragment) f;
            }
        }
        throw new AssertionError("no mine tab");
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

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Taps the view of id and returns the next toast (after the server's answer when one is asked).
     */
    protected static String click(Activity activity, int id) {
        int shown = ShadowToast.shownToastCount();
        activity.findViewById(id).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        return text(ShadowToast.getLatestToast().getView(), R.id.toast_text);
    }

    protected static String newPhone() {
        return "145" + String.format("%08d", System.nanoTime() / 1000 % 100000000);
    }

    /**
     * Registers a new user "小<last 4 digits>" with the SMS code the server sent; returns the phone.
     */
    protected String newUser(String passwd) {
        String phone = newPhone();
        LoginBiz biz = LoginBiz.getInstance(app);
        call(o -> biz.getTelCode(params("phone", phone, "type", "1"), o));
        call(o -> biz.doRegister(params("phone", phone, "passwd", passwd, "telcode", server.getSmsCode(phone, "1"),
                "nickname", "小" + phone.substring(7)), o));
        return phone;
    }

    /**
     * Logs in as the login screen does, the profile included.
     */
    protected void signIn(String phone, String passwd) {
        login(phone, passwd);
        BaseResponse<UserInfo> info = call(o -> LoginBiz.getInstance(app).getUserInfo(o));
        LoginUtil.saveUserInfo(app, info.getData());
    }
}
