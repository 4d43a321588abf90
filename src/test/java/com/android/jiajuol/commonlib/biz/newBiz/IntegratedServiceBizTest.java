package com.android.jiajuol.commonlib.biz.newBiz;

import com.android.jiajuol.commonlib.ServerTest;
import com.android.jiajuol.commonlib.biz.dtos.BaseListResponseData;
import com.android.jiajuol.commonlib.biz.dtos.BaseResponse;
import com.android.jiajuol.commonlib.biz.dtos.DecorationCase;
import com.android.jiajuol.commonlib.biz.dtos.PushMessage;
import com.android.jiajuol.commonlib.util.AppInfoSPUtil;
import com.android.jiajuol.commonlib.util.RunTimeConstant;

import org.junit.Test;

import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class IntegratedServiceBizTest extends ServerTest {

    @Test
    public void startUpDataIsStoredWhereTheScreensReadIt() {
        IntegratedServiceBiz biz = new IntegratedServiceBiz(app);
        AtomicInteger done = new AtomicInteger();
        Runnable counted = done::incrementAndGet;
        biz.fetchAppInfo(counted);
        biz.fetchRegNote(counted);
        biz.getServiceNum(counted);
        biz.fetchUserPolicy(counted);
        biz.fetchServiceInfo(counted);
        biz.fetchStartingAD(counted);
        biz.uploadPushToken("push-token-1");
        waitFor(() -> done.get() == 6);
        assertEquals("400-800-8866", AppInfoSPUtil.getAppInfo(app).getApp_tel());
        assertEquals("注册协议", AppInfoSPUtil.getRegNoteTitle(app));
        assertEquals("用户协议", AppInfoSPUtil.getUserPolicyTitle(app));
        assertNotNull(AppInfoSPUtil.getFreeServiceInfo(app).getServiceNum());
        assertEquals("free_design_wpz", AppInfoSPUtil.getServiceInfo(app).get(0).getAppurl());
        assertEquals("3", AppInfoSPUtil.getStartAdDuration(app));
        waitFor(() -> server.getPushTokens().containsKey("push-token-1"));

        BaseResponse<BaseListResponseData<PushMessage>> messages = call(o -> NotificationCommonBiz.getInstance(app)
                .getPushMessageList(params("page", "1", "page_size", "2"), o));
        assertEquals(2, messages.getData().getList().size());
        assertEquals("3", messages.getData().getList().get(0).getBatch());
    }

    @Test
    public void serverDownReachesOnError() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            RunTimeConstant.HOST = "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
        Answer<BaseResponse<BaseListResponseData<DecorationCase>>> answer = new Answer<>();
        new DecorationCaseBiz(app).getSubjectList(params("page", "1"), answer);
        assertNotNull(answer.await().error);
        assertNull(answer.value);
    }
}
