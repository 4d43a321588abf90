/*
 * Shows the picture at the URL handed to startActivity full screen in a drawee view, and a tap on
 * it closes the page; the URL travels as the image_url extra, so startActivity is the way in.
 */
package com.android.jiajuol.commonlib.pages;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.jiajuol.commonlib.BaseActivity;
import com.android.jiajuol.commonlib.R;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Shows one picture, such as a designer's big avatar, full screen; a tap closes it.
 */
public class SingleBigImageActivity extends BaseActivity {
    private static final String IMAGE_URL = "image_url";

    public static void startActivity(Activity activity, String url) {
        Intent intent = new Intent(activity, SingleBigImageActivity.class);
        intent.putExtra(IMAGE_URL, url);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_big_image);
        SimpleDraweeView image = (SimpleDraweeView) findViewById(R.id.iv_big_image);
        // The key must match the one startActivity wrote; with no such extra, getStringExtra gives
        // null.
        image.setImageURI(getIntent().getStringExtra(IMAGE_URL));
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected String getPageId() {
        // The page reports null as its page id to BaseActivity.
        return null;
    }
}
