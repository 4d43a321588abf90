/*
 * Supplies the layout and view ids that the base startup screen asks for, swaps in an alternate
 * logo when RunTimeConstant.isZyb is set, and picks the next screen. goMain opens the guide steps
 * page only when the guide is unfinished and AppGuiSPUtil.getSkipTime returns true. Every other
 * case goes through openNextPage, which opens AdvertWebView with the durationTime and url extras
 * when isToAdvert is set, or MainActivity otherwise. Each path finishes this activity after
 * starting the next one, so back does not return here.
 */
package android.decorate.jiajuol.com.pages;

import android.content.Intent;
import android.decorate.jiajuol.com.R;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.jiajuol.commonlib.pages.StartUpBaseActivity;
import com.android.jiajuol.commonlib.util.AppGuiSPUtil;
import com.android.jiajuol.commonlib.util.RunTimeConstant;

public class StartUpActivity extends StartUpBaseActivity {

    @Override
    protected int getContentViewID() {
        return R.layout.start_up;
    }

    @Override
    protected void setStartUpView(RelativeLayout rootView) {
        // The logo keeps its layout image unless the isZyb flag is on.
        ImageView logoView = (ImageView) findViewById(getStartUpLogoImageViewID());
        if (RunTimeConstant.isZyb) {
            logoView.setImageResource(getStartUpWJKJLogoResourceID());
        }
    }

    @Override
    protected int getRelativeStartUp() {
        return R.id.startLogo;
    }

    @Override
    protected int getStartUpWJKJLogoResourceID() {
        return R.mipmap.start_icon_wjkj;
    }

    @Override
    protected int getStartUpLogoImageViewID() {
        return R.id.startup_logo;
    }

    /*
    * 开启下一个页面
    * */
    @Override
    protected void goMain() {
        Intent intent = new Intent();

        // 跳转到“引导页面”或“主页面”。
        if (AppGuiSPUtil.getFinishGuide(StartUpActivity.this)) {
            //完成引导页
            openNextPage();
        }else{
            //没有完成引导页
            if (AppGuiSPUtil.getSkipTime(StartUpActivity.this)){
                //重新打开引导页
                intent.setClass(StartUpActivity.this, AppGuideStepsPageActivity.class);
                startActivity(intent);
                finish();
            }else{
                //不重新打开引导页
                openNextPage();
            }
        }
    }

    public void openNextPage(){
        // isToAdvert, dTime and url are not assigned in this class; they are read from inherited
        // state as it stands when goMain runs.
        Intent intent = new Intent();
        if (isToAdvert){
            intent.putExtra("durationTime", dTime);
            intent.putExtra("url", url);
            intent.setClass(StartUpActivity.this, AdvertWebView.class);
        }else{
            intent.setClass(StartUpActivity.this, MainActivity.class);
        }
        startActivity(intent);
        finish();

    }

    @Override
    protected String getPageId() {
        return null;
    }
}
