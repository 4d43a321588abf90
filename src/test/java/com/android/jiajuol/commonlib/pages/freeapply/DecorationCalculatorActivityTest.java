/*
 * Walks the decoration price calculator, opened from the settings screen. It goes through the
 * input checks in order, two estimates, and the apply form that sends the estimate with the chosen
 * type, style and area. pick opens a choice view's dialog and clicks an item by index, so
 * calculator must be set before it is used.
 */
package com.android.jiajuol.commonlib.pages.freeapply;

import android.app.Activity;
import android.view.View;

import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.ServerTest;
import com.android.jiajuol.commonlib.pages.mine.settings.SettingsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DecorationCalculatorActivityTest extends ServerTest {
    /**
     * Assigned in the test before any call to pick.
     */
    private Activity calculator;

    private void pick(int choice, int item) {
        calculator.findViewById(choice).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    @Test
    public void estimatesFromItsInputAndSendsTheEstimateAsApplication() {
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        calculator = tap(settings, settings.findViewById(R.id.rl_get_price), DecorationCalculatorActivity.class);
        View calculate = calculator.findViewById(R.id.btn_calculate);
        calculate.performClick();
        // The checks run area, then house type, then style, each with its own toast.
        assertEquals("请输入房屋面积", toast());
        type(calculator, R.id.et_area, "100");
        calculate.performClick();
        assertEquals("请选择户型", toast());
        pick(R.id.tv_house_type, 1);
        calculate.performClick();
        assertEquals("请选择风格", toast());
        pick(R.id.tv_style, 0);
        calculate.performClick();
        assertEquals(View.VISIBLE, calculator.findViewById(R.id.ll_result).getVisibility());
        // An area of 100 with house type item 1 and style item 0 gives 8.0; style item 3 gives
        // 12.0, with 9.0 and 3.0 in the two part fields adding up to that total.
        assertEquals("8.0万元", text(calculator, R.id.tv_total_price));
        pick(R.id.tv_style, 3);
        calculate.performClick();
        assertEquals("欧式", text(calculator, R.id.tv_style));
        assertEquals("12.0万元", text(calculator, R.id.tv_total_price));
        assertTrue(text(calculator, R.id.tv_material_price).contains("9.0"));
        assertTrue(text(calculator, R.id.tv_material_artificial).contains("3.0"));

        View submit = calculator.findViewById(R.id.tv_submit);
        submit.performClick();
        assertEquals("请输入姓名", toast());
        type(calculator, R.id.tv_name, "钱七");
        // A ten-digit phone is refused; the eleven-digit one below is accepted.
        type(calculator, R.id.tv_phone, "1391111000");
        submit.performClick();
        assertEquals("请输入正确的手机号", toast());
        type(calculator, R.id.tv_phone, "13911110005");
        submit.performClick();
        waitFor(() -> "提交成功，设计师会尽快与您联系".equals(toast()));
        // The stored application is found by phone. Its des ends with the type from item 1, the
        // style from item 3 and the area of 100.
        assertTrue(application("13911110005").get("des").endsWith("户型:二居 风格:欧式 面积:100㎡"));
    }
}
