/*
 * Robolectric tests cover two dialogs shown on MainActivity: the price estimate opened when the
 * guide finishes, and the invitation layer shown on a plain start. The price test carries the
 * guide's choices into the intent that starts MainActivity, then submits the dialog form until the
 * server has the application. The layer test starts MainActivity again and again and reads
 * ShadowDialog's latest dialog, with the stored close time deciding whether a new one appears.
 */
package android.decorate.jiajuol.com.pages;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.ServerTest;
import com.android.jiajuol.commonlib.pages.freeapply.NewFreeDesignApplyActivity;
import com.android.jiajuol.commonlib.util.AppGuiSPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The price dialog the guide leaves for the main screen, and the free-design invitation layer.
 */
public class PriceDialogTest extends ServerTest {

    /**
     * Each call builds and fully starts a fresh MainActivity; the layer test uses it only for the
     * dialog it may open.
     */
    private static Activity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void priceDialogChecksNameAndPhoneThenSendsTheApplication() {
        Activity guide = Robolectric.buildActivity(AppGuideStepsPageActivity.class).setup().get();
        GridView options = guide.findViewById(R.id.gv_options);
        // The options grid serves each guide step; position 2 and then position 0 give the 三居 and
        // 现代简约 seen in the sent description.
        options.performItemClick(null, 2, 2);
        options.performItemClick(null, 0, 0);
        ((EditText) guide.findViewById(R.id.et_area)).setText("80");
        guide.findViewById(R.id.tv_finish).performClick();
        Intent next = shadowOf(guide).getNextStartedActivity();
        // Starting MainActivity with the guide's own intent is what brings up the price dialog.
        Robolectric.buildActivity(MainActivity.class, next).setup();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View shown = dialog.getWindow().getDecorView();
        // 80 m² of 现代简约: 80 × 600 and 80 × 200 yuan.
        assertEquals("6.4万元", text(shown, R.id.tv_total_price));
        // The parts are shown in 万 (units of 10,000 yuan): 48,000 shows as 4.8 and 16,000 as 1.6.
        assertTrue(text(shown, R.id.tv_material_price).contains("4.8"));
        assertTrue(text(shown, R.id.tv_material_artificial).contains("1.6"));
        assertNull(AppGuiSPUtil.getPriceData(app));

        dialog.findViewById(R.id.tv_submit).performClick();
        // An empty name is refused before the phone is checked.
        assertEquals("请输入姓名", toast());
        ((EditText) dialog.findViewById(R.id.tv_name)).setText("刘洋");
        ((EditText) dialog.findViewById(R.id.tv_phone)).setText("1391234");
        dialog.findViewById(R.id.tv_submit).performClick();
        // A seven-digit number fails the phone check, and the dialog stays open.
        assertEquals("请输入正确的手机号", toast());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.tv_phone)).setText("13912340005");
        dialog.findViewById(R.id.tv_submit).performClick();
        assertFalse(dialog.isShowing());
        // Sending is asynchronous, so waitFor polls until the finished-design flag is stored.
        waitFor(() -> AppGuiSPUtil.getFinishDesign(app));
        assertEquals("提交成功，设计师会尽快与您联系", toast());
        // application looks up what the server received for that phone; its description joins the
        // three guide choices.
        assertEquals("引导页 户型:三居 风格:现代简约 面积:80㎡", application("13912340005").get("des"));
    }

    @Test
    public void invitationLayerOpensTheFormOrStaysClosedForThreeDays() {
        Activity main = main();
        Dialog layer = ShadowDialog.getLatestDialog();
        assertTrue(layer.isShowing());
        layer.findViewById(R.id.iv_design).performClick();
        assertFalse(layer.isShowing());
        Intent form = shadowOf(main).getNextStartedActivity();
        assertEquals(NewFreeDesignApplyActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("8", form.getStringExtra("app_from"));

        // Tapping the design image did not hold the layer back, so a new start shows it again.
        main();
        layer = ShadowDialog.getLatestDialog();
        layer.findViewById(R.id.iv_close).performClick();
        assertFalse(layer.isShowing());
        main();
        // After the close button, the next start opens no dialog, so the latest dialog is still
        // the closed layer.
        assertSame(layer, ShadowDialog.getLatestDialog());
        app.getSharedPreferences("app_guide", Context.MODE_PRIVATE).edit()
                .putLong("design_layer_time", System.currentTimeMillis() - 3 * 24 * 3600 * 1000L - 1000).apply();
        main();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
