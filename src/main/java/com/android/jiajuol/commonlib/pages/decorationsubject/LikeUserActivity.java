/*
 * Hosts a single LikeUserFragment for the subject id passed in the Intent and adds a header titled
 * "收藏的人" whose back button closes the screen. initViews reads the id before showFragment, because
 * the fragment receives the id through its arguments bundle. The fragment is added under the tag
 * "homePageFragment" in the main_content container.
 */
package com.android.jiajuol.commonlib.pages.decorationsubject;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.android.jiajuol.commonlib.BaseActivity;
import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.pages.views.HeadView;
import com.android.jiajuol.commonlib.util.JLog;

public class LikeUserActivity extends BaseActivity {
    /**
     * Never changed in this class, so showFragment always takes case 0.
     */
    private int fragID = 0;
    private HeadView mHeadView;
    private FragmentManager fragmentManager;
    private String mID;
    @Override
    protected String getPageId() {
        return "details_case_user_list";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_fragment);
        setStatusBar(R.color.color_headbackground);
        initViews();
    }

    private void initViews() {
        // Requires extras in the Intent. startActivity below always supplies "subjectId".
        mID = this.getIntent().getExtras().getString("subjectId");
        showFragment();
        initHead();
    }


    public static void startActivity(Context from, String subjectId)  {
        Intent i = new Intent(from, LikeUserActivity.class);
        i.putExtra("subjectId", subjectId);
        from.startActivity(i);
    }

    /**
     * 显示fragment
     */
    private void showFragment() {
        // The fragment manager is kept in a field and reused nowhere else in this class.
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        LikeUserFragment frg = null;
        switch (fragID) {
            case 0:
                frg = new LikeUserFragment();

                // The subject id is handed over as a fragment argument under the same "subjectId"
                // key used by the Intent.
                Bundle bundle = new Bundle();
                bundle.putString("subjectId", mID);
                frg.setArguments(bundle);
                transaction.add(R.id.main_content, frg, "homePageFragment");

                transaction.show(frg);
                break;
            default:
                break;
        }
        // commit schedules the transaction instead of running it at once, so the fragment is
        // attached after this method returns.
        transaction.commit();
    }

    /**
     * 头部
     */
    private void initHead(){
        JLog.v(TAG, "initHead");
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setBackgroundResource(R.color.color_ed5d36);
        mHeadView.setTitle("收藏的人");
        mHeadView.setLeftBtn(R.drawable.back_white, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Returns the header configured in initHead. The value is null before initViews has run.
     */
    public HeadView getHead() {
        return mHeadView;
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }
}
