package com.android.jiajuol.commonlib.pages.decorationsubject;

import android.app.Activity;
import android.content.Intent;
import android.decorate.jiajuol.com.pages.MainActivity;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.util.RunTimeConstant;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InsertAdWebViewActivityTest extends CaseTest {

    @Test
    public void feedAdOpensItsPageWhichDialsAndCloses() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView feed = main.findViewById(R.id.listview_cases);
        waitFor(() -> feed.getChildCount() > 0);
        feed.scrollToPosition(11);
        waitFor(() -> feed.findViewHolderForAdapterPosition(11) != null);
        feed.findViewHolderForAdapterPosition(11).itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        InsertAdWebViewActivity ad = build(InsertAdWebViewActivity.class, intent);
        assertEquals("夏季家装节", text(ad, R.id.tv_title));
        WebView web = ad.findViewById(R.id.myWebView);
        assertEquals(RunTimeConstant.HOST + "h5/ad_802", shadowOf(web).getLastLoadedUrl());

        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:4008008866"));
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008008866", dial.getDataString());

        ad.findViewById(R.id.head_right_text).performClick();
        assertTrue(ad.isFinishing());
        InsertAdWebViewActivity again = build(InsertAdWebViewActivity.class, intent);
        again.findViewById(R.id.head_left_img).performClick();
        assertEquals("about:blank", shadowOf((WebView) again.findViewById(R.id.myWebView)).getLastLoadedUrl());
        assertTrue(again.isFinishing());
    }
}
