/*
 * Shows the advert page for a number of seconds taken from the intent, with the remaining count on
 * the close button, then opens MainActivity and finishes. countDown reposts itself once a second
 * until the count runs out. goMain and onDestroy both drop its pending post, so no tick lands
 * afterwards.
 */
package android.decorate.jiajuol.com.pages;

import android.content.Intent;
import android.decorate.jiajuol.com.R;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.android.jiajuol.commonlib.pages.WebViewBaseActivity;

/**
 * The start-up advert: the page of "url" for "durationTime" seconds, counted down on the close button (a tap skips
 * it), then the main page.
 */
public class AdvertWebView extends WebViewBaseActivity {
    private final Handler handler = new Handler();
    private int seconds;
    private TextView closeText;
    /**
     * With durationTime 3 the button reads 3, 2, 1 at 0, 1 and 2 seconds; the tick at 3 seconds
     * finds 0 and calls goMain.
     */
    private final Runnable countDown = new Runnable() {
        @Override
        public void run() {
            if (seconds <= 0) {
                goMain();
                return;
            }
            closeText.setText(getString(R.string.advert_skip, seconds));
            seconds--;
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives 0, so the first run calls goMain at once.
        seconds = getIntent().getIntExtra("durationTime", 0);
        closeText = (TextView) findViewById(R.id.head_right_text);
        countDown.run();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(countDown);
        super.onDestroy();
    }

    @Override
    public void goMain() {
        handler.removeCallbacks(countDown);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
