/*
 * Shows the server's answer to a free-design application, which is passed in through the intent,
 * with a button that closes the page.
 */
package com.android.jiajuol.commonlib.pages.freeapply;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.jiajuol.commonlib.BaseActivity;
import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.pages.views.HeadView;
import com.android.jiajuol.commonlib.util.RunTimeConstant;

/**
 * 预约成功：显示服务器对这次申请的答复
 */
public class FinishActivity extends BaseActivity {
    /**
     * The extra key that startActivity writes and onCreate reads back.
     */
    private static final String DESCRIPTION = "description";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finish);
        setStatusBar(RunTimeConstant.HEADBGCOLOR);
        HeadView headView = (HeadView) findViewById(R.id.head_view);
        headView.setBackgroundResource(RunTimeConstant.HEADBGCOLOR);
        headView.setTitleColor(RunTimeConstant.HEADTEXTCOLOR);
        headView.setTitle(getString(R.string.account_apply_finish));
        int leftImg = RunTimeConstant.APP_NAME.equals("zxtk") ? R.drawable.back_gray : R.drawable.back_white;
        headView.setLeftBtn(leftImg, null);
        ((TextView) findViewById(R.id.tv_description)).setText(getIntent().getStringExtra(DESCRIPTION));
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected String getPageId() {
        return "apply_design_finish";
    }

    /**
     * @param description the server's answer to the application
     */
    public static void startActivity(Activity activity, String description) {
        Intent intent = new Intent(activity, FinishActivity.class);
        intent.putExtra(DESCRIPTION, description);
        activity.startActivity(intent);
    }
}
