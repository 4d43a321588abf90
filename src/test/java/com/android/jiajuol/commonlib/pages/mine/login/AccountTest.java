/*
 * Tests the account screens end to end: phone and password login with its error toasts,
 * registration and password reset as screens started for a result from login, changing the bound
 * phone from the profile, a failed reset request, and a lapsed session. openForResult and
 * returnResult are linked through the request field. The first records the intent a tap started
 * for a result; the second gives a finished screen's result back to the caller as the answer to
 * that intent, so a test must call them in that order.
 */
package com.android.jiajuol.commonlib.pages.mine.login;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.ServerTest;
import com.android.jiajuol.commonlib.util.LoginUtil;
import com.android.jiajuol.commonlib.util.RunTimeConstant;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends ServerTest {
    /**
     * The last intent started for a result; written by openForResult and read by returnResult.
     */
    private Intent request;

    /**
     * Builds the login screen directly, not through the mine header.
     */
    private LoginActivity loginScreen() {
        return open(new Intent(app, LoginActivity.class), LoginActivity.class);
    }

    /**
     * Builds the screen the tap on id starts for a result (kept as request).
     */
    private <T extends Activity> T openForResult(Activity from, int id, int requestCode, Class<T> cls) {
        from.findViewById(id).performClick();
        IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        // Asserting the request code makes a wrong code from the calling screen fail here.
        assertEquals(requestCode, started.requestCode);
        request = started.intent;
        return open(request, cls);
    }

    /**
     * Hands the finished screen's result to from, as the answer to request.
     */
    private void returnResult(Activity from, Activity finished) {
        // The finished screen must have set RESULT_OK before its result intent is passed on.
        waitFor(finished::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(finished).getResultCode());
        // Robolectric does not deliver results on its own; receiveResult feeds the result into
        // from as the answer to request.
        shadowOf(from).receiveResult(request, Activity.RESULT_OK, shadowOf(finished).getResultIntent());
    }

    // (The mine header opens the login screen: MineFragmentTest.)
    @Test
    public void logsInWithPhoneAndPassword() {
        String phone = newUser();
        LoginUtil.logout(app);
        LoginActivity login = loginScreen();
        // The checks come in this order: empty phone, a seven-digit phone, empty password, then a
        // wrong password.
        assertEquals("请输入手机号", click(login, R.id.btn_login));
        type(login, R.id.text_phone, "1380000");
        assertEquals("手机号格式不正确", click(login, R.id.btn_login));
        type(login, R.id.text_phone, phone);
        assertEquals("请输入密码", click(login, R.id.btn_login));
        type(login, R.id.text_pwd, "abc124");
        assertEquals("手机号或密码错误", click(login, R.id.btn_login));
        // QQ login is refused with a toast.
        assertEquals("QQ不可用，请用手机号登录", click(login, R.id.btn_qq_login));
        type(login, R.id.text_pwd, PASSWD);
        login.findViewById(R.id.btn_login).performClick();
        // The right password finishes the screen and stores the user's phone.
        waitFor(login::isFinishing);
        assertEquals(phone, LoginUtil.getUserInfo(app).getPhone());
    }

    @Test
    public void newUserRegistersAndIsLoggedIn() {
        LoginActivity login = loginScreen();
        RegisterActivity register = openForResult(login, R.id.btn_register, RegisterActivity.REGISTER_REQUEST_CODE,
                RegisterActivity.class);
        // Both the code button and register need a phone first.
        assertEquals("请输入手机号", click(register, R.id.btn_regain_code));
        assertEquals("请输入手机号", click(register, R.id.btn_register));
        String phone = newPhone();
        type(register, R.id.text_phone1, phone);
        assertEquals("验证码已发送", click(register, R.id.btn_regain_code));
        assertEquals(View.VISIBLE, register.findViewById(R.id.text_count_down).getVisibility());
        assertEquals("请输入新密码", click(register, R.id.btn_register));
        type(register, R.id.text_new_pwd, "abc123");
        assertEquals("请输入验证码", click(register, R.id.btn_register));
        // Appending 0 to the type "1" code makes it wrong. The nickname check comes first, though,
        // so the code error appears only once the nickname is filled in.
        type(register, R.id.text_code, server.getSmsCode(phone, "1") + "0");
        assertEquals("请输入昵称", click(register, R.id.btn_register));
        type(register, R.id.text_nickname, "新家");
        assertEquals("验证码错误", click(register, R.id.btn_register));
        type(register, R.id.text_code, server.getSmsCode(phone, "1"));
        register.findViewById(R.id.btn_register).performClick();
        // Register's result goes to login, which then finishes with nickname 新家 stored.
        returnResult(login, register);
        waitFor(login::isFinishing);
        assertEquals("新家", LoginUtil.getUserInfo(app).getNickname());
    }

    // The second step's result reaches the login screen, which logs in with the new password.
    @Test
    public void resetsThePasswordInTwoStepsAndLogsIn() {
        String phone = newUser();
        LoginUtil.logout(app);
        LoginActivity login = loginScreen();
        FindPwdActivity find = openForResult(login, R.id.btn_find_pwd, FindPwdActivity.REQUEST_RESETPWD_CODE,
                FindPwdActivity.class);
        type(find, R.id.text_phone1, "1380000");
        assertEquals("手机号格式不正确", click(find, R.id.btn_regain_code));
        type(find, R.id.text_phone1, phone);
        // Next needs a code; the code fetched below uses type "2".
        assertEquals("请输入验证码", click(find, R.id.btn_next));
        assertEquals("验证码已发送", click(find, R.id.btn_regain_code));
        type(find, R.id.text_code, server.getSmsCode(phone, "2"));
        find.findViewById(R.id.btn_next).performClick();
        Intent next = shadowOf(find).getNextStartedActivity();
        // The first step starts the second with FLAG_ACTIVITY_FORWARD_RESULT and finishes, so the
        // reset screen answers login's request. That is why returnResult below pairs reset with
        // login.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        assertTrue(find.isFinishing());
        FindPwd1Activity reset = open(next, FindPwd1Activity.class);
        type(reset, R.id.text_new_pwd, "xyz789");
        // Different new passwords are refused before any request is sent.
        assertEquals("两次输入的密码不一致", click(reset, R.id.btn_reset_pwd));
        type(reset, R.id.text_new_pwd_again, "xyz789");
        reset.findViewById(R.id.btn_reset_pwd).performClick();
        returnResult(login, reset);
        waitFor(login::isFinishing);
        assertEquals(phone, LoginUtil.getUserInfo(app).getPhone());
    }

    // A failed reset request closes the "changing password" dialog.
    @Test
    public void failedResetClosesItsDialog() {
        // Started directly with phone and telcode extras instead of through the first step.
        FindPwd1Activity reset = open(new Intent(app, FindPwd1Activity.class).putExtra("phone", "13800000001")
                .putExtra("telcode", "000000"), FindPwd1Activity.class);
        RunTimeConstant.HOST = "http://127.0.0.1:1/";
        type(reset, R.id.text_new_pwd, "xyz789");
        type(reset, R.id.text_new_pwd_again, "xyz789");
        // With the host unreachable, the request fails with the network toast, the dialog is
        // dismissed and the screen stays open.
        assertEquals("网络连接错误，请检查网络后再试", click(reset, R.id.btn_reset_pwd));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(reset.isFinishing());
    }

    // (The mine header opens the profile: MineFragmentTest.) The next login is with the new phone.
    @Test
    public void profileChangesTheBoundPhone() {
        String phone = newUser();
        UserInfoActivity info = open(new Intent(app, UserInfoActivity.class), UserInfoActivity.class);
        View root = info.getWindow().getDecorView();
        // The profile shows the name formed from the phone and the phone itself.
        assertEquals("小" + phone.substring(7), text(root, R.id.user_name));
        assertEquals(phone, text(root, R.id.tv_phone));
        ResetPhoneActivity reset = openForResult(info, R.id.rl_reset_phone, ResetPhoneActivity.RESETPHONE_REQUEST,
                ResetPhoneActivity.class);
        assertEquals("请输入手机号", click(reset, R.id.btn_reset_phone));
        type(reset, R.id.et_new_phone_num, "13800000001");
        assertEquals("请输入验证码", click(reset, R.id.btn_reset_phone));
        // An already bound phone is refused, and the code button stays VISIBLE.
        assertEquals("该手机号已被绑定", click(reset, R.id.btn_regain_code));
        assertEquals(View.VISIBLE, reset.findViewById(R.id.btn_regain_code).getVisibility());
        String newPhone = newPhone();
        type(reset, R.id.et_new_phone_num, newPhone);
        assertEquals("验证码已发送", click(reset, R.id.btn_regain_code));
        // The code for a phone change is fetched with type "5".
        type(reset, R.id.et_telcode, server.getSmsCode(newPhone, "5"));
        reset.findViewById(R.id.btn_reset_phone).performClick();
        returnResult(info, reset);
        // After the result arrives, both the profile text and the stored user show the new phone,
        // and a login with the new phone and PASSWD follows.
        assertEquals(newPhone, text(root, R.id.tv_phone));
        assertEquals(newPhone, LoginUtil.getUserInfo(app).getPhone());
        login(newPhone, PASSWD);
    }

    // A lapsed session ("1002") drops the stored login and opens the login screen.
    @Test
    public void lapsedLoginOpensTheLoginScreen() {
        lapse();
        ResetPhoneActivity reset = open(new Intent(app, ResetPhoneActivity.class), ResetPhoneActivity.class);
        type(reset, R.id.et_new_phone_num, newPhone());
        type(reset, R.id.et_telcode, "000000");
        // The failed request clears the stored login and starts LoginActivity.
        assertEquals("登录已失效，请重新登录", click(reset, R.id.btn_reset_phone));
        assertFalse(LoginUtil.isUserLogin(app));
        assertEquals(LoginActivity.class.getName(), shadowOf(reset).getNextStartedActivity().getComponent().getClassName());
    }
}
