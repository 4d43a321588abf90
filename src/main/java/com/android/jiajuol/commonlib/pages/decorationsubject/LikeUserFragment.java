/*
 * Shows a paged, pull-to-refresh list of the users tied to one subject id, and opens that user's
 * collection screen when a row is tapped. onViewCreated reads the id, builds the shared request
 * map, wires the list and the host activity's head bar, then starts the first fetch. Pull-down,
 * pull-up and setRefresh all go through fetchLikeUsers, which moves the "page" entry of params
 * before the request and puts it back when the request fails. Results go into currentUserList, the
 * list the adapter reads, followed by notifyDataSetChanged.
 */
package com.android.jiajuol.commonlib.pages.decorationsubject;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.jiajuol.commonlib.BaseFragment;
import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.biz.dtos.BaseListResponseData;
import com.android.jiajuol.commonlib.biz.dtos.BaseResponse;
import com.android.jiajuol.commonlib.biz.dtos.LikeUserList;
import com.android.jiajuol.commonlib.biz.newBiz.DecorationCaseBiz;
import com.android.jiajuol.commonlib.pages.adapter.LikeUserAdapter;
import com.android.jiajuol.commonlib.pages.views.EmptyView;
import com.android.jiajuol.commonlib.pages.views.HeadView;
import com.android.jiajuol.commonlib.pages.views.ToastView;
import com.android.jiajuol.commonlib.pages.views.pull2refresh.PullToRefreshBase;
import com.android.jiajuol.commonlib.pages.views.pull2refresh.PullToRefreshListView;
import com.android.jiajuol.commonlib.util.JLog;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.jiajuol.analyticslib.bean.AnalyEventMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observer;

/**
 * Registered as its own list's refresh listener in initViews, so onPullDownRefresh and
 * onPullUpRefresh are the entry points for user-driven fetches.
 */
public class LikeUserFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener {
    private final static String TAG = LikeUserFragment.class.getSimpleName();
    private ListView listview;
    private String mID;
    private LikeUserAdapter adapter;
    private EmptyView emptyView;
    private Map<String, String> params;
    private PullToRefreshListView pullToRefreshListView;
    /**
     * Action codes passed to fetchLikeUsers: the first resets to page 1 and replaces the list, the
     * second asks for the next page and appends.
     */
    private static final int PULL_DOWN_REFRESH = 0x11;
    private static final int PULL_UP_LOAD_MORE = 0x22;
    /**
     * Holds only the page from the latest response and is reset to null at the start of every
     * fetch. currentUserList is the adapter's backing list and accumulates across pages.
     */
    private List<LikeUserList> pagingUserList = new ArrayList<>();
    /**
     * Handed to the adapter by reference in initViews, so it is only cleared and appended to;
     * assigning a new list here would leave the adapter showing the old one.
     */
    private List<LikeUserList> currentUserList = new ArrayList<>();
    private HeadView headView;
    /**
     * Carries "id" and "page_index"; it is the payload of every onPageEnd report, so it must be
     * updated before the page index moves on.
     */
    private AnalyEventMap eventData = new AnalyEventMap();

    @Override
    public String getPageId() {
        return "details_case_user_list";
    }

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);
        // Page analytics follow visibility: becoming visible starts a page and becoming hidden
        // ends it with the current eventData.
        if (isVisibleToUser) {
            AnalyzeAgent.getInstance().onPageStart();
        } else {
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
        }
    }

    private void initHead() {
        JLog.v(TAG, "initHead");
        if (getActivity() != null) {
            // The cast ties this fragment to a LikeUserActivity host; any other host activity
            // throws ClassCastException here.
            headView = ((LikeUserActivity) getActivity()).getHead();
            headView.setBackgroundResource(R.color.color_headbackground);
            headView.setTitle("收藏的人");
            headView.setLeftBtn(R.drawable.back_white, new HeadView.OnButtonClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_like_user_list, container, false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments mID stays null, and that null is what initParams sends as
        // "subject_id".
        if (getArguments() != null)
            mID = getArguments().getString("subjectId");
        initParams();
        // initViews must run before fetchLikeUsers, which calls setRefreshing on
        // pullToRefreshListView on its very first line.
        initViews(view);
        initHead();
        fetchLikeUsers(PULL_DOWN_REFRESH);
    }
    private void initViews(final View view) {
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.listview);
        pullToRefreshListView.setMode(1);
        pullToRefreshListView.setOnRefreshListener(this);

        emptyView = new EmptyView(getActivity());
        listview = pullToRefreshListView.getRefreshableView();
        adapter = new LikeUserAdapter(getActivity(), currentUserList);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The id and name are read from tags the adapter stores on each row view, and are
                // sent under the same "useid" and "username" keys that OtherCollectionActivity
                // reads.
                String userId = (String) view.getTag(R.id.tag_first);
                String userName = (String) view.getTag(R.id.tag_second);

                Intent intent = new Intent(getActivity(), OtherCollectionActivity.class);
                intent.putExtra("useid", userId);
                intent.putExtra("username", userName);
                LikeUserFragment.this.startActivity(intent);

            }
        });
    }

    private void initParams() {
        params = new HashMap<>();
        params.put("action", "get_subject_user_list");
        params.put("page", "1");
        // The page size is fixed at 24, so with 24 rows shown the next load-more asks for page
        // "2".
        params.put("page_size", "24");
        params.put("subject_id", mID);

        eventData.put("id", mID);
        eventData.put("page_index", "1");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void fetchLikeUsers(final int action){
        pullToRefreshListView.setRefreshing(true);
        pagingUserList = null;
        // A failed fetch puts this back, so the next one asks for the page after those shown.
        final String shownPage = params.get("page");
        if (action == PULL_DOWN_REFRESH) {
            params.put("page", "1");
            eventData.put("page_index", params.get("page"));
        } else {
            int pageindex = 1;
            try {
                // Example: a stored page "3" gives 4; a value that does not parse falls back to 1,
                // the first page.
                pageindex = Integer.parseInt(params.get("page")) + 1;
            } catch (Exception e) {
                pageindex = 1;
                JLog.e(TAG, e.toString());
            }

            // Ends the analytics page for the page being left while eventData still holds its
            // index.
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);

            params.put("page", Integer.toString(pageindex));
            eventData.put("page_index", params.get("page"));
        }
        DecorationCaseBiz decorationCaseBiz = new DecorationCaseBiz(mContext.getApplicationContext());
        decorationCaseBiz.getSubjectUserList(params, new Observer<BaseResponse<BaseListResponseData<LikeUserList>>>() {
            @Override
            public void onCompleted() {
                pullToRefreshListView.onRefreshComplete();
            }

            @Override
            public void onError(Throwable e) {
                // Any failure reverts "page" to the value it had before this fetch, so a failed
                // load-more of page 3 leaves "2" and a retry asks for 3 again.
                params.put("page", shownPage);
                try {
                    // Every step here sits inside the try, so an exception from resources or the
                    // toast is logged instead of escaping the observer.
                    pullToRefreshListView.onRefreshComplete();
                    // 显示空列表友好提示
                    if (currentUserList.size() == 0) {
                        // With nothing shown, the failure goes into the empty view; the toast
                        // below is shown in both cases.
                        emptyView.setEmptyViewTitle(getResources().getString(R.string.network_connect_failed));
                        emptyView.setEmptyViewSubTitle(getResources().getString(R.string.network_connect_failed_tip));
                        pullToRefreshListView.setEmptyView(emptyView);
                    }
                    ToastView.showNetWorkExceptionAutoDissmiss(mContext.getApplicationContext(), e);
                } catch (Exception ex)
                {
                    JLog.e("onError", ex.toString());
                }

            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<LikeUserList>> response) {
                // Only a code of "1000" counts as success; any other code takes the else branch
                // and is treated as a failure.
                if ("1000".equals(response.getCode())) {
                    pagingUserList = response.getData().getList();
                    // End of data on load-more: when the server's total count equals the rows
                    // already shown, for example 48 and 48, nothing is appended and a no-more-data
                    // toast appears.
                    if (action == PULL_UP_LOAD_MORE && response.getData().getCount() == currentUserList.size()) {
                        pullToRefreshListView.setMode(1);
                        ToastView.showAutoDismiss(getContext(), getString(R.string.no_more_data));
                    } else {
                        pullToRefreshListView.setMode(3);
                        // A null page from the server leaves the current rows untouched.
                        if ( pagingUserList != null ) {
                            if (action == PULL_DOWN_REFRESH) {
                                // Only a pull-down clears first, so a refresh replaces the rows
                                // while a load-more appends: 24 shown plus a page of 24 gives 48.
                                currentUserList.clear();
                            }
                            currentUserList.addAll(pagingUserList);
                            adapter.notifyDataSetChanged();
                            if (action == PULL_DOWN_REFRESH && currentUserList.size() > 0) {
                                listview.smoothScrollToPosition(0);
                            }
                        }
                        // A successful response that still leaves the list empty shows the no-data
                        // title with no subtitle.
                        if (currentUserList.size() == 0) {
                            emptyView.setEmptyViewTitle(getResources().getString(R.string.filter_no_data));
                            emptyView.setEmptyViewSubTitleGone();
                            pullToRefreshListView.setEmptyView(emptyView);
                        }
                    }
                } else {
                    params.put("page", shownPage);
                    // 显示空列表友好提示
                    if (currentUserList.size() == 0) {
                        // With an empty list the server's description becomes the empty-view
                        // title; otherwise the rows stay and the description is toasted.
                        emptyView.setEmptyViewTitle(response.getDescription());
                        emptyView.setEmptyViewSubTitleGone();
                        pullToRefreshListView.setEmptyView(emptyView);
                    } else {
                        ToastView.showAutoDismiss(getContext(), response.getDescription());
                    }
                }
            }
        });
    }

    @Override
    public void onPullDownRefresh() {

        AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);

        // Reports the end of the current page before fetchLikeUsers resets "page" to 1.
        pullToRefreshListView.setMode(1);
        fetchLikeUsers(PULL_DOWN_REFRESH);
    }

    @Override
    public void onPullUpRefresh() {
        pullToRefreshListView.setMode(2);
        fetchLikeUsers(PULL_UP_LOAD_MORE);
    }

    /**
     * 设置列表刷新或滑动到顶部
     */
    public void setRefresh() {
        // Calls made while a refresh is running are ignored, so two fetches never move the shared
        // "page" entry at the same time.
        if ( !pullToRefreshListView.isRefreshing() ) {
            if (listview != null) {
                listview.smoothScrollToPosition(0);
            }
            pullToRefreshListView.setMode(1);
            fetchLikeUsers(PULL_DOWN_REFRESH);
        }
    }
}
