package com.android.jiajuol.commonlib.biz.newBiz;

import com.android.jiajuol.commonlib.ServerTest;
import com.android.jiajuol.commonlib.biz.dtos.BaseResponse;
import com.android.jiajuol.commonlib.biz.dtos.DecorationCase;
import com.android.jiajuol.commonlib.biz.dtos.LoginResult;
import com.android.jiajuol.commonlib.biz.dtos.UserInfo;
import com.android.jiajuol.commonlib.util.LoginUtil;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

public class LoginBizTest extends ServerTest {
    private final LoginBiz biz = LoginBiz.getInstance(app);

    @Test
    public void registeredUserLogsInResetsPasswordAndChangesPhone() {
        String phone = "1370000" + String.format("%04d", (int) (System.nanoTime() % 10000));
        call(o -> biz.getTelCode(params("phone", phone, "type", "1"), o));
        BaseResponse<LoginResult> registered = call(o -> biz.doRegister(params("phone", phone, "passwd", "abc123",
                "telcode", server.getSmsCode(phone, "1"), "nickname", "新用户", "device_token", ""), o));
        assertEquals("1000", registered.getCode());
        LoginUtil.saveLoginResult(app, registered.getData());
        BaseResponse<UserInfo> info = call(o -> biz.getUserInfo(o));
        assertEquals("新用户", info.getData().getNickname());

        call(o -> biz.getTelCode(params("phone", phone, "type", "2"), o));
        BaseResponse<Object> reset = call(o -> biz.doResetPwd(params("phone", phone,
                "telcode", server.getSmsCode(phone, "2"), "pwd", "xyz789"), o));
        assertEquals("1000", reset.getCode());
        LoginResult login = login(phone, "xyz789");
        assertEquals(registered.getData().getUser_base_id(), login.getUser_base_id());

        String newPhone = "1360000" + phone.substring(7);
        call(o -> biz.getTelCode(params("phone", newPhone, "type", "5"), o));
        BaseResponse<UserInfo> bound = call(o -> biz.bindPhone(params("phone", newPhone,
                "telcode", server.getSmsCode(newPhone, "5")), o));
        assertEquals(newPhone, bound.getData().getPhone());
    }

    @Test
    public void wrongSmsCodeIsRefused() {
        String phone = "1350000" + String.format("%04d", (int) (System.nanoTime() % 10000));
        call(o -> biz.getTelCode(params("phone", phone, "type", "1"), o));
        String wrong = server.getSmsCode(phone, "1").equals("000000") ? "111111" : "000000";
        BaseResponse<LoginResult> refused = call(o -> biz.doRegister(params("phone", phone, "passwd", "abc123",
                "telcode", wrong, "nickname", "新用户"), o));
        assertEquals("1001", refused.getCode());
        assertEquals("验证码错误", refused.getDescription());
        BaseResponse<LoginResult> badPassword = call(o -> biz.doLogin("13800000001", "wrong", o));
        assertNotEquals("1000", badPassword.getCode());
    }

    @Test
    public void lapsedLoginIsAnswered1002AndDroppedAtStart() {
        LoginResult lapsed = new LoginResult();
        lapsed.setUser_base_id("1001");
        lapsed.setToken("lapsed");
        LoginUtil.saveLoginResult(app, lapsed);
        BaseResponse<List<DecorationCase>> liked = call(o -> MineBiz.getInstance(app).getMineLikeCase(o));
        assertEquals("1002", liked.getCode());
        biz.reLogin();
        waitFor(() -> !LoginUtil.isUserLogin(app));
        assertFalse(LoginUtil.isUserLogin(app));
    }
}
