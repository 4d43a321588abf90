/*
 * A guide-screen activity whose only app-specific step is moving on to MainActivity; the base
 * class decides when gotoMain is called.
 */
package android.decorate.jiajuol.com.pages;

import android.content.Intent;
import android.decorate.jiajuol.com.R;

import com.android.jiajuol.commonlib.pages.appGuide.AppGuideStepsPageBaseActivity;

/**
 * 功能：APP起始引导界面
 */
public class AppGuideStepsPageActivity extends AppGuideStepsPageBaseActivity {

    @Override
    protected void gotoMain() {
        startActivity(new Intent(AppGuideStepsPageActivity.this, MainActivity.class));
        overridePendingTransition(R.anim.guide_animin, R.anim.guide_animexit);
        // Finishing removes the guide from the back stack, so Back from MainActivity does not
        // return to it.
        finish();
    }

    @Override
    public String getPageId() {
        return null;
    }
}
