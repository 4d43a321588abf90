/*
 * Hosts a single-page ViewPager for another user's collection. onCreate reads the "useid" and
 * "username" extras, titles the head bar with the name, then builds one OtherFragment carrying the
 * same two values as arguments. The pager adapter serves mFragments, which is filled before the
 * adapter is set, so the pager holds that single fragment.
 */
package com.android.jiajuol.commonlib.pages.decorationsubject;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.android.jiajuol.commonlib.BaseActivity;
import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.pages.views.HeadView;
import com.android.jiajuol.commonlib.util.UmengEventUtil;

import java.util.ArrayList;

/**
 * 她的喜欢
 */
public class OtherCollectionActivity extends BaseActivity {
    private OtherFragment otherFragment;
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private FragmentPagerAdapter mAdapter;
    private ViewPager mViewPager;
    private String userid;
    private String userName;
    private HeadView mHeadView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_collection);
        setStatusBar(R.color.color_headbackground);
        Bundle extra = getIntent().getExtras();
        // getExtras returns null when the intent carries no extras, so launching this activity
        // without any throws here; the list screen supplies both keys.
        userid = extra.getString("useid");
        userName = extra.getString("username");

        // initHead runs first but only needs userName; initViews creates otherFragment, which
        // getPageIdForTouchDown depends on.
        initHead();
        initViews();

        UmengEventUtil.onEvent(this, "hisCollection");
    }

    public static void startActivity(Context context, String strSubjectId) {

        // This builder opens this activity with a "subjectId" extra.
        Intent intent = new Intent(context, OtherCollectionActivity.class);
        intent.putExtra("subjectId", strSubjectId);
        context.startActivity(intent);
    }

    @Override
    protected String getPageId() {
        return null;
    }

    @Override
    protected String getPageIdForTouchDown() {
        // Touch-down analytics use the fragment's page id; otherFragment is assigned in initViews
        // during onCreate.
        return otherFragment.getPageId();
    }

    private void initViews() {

        otherFragment = new OtherFragment();
        Bundle bundle = new Bundle();
        bundle.putString("useid", userid);
        bundle.putString("username", userName);
        otherFragment.setArguments(bundle);
        mFragments.add(otherFragment);

        mViewPager = (ViewPager) findViewById(R.id.id_viewpager);
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }
        };

        mViewPager.setAdapter(mAdapter);
    }

    private void initHead() {
        // A missing name is concatenated as the text "null", giving "null的收藏" as the title.
        String mTitle = userName + "的收藏";
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setBackgroundResource(R.color.color_headbackground);
        mHeadView.setTitle(mTitle);
        mHeadView.setLeftBtn(R.drawable.back_white, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Both right-hand buttons are hidden, so the back button is the head bar's only action.
        mHeadView.setRightOneBtnGone();
        mHeadView.setRightTwoBtnGone();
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
