/*
 * Base fragment that manages a shared error page and forwards user-visibility tracking.
 * initErrorPage binds the error views from the root view and wires pull-to-refresh to
 * reloadErrorPage. showErrorPage, setErrorText and hideErrorPage then fill and toggle that page.
 * Lifecycle and visibility-hint calls are delegated to a FragmentUserVisibleController, which
 * reports back through onVisibleToUserChanged, where Umeng page start and end are logged under
 * getPageId.
 */
package com.android.jiajuol.commonlib;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.jiajuol.commonlib.pages.views.HeadView;
import com.android.jiajuol.commonlib.pages.views.swipe.OnRefreshListener;
import com.android.jiajuol.commonlib.pages.views.swipe.SwipeToLoadLayout;
import com.umeng.analytics.MobclickAgent;

public class BaseFragment extends Fragment implements FragmentUserVisibleController.UserVisibleCallback {
    protected Context mContext;

    protected SwipeToLoadLayout errorPage;
    protected TextView tv_network_connect_failed;
    protected TextView tv_net_failed_tips;
    protected HeadView mHeadView;
    private ImageView iv_error_pic;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Must run before showErrorPage or setErrorText, because both write to the text views and the
     * image view found here without null checks. The layout must contain views with these ids.
     */
    protected void initErrorPage(View rootView) {
        errorPage = (SwipeToLoadLayout) rootView.findViewById(R.id.error_page);
        tv_network_connect_failed = (TextView) rootView.findViewById(R.id.tv_network_connect_failed);
        tv_net_failed_tips = (TextView) rootView.findViewById(R.id.tv_net_failed_tips);
        iv_error_pic = (ImageView) rootView.findViewById(R.id.iv_error_pic);
        errorPage.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadErrorPage();
            }
        });
    }

    /**
     * Default refresh handler that stops the spinner and hides the page. An override that reloads
     * data should still stop the spinner, or it stays visible.
     */
    protected void reloadErrorPage() {
        errorPage.setRefreshing(false);
        errorPage.setVisibility(View.GONE);
    }

    /**
     * Status 0 shows the network-failure strings, 1 the no-results text and 2 the login prompt
     * with the picture. Any other value keeps the current texts but still shows the page. The
     * isAdded check skips all of this when the fragment is detached, since getString needs an
     * attached fragment.
     */
    protected void showErrorPage(int status) {
        if (isAdded()) {
            if (status == 0) {
                iv_error_pic.setVisibility(View.GONE);
                tv_network_connect_failed.setText(getString(R.string.network_connect_failed));
                tv_net_failed_tips.setText(getString(R.string.network_connect_failed_tip));
            } else if (status == 1) {
                iv_error_pic.setVisibility(View.GONE);
                tv_network_connect_failed.setText("抱歉，未找到相应结果");
                tv_net_failed_tips.setText("请更改筛选条件");
            } else if (status == 2) {
                iv_error_pic.setVisibility(View.VISIBLE);
                tv_network_connect_failed.setText("登录之后享有更多功能");
                tv_net_failed_tips.setText("");
            }

            if (errorPage != null) {
                errorPage.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Unlike showErrorPage, this has no isAdded check and leaves the picture's visibility as it
     * was.
     */
    public void setErrorText(String title, String subtitle) {
        tv_network_connect_failed.setText(title);
        tv_net_failed_tips.setText(subtitle);
        if (errorPage != null) {
            errorPage.setVisibility(View.VISIBLE);
        }
    }

    protected void hideErrorPage() {
        if (errorPage != null) {
            errorPage.setVisibility(View.GONE);
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Forwards this lifecycle step to the controller; resume and pause below do the same.
        userVisibleController.activityCreated();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachToContext(context);
    }

    /**
     * Deprecated in API 23.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // On API 23 and later, onAttach(Context) already calls onAttachToContext, so this overload
        // forwards only on older versions to avoid a second call.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onAttachToContext(activity);
        }
    }

    /**
     * Called when the fragment attaches to the context.
     *
     * @param context
     */
    protected void onAttachToContext(Context context) {

        // Stays null until the fragment attaches; subclasses read it afterwards.
        this.mContext = context;
    }

    @Override
    public void onResume() {
        super.onResume();
        userVisibleController.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        userVisibleController.pause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        userVisibleController.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void setWaitingShowToUser(boolean waitingShowToUser) {
        userVisibleController.setWaitingShowToUser(waitingShowToUser);
    }

    @Override
    public boolean isWaitingShowToUser() {
        return userVisibleController.isWaitingShowToUser();
    }

    @Override
    public boolean isVisibleToUser() {
        return userVisibleController.isVisibleToUser();
    }

    @Override
    public void callSuperSetUserVisibleHint(boolean isVisibleToUser) {
        // Lets the controller set the framework hint directly, bypassing the override above, which
        // would call the controller again.
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        // Logs a page start when the fragment becomes visible and a page end when it hides, under
        // getPageId. getPageId is null unless a subclass overrides it.
        if (isVisibleToUser) {
            MobclickAgent.onPageStart(getPageId());
        } else {
            MobclickAgent.onPageEnd(getPageId());
        }
    }

    /**
     * Created with the fragment, which is passed both as the fragment to watch and as the
     * callback.
     */
    private FragmentUserVisibleController userVisibleController = new FragmentUserVisibleController(this, this);


    public String getPageId() {
        return null;
    }

    public String getPageIdForTouchDown() {
        return null;
    }

}
