/*
 * Shows another user's decoration cases as a paged pull-to-refresh list and lets the viewer add or
 * remove cases from their own favourites. The shared params map holds the paging state for each
 * request to DecorationCaseBiz: pulling down reloads page 1 and replaces the list, while pulling
 * up asks for the next page and appends it to currentCaseList, the list the adapter reads. Tapping
 * a heart routes through onClick to MineBiz, choosing add or remove from the locally stored
 * favourites. A successful change posts an AddFavNumCaseEvent on EventBus, which this fragment
 * also receives between onCreateView and onDestroyView to adjust the shown counts.
 */
package com.android.jiajuol.commonlib.pages.decorationsubject;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.jiajuol.commonlib.BaseFragment;
import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.biz.dtos.BaseListResponseData;
import com.android.jiajuol.commonlib.biz.dtos.BaseResponse;
import com.android.jiajuol.commonlib.biz.dtos.DecorationCase;
import com.android.jiajuol.commonlib.biz.newBiz.DecorationCaseBiz;
import com.android.jiajuol.commonlib.biz.newBiz.MineBiz;
import com.android.jiajuol.commonlib.callbacks.AddFavNumCaseEvent;
import com.android.jiajuol.commonlib.pages.adapter.OtherCaseAdapter;
import com.android.jiajuol.commonlib.pages.mine.login.LoginActivity;
import com.android.jiajuol.commonlib.pages.views.EmptyView;
import com.android.jiajuol.commonlib.pages.views.ToastView;
import com.android.jiajuol.commonlib.pages.views.pull2refresh.PullToRefreshBase;
import com.android.jiajuol.commonlib.pages.views.pull2refresh.PullToRefreshListView;
import com.android.jiajuol.commonlib.util.JLog;
import com.android.jiajuol.commonlib.util.LoginUtil;
import com.android.jiajuol.commonlib.util.SubjectLoveSPUtil;
import com.android.jiajuol.commonlib.util.UmengEventUtil;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.jiajuol.analyticslib.bean.AnalyEventMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;
import rx.Subscriber;

/**
 * 其他用户的装修案例列表
 * ListView with pull-up_load-more and pull-down-to-refresh function!
 */
public class OtherFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener {

    private PullToRefreshListView pullToRefreshListView;

    private ListView listview;
    /**
     * Holds only the last page returned by the server; it is set to null at the start of each
     * fetch and filled again in onNext.
     */
    private List<DecorationCase> pagingCaseList = new ArrayList<>();

    /**
     * Backing list handed to the adapter, so it is changed in place and never replaced; item
     * clicks and favourite-count updates index into it.
     */
    private List<DecorationCase> currentCaseList = new ArrayList<>();

    private OtherCaseAdapter adapter;
    private EmptyView emptyView;
    private String userId;
    /**
     * Request parameters reused by every fetch; the "page" entry is the paging cursor that
     * fetchDecorationCases advances or puts back.
     */
    private HashMap<String, String> params;
    private static final int PULL_DOWN_REFRESH = 17;
    private static final int PULL_UP_LOAD_MORE = 34;
    /**
     * Page analytics payload; its page_index follows params' "page" so each onPageEnd reports the
     * page that was on screen.
     */
    private AnalyEventMap eventData = new AnalyEventMap();
    /**
     * The heart view last tapped, kept so the favourite request callbacks can disable it while the
     * request runs and enable it again afterwards.
     */
    private View img_love;

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        // Entering view starts an analytics page session, and leaving ends it with the current
        // user id and page index.
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);
        if (isVisibleToUser) {
            AnalyzeAgent.getInstance().onPageStart();
        } else {
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
        }
    }

    @Override
    public String getPageId() {
        return "user_favorite_case_list";
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the EventBus.getDefault().register(this) call in onCreateView, so the two calls span the view's
        // lifetime.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_other_case, container, false);
        UmengEventUtil.onEvent(getContext(),"hisCollection");//他人信息页的TA的案例 这个实际是 TA收藏的
        EventBus.getDefault().register(this);
        return view;
    }

    /**
     * The order matters: userId must be read before initParams puts it into the request, and the
     * views must exist before the first fetch calls setRefreshing on them.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getBundleData();
        initParams();
        initViews(view);
        fetchDecorationCases(PULL_DOWN_REFRESH);
    }

    private void initViews(View view) {
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.listview_cases);
        // Starts in mode 1; onNext switches to mode 3 once a page has loaded, and the pull
        // callbacks set modes 1 or 2 before fetching.
        pullToRefreshListView.setMode(1);

        pullToRefreshListView.setOnRefreshListener(this);
        emptyView = new EmptyView(getActivity());
        listview = pullToRefreshListView.getRefreshableView();
        // The fragment is passed as the adapter's click listener, so heart taps inside rows arrive
        // at onClick with the subject id and title stored as view tags.
        adapter = new OtherCaseAdapter(getActivity(), currentCaseList, this);
        listview.setAdapter(adapter);
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    //拖拽列表
                    UmengEventUtil.onEvent(getContext(),"TA_CASE_DRAGGING");  //监听TA的案例列表的拖拽
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        listview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        UmengEventUtil.onEvent(getContext(), "slideHisCollection");
                        break;
                }
                // Returning false lets the ListView keep handling the touch for scrolling and item
                // clicks, so this listener only records the analytics event.
                return false;
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UmengEventUtil.onEvent(getContext(),"TA_CASE_CLICK");  //监听TA的案例列表的案例点击
                // The clicked position is used directly as an index into currentCaseList to find
                // the subject to open.
                DecorationDetailActivity.startActivity(getContext(), currentCaseList.get(position).getSubject_id(), "user_case_list");
            }
        });

    }

    private void getBundleData() {
        // Reads the user id under the key "useid"; it becomes user_base_id in the request and
        // user_id in analytics.
        userId = getArguments().getString("useid");
    }

    private void initParams() {
        params = new HashMap<>();
        params.put("action", "get_user_subject_list");
        params.put("page", "1");
        // Each request asks for 24 cases, starting from page 1.
        params.put("page_size", "24");
        params.put("user_base_id", userId);

        eventData.put("user_id", userId);
        eventData.put("page_index", "1");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Both refresh and load-more go through here; the action decides whether the page cursor
     * resets to 1 or moves forward by one, and whether results replace or extend currentCaseList.
     */
    private void fetchDecorationCases(final int action) {
        pullToRefreshListView.setRefreshing(true);
        pagingCaseList = null;
        // A failed fetch puts this back, so the next one asks for the page after those shown.
        final String shownPage = params.get("page");
        switch (action) {
            case PULL_DOWN_REFRESH:
                params.put("page", "1");
                eventData.put("page_index", params.get("page"));
                break;
            default:
                int pageIndex = 1;
                try {
                    // If the stored page is not a number, the parse fails and pageIndex stays 1.
                    // Otherwise, for example, "2" becomes 3.
                    pageIndex = Integer.parseInt(params.get("page")) + 1;
                } catch (Exception e) {
                }

                // Ends the analytics session for the page being left, before page_index is changed
                // to the new page.
                AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);

                params.put("page", Integer.toString(pageIndex));
                eventData.put("page_index", params.get("page"));
                break;
        }

        new DecorationCaseBiz(getContext().getApplicationContext()).getSubjectList(params, new Observer<BaseResponse<BaseListResponseData<DecorationCase>>>() {
            @Override
            public void onCompleted() {
                pullToRefreshListView.onRefreshComplete();
            }

            @Override
            public void onError(Throwable e) {
                // Puts back the page saved before the request, so after a failed load-more from
                // "2" to "3" the cursor reads "2" again and the next pull retries "3".
                params.put("page", shownPage);
                try {
                    pullToRefreshListView.onRefreshComplete();

                    // The empty view with the network-failure text is set only when nothing is
                    // shown yet; with cases on screen, only the toast appears.
                    if (currentCaseList.size() == 0) {
                        emptyView.setEmptyViewTitle(getResources().getString(R.string.network_connect_failed));
                        emptyView.setEmptyViewSubTitle(getResources().getString(R.string.network_connect_failed_tip));
                        pullToRefreshListView.setEmptyView(emptyView);
                    }

                    ToastView.showNetWorkExceptionAutoDissmiss(getContext().getApplicationContext(), e);
                } catch (Exception ex) {
                    JLog.e("onError", ex.toString());
                }
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<DecorationCase>> response) {
                // Only code "1000" reads the list; any other code restores the page cursor in the
                // else branch below.
                if ("1000".equals(response.getCode())) {
                    pagingCaseList = response.getData().getList();

                    // On a load-more, if the server's total count equals the number of cases
                    // already shown, the list is left as it is and a no-more-data toast is shown.
                    // For example, a count of 48 with 48 cases shown ends paging here.
                    if (action == PULL_UP_LOAD_MORE && response.getData().getCount() == currentCaseList.size()) {
                        pullToRefreshListView.setMode(1);
                        ToastView.showAutoDismiss(getContext(), getString(R.string.no_more_data));
                    } else {
                        pullToRefreshListView.setMode(3);
                        if (pagingCaseList != null) {
                            if (action == PULL_DOWN_REFRESH) {
                                // A refresh clears the old cases only after a page has actually
                                // arrived, so a failed refresh keeps the previous list on screen.
                                currentCaseList.clear();
                            }
                            currentCaseList.addAll(pagingCaseList);
                            adapter.notifyDataSetChanged();
                            if (action == PULL_DOWN_REFRESH && currentCaseList.size() > 0) {
                                // After a refresh the list scrolls back to the top, but only when
                                // there is a row to scroll to.
                                listview.smoothScrollToPosition(0);
                            }
                        }

                        // A successful response that still leaves the list empty shows the no-data
                        // empty view with its subtitle hidden.
                        if (currentCaseList.size() == 0) {
                            emptyView.setEmptyViewTitle(getResources().getString(R.string.filter_no_data));
                            emptyView.setEmptyViewSubTitleGone();
                            pullToRefreshListView.setEmptyView(emptyView);
                        }
                    }
                } else {
                    params.put("page", shownPage);
                    // A server message goes into the empty view when no cases are shown, or into a
                    // toast when a list is already on screen.
                    if (currentCaseList.size() == 0) {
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
        // Ends the current analytics session before the reload starts over at page 1; refreshView
        // below reloads without ending it.
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
        pullToRefreshListView.setMode(1);
        fetchDecorationCases(PULL_DOWN_REFRESH);
    }

    @Override
    public void onPullUpRefresh() {
        pullToRefreshListView.setMode(2);
        fetchDecorationCases(PULL_UP_LOAD_MORE);
    }

    public void refreshView() {
        pullToRefreshListView.setMode(1);
        fetchDecorationCases(PULL_DOWN_REFRESH);
    }

    /**
     * Only taps on the heart view are handled; the tags hold the subject id and title that
     * OtherCaseAdapter stored on the view.
     */
    @Override
    public void onClick(View v) {
        String subject_id = (String) v.getTag(R.id.tag_first);
        String subjectTitle = (String) v.getTag(R.id.tag_second);
        if (v.getId() == R.id.img_love) {
            img_love = v;
            likeSubject(subject_id, subjectTitle);
        }
    }

    //点击心
    private void likeSubject(String subject_id, String subjectTitle) {
        // Users who are not logged in are sent to the login screen, and the tap does not change
        // any favourite.
        if (LoginUtil.isUserLogin(getContext().getApplicationContext())) {
            doLikeSubject(subject_id, subjectTitle);
        } else {
            LoginActivity.startActivity(getContext());
        }
    }

    /**
     * 选择  添加   或者  删除
     */
    private void doLikeSubject(String subject_id, String subjectTitle) {
        // Whether the subject is loved is read from locally saved state, not from the server, so a
        // tap removes a subject recorded there and adds any other.
        if (SubjectLoveSPUtil.isSubjectLoved(getContext().getApplicationContext(), subject_id)) {
            removeFavouriteSubject(subject_id, subjectTitle);
        } else {
            AnalyEventMap map = new AnalyEventMap();
            map.put("id", subject_id);
            // The add path records one analytics event with only the id before the request, and
            // another with id, type and title if the add succeeds.
            AnalyzeAgent.getInstance().onCustomEvent("collection_case", getPageId(), map);
            addFavouriteSubject(subject_id, subjectTitle);
        }
    }

    /**
     * 删除收藏
     */
    private void removeFavouriteSubject(final String subject_id, final String subjectTitle) {
        // This local map is separate from the page's eventData field and describes only this
        // removal.
        final AnalyEventMap eventData = new AnalyEventMap();
        eventData.put("id", subject_id);
        eventData.put("type", "remove");
        eventData.put("title", subjectTitle);
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "user_subject_del");
        map.put("subject_id", subject_id);
        map.put("user_base_id", LoginUtil.getUserId(getContext()));
        new MineBiz(getContext()).removeFavouriteSubject(map, new Subscriber<BaseResponse>() {

            @Override
            public void onCompleted() {
                img_love.setClickable(true);
            }

            @Override
            public void onError(Throwable e) {
                img_love.setClickable(true);
                ToastView.showNetWorkExceptionAutoDissmiss(getContext().getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse response) {
                // Only code "1000" updates the local favourite record and posts the -1 count
                // event. Code "1002" forces a fresh login, and every code shows the server's
                // description as a toast.
                if ("1000".equals(response.getCode())) {
                    AnalyzeAgent.getInstance().onCustomEvent("collection_case", getPageId(), eventData);
                    SubjectLoveSPUtil.removeOneSubject(getContext().getApplicationContext(), subject_id);
                    EventBus.getDefault().post(new AddFavNumCaseEvent(subject_id, -1));

                } else if (response.getCode().equals("1002")) {
                    LoginActivity.startActivityWithForceExit(getContext());
                }

                ToastView.showAutoDismiss(getContext().getApplicationContext(), "" + response.getDescription());
            }

            @Override
            public void onStart() {
                // The heart stays unclickable from the start of the request until onCompleted or
                // onError, which stops repeated taps from sending overlapping requests.
                img_love.setClickable(false);
            }
        });
    }

    /**
     * 添加收藏
     */
    private void addFavouriteSubject(final String subject_id, final String subjectTitle) {
        final AnalyEventMap eventData = new AnalyEventMap();
        eventData.put("id", subject_id);
        eventData.put("type", "add");
        eventData.put("title", subjectTitle);
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "user_subject_add");
        map.put("subject_id", subject_id);
        map.put("user_base_id", LoginUtil.getUserId(getContext()));
        new MineBiz(getContext()).addFavouriteSubject(map, new Subscriber<BaseResponse>() {

            @Override
            public void onCompleted() {
                img_love.setClickable(true);
            }

            @Override
            public void onError(Throwable e) {
                img_love.setClickable(true);
                ToastView.showNetWorkExceptionAutoDissmiss(getContext().getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse response) {
                // On success the subject is saved locally as loved and a +1 count event is posted,
                // which onAddFavEvent in this fragment receives along with any other subscribers.
                if ("1000".equals(response.getCode())) {
                    AnalyzeAgent.getInstance().onCustomEvent("collection_case", getPageId(), eventData);
                    SubjectLoveSPUtil.putOneSubject(getContext().getApplicationContext(), subject_id);

                    EventBus.getDefault().post(new AddFavNumCaseEvent(subject_id, 1));

                } else if (response.getCode().equals("1002")) {
                    LoginActivity.startActivityWithForceExit(getContext());
                }

                ToastView.showAutoDismiss(getContext().getApplicationContext(), "" + response.getDescription());
            }

            @Override
            public void onStart() {
                img_love.setClickable(false);
            }
        });
    }

    /**
     * EventBus
     */
    @Subscribe
    public void onAddFavEvent(AddFavNumCaseEvent event) {
        // Every case whose subject id matches the event is updated, and the adapter is refreshed
        // even when none match.
        for (int i = 0; i < currentCaseList.size(); i++) {
            if (currentCaseList.get(i).getSubject_id().equals(event.message)) {
                // The count is stored as a string, so it is parsed, changed and written back as a
                // string.
                int favNum = Integer.parseInt(currentCaseList.get(i).getSubject_fav_nums());
                if (event.status == 1) {
                    favNum += 1;
                } else if (event.status == -1) {
                    favNum -= 1;
                    // A removal never lowers the count below zero. For example, "0" with status -1
                    // gives -1, which is raised back to 0.
                    favNum = Math.max(0, favNum);
                }
                currentCaseList.get(i).setSubject_fav_nums(String.valueOf(favNum));
            }
        }
        adapter.notifyDataSetChanged();
    }

}
