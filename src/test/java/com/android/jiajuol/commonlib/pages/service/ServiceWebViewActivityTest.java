package com.android.jiajuol.commonlib.pages.service;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.ServerTest;
import com.android.jiajuol.commonlib.util.RunTimeConstant;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

public class ServiceWebViewActivityTest extends ServerTest {

    @Test
    public void uploadsAPickedImageAndCallsTheService() {
        Activity screen = Robolectric.buildActivity(ServiceWebViewActivity.class, new Intent(app, ServiceWebViewActivity.class)
                .putExtra("url", RunTimeConstant.HOST + "h5/upload")).setup().get();
        WebView web = screen.findViewById(R.id.myWebView);
        Uri[][] given = new Uri[1][];
        Uri image = Uri.parse("content://media/external/images/1");
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> given[0] = uris, null);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(image));
        assertArrayEquals(new Uri[]{image}, given[0]);
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> given[0] = uris, null);
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals(0, given[0].length);

        screen.findViewById(R.id.head_right_img1).performClick();
        assertEquals("tel:400-800-8866", shadowOf(app).getNextStartedActivity().getDataString());
    }
}
