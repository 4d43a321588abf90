package android.decorate.jiajuol.com.pages;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.ServerTest;
import com.android.jiajuol.commonlib.pages.freeapply.NewFreeDesignApplyActivity;
import com.android.jiajuol.commonlib.util.AppGuiSPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * S5 and S6: the price dialog the guide leaves for the main screen, and the free-design invitation layer.
 */
public class PriceDialogTest extends ServerTest {

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static Activity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void priceDialogChecksNameAndPhoneThenSendsTheApplication() {
        Activity guide = Robolectric.buildActivity(AppGuideStepsPageActivity.class).setup().get();
        GridView options = guide.findViewById(R.id.gv_options);
        options.performItemClick(null, 2, 2);
        options.performItemClick(null, 0, 0);
        ((EditText) guide.findViewById(R.id.et_area)).setText("80");
        guide.findViewById(R.id.tv_finish).performClick();
        Intent next = shadowOf(guide).getNextStartedActivity();
        Robolectric.buildActivity(MainActivity.class, next).setup();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // 80 m² of 现代简约: 80 × 600 and 80 × 200 yuan.
        assertEquals("6.4万元", text(dialog, R.id.tv_total_price));
        assertTrue(text(dialog, R.id.tv_material_price).contains("4.8"));
        assertTrue(text(dialog, R.id.tv_material_artificial).contains("1.6"));
        assertNull(AppGuiSPUtil.getPriceData(app));

        dialog.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入姓名", toast());
        ((EditText) dialog.findViewById(R.id.tv_name)).setText("刘洋");
        ((EditText) dialog.findViewById(R.id.tv_phone)).setText("1391234");
        dialog.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入正确的手机号", toast());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.tv_phone)).setText("13912340005");
        dialog.findViewById(R.id.tv_submit).performClick();
        assertFalse(dialog.isShowing());
        waitFor(() -> AppGuiSPUtil.getFinishDesign(app));
        assertEquals("提交成功，设计师会尽快与您联系", toast());
        Map<String, String> application = server.getApplications().get(server.getApplications().size() - 1);
        assertEquals("13912340005", application.get("phone"));
        assertEquals("引导页 户型:三居 风格:现代简约 面积:80㎡", application.get("des"));
    }

    @Test
    public void invitationLayerOpensTheFormOrStaysClosedForAWhile() {
        Activity main = main();
        Dialog layer = ShadowDialog.getLatestDialog();
        assertTrue(layer.isShowing());
        layer.findViewById(R.id.iv_design).performClick();
        assertFalse(layer.isShowing());
        Intent form = shadowOf(main).getNextStartedActivity();
        assertEquals(NewFreeDesignApplyActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("8", form.getStringExtra("app_from"));

        main();
        layer = ShadowDialog.getLatestDialog();
        layer.findViewById(R.id.iv_close).performClick();
        assertFalse(layer.isShowing());
        main();
        assertSame(layer, ShadowDialog.getLatestDialog());
    }
}
