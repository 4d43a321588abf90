package android.decorate.jiajuol.com;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.decorate.jiajuol.com.pages.AppGuideStepsPageActivity;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: plays the phone's part. With the stand-in server up (ServerTest, on the setting's
 * port), it starts the app from its launcher intent, lets the splash run, follows each activity started, plays the
 * user on the guide (an option per step, an area, finish) and prints each screen reached: activity and visible texts.
 * It asserts nothing; its name keeps it out of the normal test run.
 */
public class AppStart extends ServerTest {

    @Test
    public void start() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = open(launch);
        // The splash's time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        screen = open(shadowOf(screen).getNextStartedActivity());
        if (screen instanceof AppGuideStepsPageActivity) {
            // The user: the first option of each step, then 90 m² and finish.
            GridView options = screen.findViewById(R.id.gv_options);
            while (options.isShown()) {
                options.performItemClick(null, 0, 0);
                shadowOf(Looper.getMainLooper()).idle();
                if (options.isShown()) {
                    print(screen);
                }
            }
            ((EditText) screen.findViewById(R.id.et_area)).setText("90");
            print(screen);
            screen.findViewById(R.id.tv_finish).performClick();
            open(shadowOf(screen).getNextStartedActivity());
        }
    }

    private Activity open(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        finishRequests();
        print(activity);
        return activity;
    }

    private static void print(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts, true);
        System.out.println("== " + activity.getClass().getSimpleName() + ":" + texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            texts.setLength(0);
            collect(dialog.getWindow().getDecorView(), texts, false);
            System.out.println("   dialog:" + texts);
        }
    }

    /**
     * Appends the texts (or, when empty, the hints in brackets) of the shown text views; onScreen leaves out those
     * outside the window, such as the pager's other pages.
     */
    private static void collect(View view, StringBuilder texts, boolean onScreen) {
        if (!view.isShown() || onScreen && !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (text != null && text.length() > 0) {
                texts.append(textView.getText().length() > 0 ? " | " + text : " | [" + text + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts, onScreen);
            }
        }
    }
}
