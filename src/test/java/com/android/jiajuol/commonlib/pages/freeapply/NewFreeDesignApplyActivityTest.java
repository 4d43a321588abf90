package com.android.jiajuol.commonlib.pages.freeapply;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.ServerTest;
import com.android.jiajuol.commonlib.baiduMap.LocationBean;
import com.android.jiajuol.commonlib.pages.AppInfoWebViewActivity;
import com.android.jiajuol.commonlib.pages.decorationsubject.DecorationDetailActivity;
import com.android.jiajuol.commonlib.util.AppInfoSPUtil;
import com.android.jiajuol.commonlib.util.LocationSPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NewFreeDesignApplyActivityTest extends ServerTest {

    public static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    public static Map<String, String> application(String phone) {
        for (Map<String, String> application : server.getApplications()) {
            if (phone.equals(application.get("phone"))) {
                return application;
            }
        }
        throw new AssertionError("no application from " + phone);
    }

    /** The form as the case page's apply button opens it. */
    private Activity formFromCase() {
        DecorationDetailActivity.startActivity(app, "101", "");
        Activity detail = Robolectric.buildActivity(DecorationDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        detail.findViewById(R.id.free_design_apply).performClick();
        return Robolectric.buildActivity(NewFreeDesignApplyActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
    }

    /** Picks the city in LocationforApplyDesignActivity as the user taps it; the result for the caller. */
    public static Intent pickCity(Intent started, int province, int city) {
        Activity picker = Robolectric.buildActivity(LocationforApplyDesignActivity.class, started).setup().get();
        ExpandableListView list = picker.findViewById(R.id.elv_province_city);
        waitFor(() -> list.getExpandableListAdapter() != null);
        list.expandGroup(province);
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(province, city)), 0);
        assertTrue(picker.isFinishing());
        return shadowOf(picker).getResultIntent();
    }

    @Test
    public void checksInOrderTakesPickedCityAndSendsApplication() {
        Activity form = formFromCase();
        EditText name = form.findViewById(R.id.et_name);
        EditText phone = form.findViewById(R.id.et_phone1);
        TextView submit = form.findViewById(R.id.tv_submit_apply);
        assertEquals(AppInfoSPUtil.getFreeServiceInfo(app).getServiceNum().length(),
                ((ViewGroup) form.findViewById(R.id.ll_container)).getChildCount());
        form.findViewById(R.id.tv_policy).performClick();
        Activity policy = Robolectric.buildActivity(AppInfoWebViewActivity.class,
                shadowOf(form).getNextStartedActivity()).setup().get();
        assertEquals("用户协议", ((TextView) policy.findViewById(R.id.head_text_title)).getText().toString());
        form.findViewById(R.id.iv_policy_check).performClick();
        submit.performClick();
        assertEquals("您需要先同意《用户协议》才能预约", toast());
        form.findViewById(R.id.iv_policy_check).performClick();
        phone.setText("1391234567");
        submit.performClick();
        assertEquals("请输入正确的手机号", toast());
        phone.setText("13911110001");
        submit.performClick();
        assertEquals("请输入昵称", toast());
        name.setText("张三");
        submit.performClick();
        assertEquals("请选择城市", toast());

        form.findViewById(R.id.tv_location).performClick();
        Intent started = shadowOf(form).getNextStartedActivity();
        shadowOf(form).receiveResult(started, Activity.RESULT_OK, pickCity(started, 4, 1));
        assertEquals("广东 深圳", ((TextView) form.findViewById(R.id.tv_location)).getText().toString());
        submit.performClick();
        waitFor(form::isFinishing);

        Map<String, String> sent = application("13911110001");
        assertEquals("张三", sent.get("name"));
        assertEquals("502", sent.get("city"));
        assertEquals("5", sent.get("province"));
        assertEquals("案例ID:101", sent.get("des"));
        Activity finish = Robolectric.buildActivity(FinishActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();
        assertEquals("提交成功，设计师会尽快与您联系", ((TextView) finish.findViewById(R.id.tv_description)).getText().toString());
    }

    @Test
    public void cityComesFromStoredLocationThroughItsBaiduCode() {
        LocationBean location = new LocationBean();
        location.setProvince("北京市");
        location.setCity("北京市");
        location.setCityCode("131");
        new LocationSPUtil(app).putData(location);
        NewFreeDesignApplyActivity.startActivity(Robolectric.buildActivity(Activity.class).setup().get(), "8", "");
        Activity form = Robolectric.buildActivity(NewFreeDesignApplyActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("北京 北京", ((TextView) form.findViewById(R.id.tv_location)).getText().toString());
        ((EditText) form.findViewById(R.id.et_name)).setText("李四");
        ((EditText) form.findViewById(R.id.et_phone1)).setText("13911110002");
        form.findViewById(R.id.tv_submit_apply).performClick();
        waitFor(form::isFinishing);
        Map<String, String> sent = application("13911110002");
        assertEquals("101", sent.get("city"));
        assertEquals("1", sent.get("province"));
        assertEquals("弹层引导", sent.get("des"));
    }
}
