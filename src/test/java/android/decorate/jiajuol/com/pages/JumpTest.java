/*
 * Checks that each way of naming a tab moves the main screen's ViewPager to it. The ways covered
 * are a PAGE_JUMP_PARAMS extra, a zxal VIEW link given both to a new activity and to a running
 * one, and the intent ModularJumpUtil starts from a link. An unknown path makes ModularJumpUtil
 * start nothing.
 */
package android.decorate.jiajuol.com.pages;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;

import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.ServerTest;
import com.android.jiajuol.commonlib.pages.push.ModularJumpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A jump extra, a VIEW link to /free_design and ModularJumpUtil's actions open their tab, on start and when
 * the running main screen gets them.
 */
public class JumpTest extends ServerTest {

    private static int page(ActivityController<MainActivity> main) {
        return ((ViewPager) main.get().findViewById(R.id.viewPager)).getCurrentItem();
    }

    /** The activity the manifest gives the intent to. */
    private String target(Intent intent) {
        // Resolving through the package manager applies the manifest's intent filters, so this
        // proves the link reaches MainActivity rather than only working when handed to it
        // directly.
        return app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
    }

    @Test
    public void jumpsOpenTheirTab() {
        Intent extra = new Intent(app, MainActivity.class).putExtra("PAGE_JUMP_PARAMS", "main_photo_list");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, extra).setup();
        assertEquals(1, page(main));

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("zxal://app/free_design"));
        assertEquals(MainActivity.class.getName(), target(link));
        main.newIntent(link);
        assertEquals(2, page(main));
        // A fresh MainActivity started by the same link must also open page 2, so links work at
        // start as well as through newIntent.
        assertEquals(2, page(Robolectric.buildActivity(MainActivity.class, link).setup()));

        // Leaves out the location permission request.
        shadowOf(main.get()).clearNextStartedActivities();
        // The ?from=ad query must not stop the path from matching main_case_list, which opens page
        // 0.
        ModularJumpUtil.modularJump(main.get(), "zxal://app/main_case_list?from=ad");
        Intent jump = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), target(jump));
        main.newIntent(jump);
        assertEquals(0, page(main));

        ModularJumpUtil.modularJump(main.get(), "zxal://app/no_such_page");
        // With no matching path nothing is started, so the queue of started activities stays
        // empty.
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }
}
