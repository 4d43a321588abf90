/*
 * Builds the account page: a header with avatar, nickname and a settings button, and a ViewPager
 * of liked-photo and liked-case lists. The "mine_tab_show" argument picks one of two single-page
 * modes, with the tab bar hidden, or the default two-page mode. initViews builds the page list and
 * adapter once per created view. The tab labels drive the pager by click, and the pager recolours
 * the labels on selection. Each onResume reloads the stored login data into the header and
 * subscribes to MessageEvent, which shows or hides the ll_mine block until onPause.
 */
package com.android.jiajuol.commonlib.pages.mine;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.jiajuol.commonlib.BaseFragment;
import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.biz.dtos.UserInfo;
import com.android.jiajuol.commonlib.callbacks.MessageEvent;
import com.android.jiajuol.commonlib.pages.mine.login.LoginActivity;
import com.android.jiajuol.commonlib.pages.mine.login.UserInfoActivity;
import com.android.jiajuol.commonlib.pages.mine.settings.SettingsActivity;
import com.android.jiajuol.commonlib.pages.views.HeadView;
import com.android.jiajuol.commonlib.util.JLog;
import com.android.jiajuol.commonlib.util.LoginUtil;
import com.android.jiajuol.commonlib.util.UmengEventUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MineFragment extends BaseFragment {
    private static final String TAG = MineFragment.class.getSimpleName();

    private TextView mine_name;
    private HeadView headView;
    private SimpleDraweeView mine_logo;
    private TextView tv_mine_like_photo;
    private TextView tv_mine_like_cases;
    private ImageView settings;

    /**
     * Backing list for the adapter, so list order is page order. Index 0 is photos and 1 is cases
     * in two-page mode, but in a single-page mode index 0 holds whichever list was chosen.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
    private ViewPager mViewPager;
    private FragmentPagerAdapter mAdapter;
    private boolean isLogin = false;
    private UserInfo userInfo;
    private MineLikePhotosFragment mineLikePhotosFragment;
    private MineLikeCaseFragment mineLikeCaseFragment;
    /**
     * Set from arguments. Bundle.getInt yields 0 when there are no arguments or the key is absent,
     * so 0 or any value other than ONLYPICTURE/ONLYCASE gives the two-page mode.
     */
    private int isShowTab;
    private RelativeLayout ll_mine;

    @Override
    public String getPageIdForTouchDown() {
        // Reports the page id of the visible pager page, or null before the pager has laid out any
        // child; the cast relies on every entry in mFragments being a BaseFragment.
        if(mViewPager!=null && mViewPager.getChildCount()>0){
            BaseFragment bf = (BaseFragment) mFragments.get(mViewPager.getCurrentItem());
            return bf.getPageId();
        }
        return  null;
    }
    /**
     * Argument values for "mine_tab_show" that restrict the pager to one list.
     */
    public static final int ONLYPICTURE = 1001;
    public static final int ONLYCASE = 1002;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        Bundle arguments = getArguments();
        if (arguments != null) {
            isShowTab = arguments.getInt("mine_tab_show");
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Subscribe
    public void onMessageEvent(MessageEvent messageEvent) {
        // A true message hides the ll_mine block and false shows it; events only arrive between
        // onResume and onPause, after initViews has assigned ll_mine.
        if (messageEvent.message) {
            ll_mine.setVisibility(View.GONE);
        } else {
            ll_mine.setVisibility(View.VISIBLE);
        }
    }

    private void initViews(View view) {
        ll_mine = (RelativeLayout) view.findViewById(R.id.ll_mine);
        settings = (ImageView) view.findViewById(R.id.settings);
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingsActivity.startActivity(getActivity());
            }
        });
        mine_name = (TextView) view.findViewById(R.id.mine_name);
        mine_logo = (SimpleDraweeView) view.findViewById(R.id.mine_logo);
        mine_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果没有登录 就跳转到登录界面  否则就显示用户信息

                if (LoginUtil.isUserLogin(getContext())) {
                    UserInfoActivity.startActivity(getActivity());
                } else {
                    UmengEventUtil.onEvent(getContext(), "ACCOUNT_CENTER_LOGIN_CLICKED");
                    LoginActivity.startActivity(getActivity());
                }
            }
        });
        tv_mine_like_photo = (TextView) view.findViewById(R.id.tv_mine_like_photo);
        tv_mine_like_cases = (TextView) view.findViewById(R.id.tv_mine_like_cases);

        tv_mine_like_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both label listeners use fixed positions 0 and 1, which match the two-page
                // layout; in single-page modes the labels sit in the hidden tab bar.
                mViewPager.setCurrentItem(0);
            }
        });
        tv_mine_like_cases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mViewPager.setCurrentItem(1);
            }
        });
        LinearLayout id_tab_top = (LinearLayout) view.findViewById(R.id.id_tab_top);

        // Both lists are created on every initViews call, even when the mode needs only one of
        // them.
        mineLikePhotosFragment = new MineLikePhotosFragment();
        mineLikeCaseFragment = new MineLikeCaseFragment();

        // In the single-list modes the tab bar is hidden and the pager holds exactly one page. The
        // list is emptied first, as a view made again after the back stack runs this again.
        mFragments.clear();
        if (isShowTab == ONLYPICTURE) {
            id_tab_top.setVisibility(View.GONE);
            mFragments.add(mineLikePhotosFragment);
        } else if (isShowTab == ONLYCASE) {
            id_tab_top.setVisibility(View.GONE);
            mFragments.add(mineLikeCaseFragment);
        } else {
            mFragments.add(mineLikePhotosFragment);
            mFragments.add(mineLikeCaseFragment);
        }

        mViewPager = (ViewPager) view.findViewById(R.id.id_viewpager);
        // Uses the child fragment manager so the pages are nested in this fragment; the adapter
        // asks getItem only for a position whose fragment that manager does not already hold.
        mAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }
        };
        // The pager is looked up and filled only after the label listeners are set; those
        // listeners read mViewPager only when clicked, by which time it is assigned.
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Both labels are greyed first and then the selected one is highlighted; doing it
                // in the other order would grey the new highlight. ViewPager does not call
                // onPageSelected for the initial page, so the starting colours come from the
                // layout.
                resetTabBtn();
                switch (position) {
                    case 0:
                        UmengEventUtil.onEvent(getContext(), "ACCOUNT_CENTER_TO_PHOTO");
                        tv_mine_like_photo.setTextColor(getResources().getColor(R.color.color_ed5d36));
                        break;
                    case 1:
                        UmengEventUtil.onEvent(getContext(), "ACCOUNT_CENTER_TO_CASE");
                        tv_mine_like_cases.setTextColor(getResources().getColor(R.color.color_ed5d36));
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }


    /**
     * Puts both tab labels back to the unselected grey.
     */
    private void resetTabBtn() {
        tv_mine_like_photo.setTextColor(getResources().getColor(R.color.color_text_767676));
        tv_mine_like_cases.setTextColor(getResources().getColor(R.color.color_text_767676));
    }

    @Override
    public void onStop() {
        super.onStop();
        JLog.v(TAG, "onStop");

    }

    @Override
    public void onResume() {
        super.onResume();
        JLog.v(TAG, "onResume");
        // Runs on every resume so that returning from login, user info or settings shows the
        // current account.
        initLoginData();
        // Paired with EventBus.getDefault().unregister(this) in onPause. The two calls must stay symmetric.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    private void initLoginData() {
        UserInfo userInfo = LoginUtil.getUserInfo(getContext());
        if (userInfo != null) {
            mine_logo.setDrawingCacheEnabled(true);
            // The avatar is loaded from the stored image path and the nickname replaces the login
            // prompt.
            mine_logo.setImageURI(Uri.parse(userInfo.getImgfile()));
            mine_name.setText(userInfo.getNickname());
        } else { // 没有用户信息
            // With no stored user, an empty Uri is loaded so the previous avatar is not left on
            // screen, and the name shows the login prompt string.
            mine_logo.setImageURI(Uri.parse(""));
            mine_name.setText(getString(R.string.login_text));

        }
    }
}
