/*
 * Shows the signed-in user's favourite decoration cases in a pull-to-refresh RecyclerView.
 * fetchDecorationCases is the single entry point: it runs when the view is created, on
 * pull-to-refresh, on error-page reload, and on RefreshEvent or AddFavNumCaseEvent while the view
 * exists. Each successful response replaces the whole contents of currentCaseList, the list the
 * adapter shows. When logged out it clears the list and shows error page 2 without a request.
 * Visibility changes report page start and page end to the analytics agent.
 */
package com.android.jiajuol.commonlib.pages.mine;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.jiajuol.commonlib.BaseFragment;
import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.biz.dtos.BaseResponse;
import com.android.jiajuol.commonlib.biz.dtos.DecorationCase;
import com.android.jiajuol.commonlib.biz.newBiz.MineBiz;
import com.android.jiajuol.commonlib.callbacks.AddFavNumCaseEvent;
import com.android.jiajuol.commonlib.callbacks.RefreshEvent;
import com.android.jiajuol.commonlib.pages.adapter.MineLikeSubjectListAdapter;
import com.android.jiajuol.commonlib.pages.views.ToastView;
import com.android.jiajuol.commonlib.pages.views.swipe.OnLoadMoreListener;
import com.android.jiajuol.commonlib.pages.views.swipe.OnRefreshListener;
import com.android.jiajuol.commonlib.pages.views.swipe.SwipeToLoadLayout;
import com.android.jiajuol.commonlib.util.JLog;
import com.android.jiajuol.commonlib.util.LoginUtil;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.jiajuol.analyticslib.bean.AnalyEventMap;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

/**
 * 收藏的案列
 */

public class MineLikeCaseFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener {


    private static final String TAG = MineLikeCaseFragment.class.getSimpleName();
    private RecyclerView listview;
    private MineLikeSubjectListAdapter adapter;
    private boolean isRefreshing;

    private SwipeToLoadLayout swipeToLoadLayout;

    /**
     * Holds the data of the last successful response; it is set to null when a request starts.
     */
    private List<DecorationCase> pagingCaseList = new ArrayList<>();
    /**
     * The adapter is built on this same list object, so it is only changed in place with clear and
     * addAll. Assigning a new list would leave the adapter showing the old one.
     */
    private List<DecorationCase> currentCaseList = new ArrayList<>();

    @Override
    public String getPageId() {
        return "mine_case_list";
    }

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);
        // Becoming visible starts page timing. Becoming hidden ends it under getPageId, with the
        // user id when logged in; when logged out, both user_id and page_index are sent as null.
        if(isVisibleToUser){
            AnalyzeAgent.getInstance().onPageStart();
        }else {
            AnalyEventMap analyEventMap = new AnalyEventMap();
            if(LoginUtil.isUserLogin(mContext)){
                analyEventMap.put("user_id", LoginUtil.getUserId(mContext));
            } else {
                analyEventMap.put("user_id", null);
                analyEventMap.put("page_index", null);
            }
            AnalyzeAgent.getInstance().onPageEnd(getPageId(),analyEventMap);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine_like_case, container, false);
        // This call is undone by EventBus.getDefault().unregister(this) in onDestroyView. Refresh and favourite events
        // therefore refetch for the whole view lifetime, even while this page is not visible.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        initErrorPage(view);
        listview = (RecyclerView) view.findViewById(R.id.listview_cases);
        swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);

        adapter = new MineLikeSubjectListAdapter(getActivity(), currentCaseList);
        listview.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        listview.setLayoutManager(mLayoutManager);
        listview.setAdapter(adapter);

        // First load happens as soon as the list and adapter exist, since the callbacks below
        // touch both.
        fetchDecorationCases();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onMessageEvent(RefreshEvent refreshEvent) {
        // Any RefreshEvent, whatever its content, triggers a full refetch.
        fetchDecorationCases();
    }

    @Subscribe
    public void onAddFavEvent(AddFavNumCaseEvent addFavNumEvent) {
        // A favourite change reloads the whole list rather than patching one row.
        fetchDecorationCases();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    private void fetchDecorationCases() {
        // A previous error page is hidden before each attempt, so a retry does not leave it over
        // fresh results.
        hideErrorPage();
        // The logged-out branch sends no request, so it must stop both swipe indicators itself;
        // otherwise a pull-to-refresh would keep spinning.
        if(!LoginUtil.isUserLogin(getContext())) {
            currentCaseList.clear();
            adapter.notifyDataSetChanged();
            showErrorPage(2);
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }else {
            pagingCaseList = null;
            MineBiz mineBiz = new MineBiz(getActivity());
            Observer<BaseResponse<List<DecorationCase>>> subscriber = new Observer<BaseResponse<List<DecorationCase>>>() {
                @Override
                public void onCompleted() {
                    // A normal end of the request stops both the refresh and load-more indicators.
                    swipeToLoadLayout.setRefreshing(false);
                    swipeToLoadLayout.setLoadingMore(false);
                }

                @Override
                public void onError(Throwable e) {
                    // Any exception thrown by these UI updates, such as a null getContext() after
                    // the fragment has been detached, is logged rather than thrown.
                    try {
                        swipeToLoadLayout.setRefreshing(false);
                        swipeToLoadLayout.setLoadingMore(false);
                        // The error page appears only when nothing is on screen: type 0 if still
                        // logged in, type 2 if logged out. Cases already shown stay, and only the
                        // network toast appears.
                        if (currentCaseList.size() == 0) {
                            if(LoginUtil.isUserLogin(getContext())){
                                showErrorPage(0);
                            }else {
                                showErrorPage(2);
                            }
                        }
                        ToastView.showNetWorkExceptionAutoDissmiss(getContext().getApplicationContext(), e);
                    }catch (Exception ex)
                    {
                        JLog.e("onError",ex.toString());
                    }
                }

                @Override
                public void onNext(BaseResponse<List<DecorationCase>> baseResponse) {
                    // Code "1000" is taken as success. For example, data of three cases replaces
                    // the list with those three and refreshes the adapter. Null data keeps the
                    // current rows. An empty list clears them and then shows the no-liked-cases
                    // text.
                    if ("1000".equals(baseResponse.getCode())) {
                        pagingCaseList = baseResponse.getData();
                        if (pagingCaseList != null) {
                            currentCaseList.clear();
                            currentCaseList.addAll(pagingCaseList);
                            adapter.notifyDataSetChanged();
                        }
                        if (currentCaseList.size() == 0) {
                            setErrorText(getString(R.string.no_like_case_title), getString(R.string.no_like_case_subtitle));
                        }
                    } else {
                        // A failure code with an empty list puts the server description in the
                        // error text, or shows error page 2 if the user logged out meanwhile; with
                        // rows already shown, the description is only toasted.
                        if (currentCaseList.size() == 0) {
                            if(LoginUtil.isUserLogin(getContext())) {
                                setErrorText(baseResponse.getDescription(), "");
                            }else {
                                showErrorPage(2);
                            }
                        } else {
                            ToastView.showAutoDismiss(getContext(), baseResponse.getDescription());
                        }
                    }
                }
            };
            // MineBiz delivers the response through the observer above, which does all list and
            // indicator updates.
            mineBiz.getMineLikeCase(subscriber);
        }
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefresh() {
        fetchDecorationCases();
    }

    private int direction;

    private float mFirstY;

    private float mCurrentY;

    private int mTouchSlop;

    @Override
    protected void reloadErrorPage() {
        super.reloadErrorPage();
        // The retry from the base error page goes through onRefresh, so it takes the same login
        // check and fetch path as a pull-to-refresh.
        onRefresh();
    }

}
