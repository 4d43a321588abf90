package com.android.jiajuol.commonlib.pages.share;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.pages.mine.settings.SettingsActivity;
import com.android.jiajuol.commonlib.util.RunTimeConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    private Activity open(Intent intent) {
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    @Test
    public void settingsShareTheAppPageOfTheServer() {
        RunTimeConstant.init(RuntimeEnvironment.getApplication());
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.rl_share_app).performClick();
        Activity activity = open(shadowOf(settings).getNextStartedActivity());
        activity.findViewById(R.id.tv_share_wechat).performClick();
        assertEquals("您还没有安装微信", toast());
        activity.findViewById(R.id.tv_share_qq).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("QQ不可用", toast());
        activity.findViewById(R.id.tv_copy_link).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(RunTimeConstant.HOST + "h5/app", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void copiesTheCasePage() {
        Activity activity = open(new Intent().putExtra("share_type", "h5").putExtra("subject_url", "http://127.0.0.1:8866/h5/case_101"));
        activity.findViewById(R.id.tv_copy_link).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://127.0.0.1:8866/h5/case_101", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
