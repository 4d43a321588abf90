/*
 * Covers the free design application form opened from a case page: its service number row, the
 * policy link and checkbox, the input checks in order, a city picked through
 * LocationforApplyDesignActivity's result, and the fields the server stores. pickCity takes the
 * intent that started the picker and returns the picker's result intent, ready for receiveResult.
 */
package com.android.jiajuol.commonlib.pages.freeapply;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.ServerTest;
import com.android.jiajuol.commonlib.pages.AppInfoWebViewActivity;
import com.android.jiajuol.commonlib.pages.decorationsubject.DecorationDetailActivity;
import com.android.jiajuol.commonlib.util.AppInfoSPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NewFreeDesignApplyActivityTest extends ServerTest {

    /** Picks the city in LocationforApplyDesignActivity as the user taps it; the result for the caller. */
    public static Intent pickCity(Intent started, int province, int city) {
        Activity picker = Robolectric.buildActivity(LocationforApplyDesignActivity.class, started).setup().get();
        ExpandableListView list = picker.findViewById(R.id.elv_province_city);
        // Until the adapter is set there are no groups to expand.
        waitFor(() -> list.getExpandableListAdapter() != null);
        list.expandGroup(province);
        // The child's packed position is converted to a flat position, which exists only for
        // children of expanded groups; that is why the group is expanded first.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(province, city)), 0);
        // A pick finishes the picker, so its result intent is set by this point.
        assertTrue(picker.isFinishing());
        return shadowOf(picker).getResultIntent();
    }

    @Test
    public void checksInOrderTakesPickedCityAndSendsApplication() {
        // The form as the case page's apply button opens it.
        DecorationDetailActivity detail = openCase("101");
        Activity form = tap(detail, detail.findViewById(R.id.free_design_apply), NewFreeDesignApplyActivity.class);
        EditText name = form.findViewById(R.id.et_name);
        EditText phone = form.findViewById(R.id.et_phone1);
        TextView submit = form.findViewById(R.id.tv_submit_apply);
        // One child view for each character of the service number string.
        assertEquals(AppInfoSPUtil.getFreeServiceInfo(app).getServiceNum().length(),
                ((ViewGroup) form.findViewById(R.id.ll_container)).getChildCount());
        Activity policy = tap(form, form.findViewById(R.id.tv_policy), AppInfoWebViewActivity.class);
        assertEquals("用户协议", text(policy, R.id.head_text_title));
        // The first tap unchecks the policy and submit is refused; the second tap checks it again.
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
        // The order of checks is policy, phone, nickname, then city.
        assertEquals("请选择城市", toast());

        form.findViewById(R.id.tv_location).performClick();
        Intent started = shadowOf(form).getNextStartedActivity();
        // Group 4, child 1 shows 广东 深圳 and is sent as province 5 and city 502.
        shadowOf(form).receiveResult(started, Activity.RESULT_OK, pickCity(started, 4, 1));
        assertEquals("广东 深圳", text(form, R.id.tv_location));
        submit.performClick();
        waitFor(form::isFinishing);

        Map<String, String> sent = application("13911110001");
        assertEquals("张三", sent.get("name"));
        assertEquals("502", sent.get("city"));
        assertEquals("5", sent.get("province"));
        // des carries case id 101 because the form was opened from case 101.
        assertEquals("案例ID:101", sent.get("des"));
        // Finishing the form has also started FinishActivity with the success text.
        Activity finish = open(shadowOf(form).getNextStartedActivity(), FinishActivity.class);
        assertEquals("提交成功，设计师会尽快与您联系", text(finish, R.id.tv_description));
    }
}
