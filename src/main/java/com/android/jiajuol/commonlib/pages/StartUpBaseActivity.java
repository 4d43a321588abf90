package com.android.jiajuol.commonlib.pages;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.android.jiajuol.commonlib.BaseActivity;
import com.android.jiajuol.commonlib.util.AppInfoSPUtil;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * Base of the start screen: shows the subclass's layout, reads the start-up advert stored at the last start, and
 * after a short splash calls goMain, where the subclass picks the next page.
 */
public abstract class StartUpBaseActivity extends BaseActivity {
    private static final long SPLASH_TIME = 1500;
    private static final int DEFAULT_AD_SECONDS = 3;
    /**
     * True when a start-up advert is stored: goMain opens it with url for dTime seconds.
     */
    protected boolean isToAdvert;
    protected int dTime;
    protected String url;
    private final Handler handler = new Handler();
    // Runs whether or not READ_PHONE_STATE, asked by BaseActivity, is answered; the answer only sets the IMEI.
    private final Runnable goMainTask = new Runnable() {
        @Override
        public void run() {
            goMain();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewID());
        setStartUpView((RelativeLayout) findViewById(getRelativeStartUp()));
        url = AppInfoSPUtil.getStartAdUrl(this);
        isToAdvert = !TextUtils.isEmpty(url);
        dTime = NumberUtils.toInt(AppInfoSPUtil.getStartAdDuration(this), DEFAULT_AD_SECONDS);
        handler.postDelayed(goMainTask, SPLASH_TIME);
    }

    @Override
    protected void onDestroy() {
        // Leaving during the splash opens nothing.
        handler.removeCallbacks(goMainTask);
        super.onDestroy();
    }

    protected abstract int getContentViewID();

    protected abstract void setStartUpView(RelativeLayout rootView);

    /**
     * Id of the layout's RelativeLayout root, handed to setStartUpView.
     */
    protected abstract int getRelativeStartUp();

    /**
     * The logo shown instead of the layout's own when RunTimeConstant.isZyb is set.
     */
    protected abstract int getStartUpWJKJLogoResourceID();

    protected abstract int getStartUpLogoImageViewID();

    /**
     * Opens the next page after the splash.
     */
    protected abstract void goMain();
}
