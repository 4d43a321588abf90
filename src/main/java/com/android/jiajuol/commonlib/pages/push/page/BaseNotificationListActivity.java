/*
 * Shows push-notification messages in a paged, pull-to-refresh list and opens a detail list when
 * an item is tapped. onCreate fixes the order: request parameters first, then views, and the last
 * view step fires the first fetch. fetchNotificationList sets the page number in the shared params
 * map and calls NotificationCommonBiz. Its observer then replaces or extends the datas list that
 * backs the adapter. With no items on screen, failures and empty results swap the list for a
 * refreshable error page; otherwise errors only raise a toast.
 */
package com.android.jiajuol.commonlib.pages.push.page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.jiajuol.commonlib.BaseActivity;
import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.biz.dtos.BaseListResponseData;
import com.android.jiajuol.commonlib.biz.dtos.BaseResponse;
import com.android.jiajuol.commonlib.biz.dtos.PushMessage;
import com.android.jiajuol.commonlib.biz.newBiz.NotificationCommonBiz;
import com.android.jiajuol.commonlib.pages.views.HeadView;
import com.android.jiajuol.commonlib.pages.views.ToastView;
import com.android.jiajuol.commonlib.pages.views.swipe.OnRefreshListener;
import com.android.jiajuol.commonlib.pages.views.swipe.SwipeToLoadLayout;
import com.android.jiajuol.commonlib.util.JLog;
import com.android.jiajuol.commonlib.util.RunTimeConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observer;

public class BaseNotificationListActivity extends BaseActivity{
    private HeadView headView;
    private ListView notificationListView;
    private NotificationListAdapter notificationAdapter;
    /**
     * The same list instance is handed to the adapter, so changing it and calling
     * notifyDataSetChanged updates the screen.
     */
    private List<PushMessage> datas = new ArrayList<>();
    private SwipeToLoadLayout swipeToLoadLayout;
    /**
     * Holds the items from the latest successful response and is reset to null at the start of
     * each fetch.
     */
    private List<PushMessage> pagingDatas = new ArrayList<>();

    /**
     * Reused across fetches. "page" holds the last requested page, which load-more increments and
     * rolls back on failure.
     */
    private HashMap<String, String> params;

    /**
     * Flags for fetchNotificationList: refresh replaces the list from page 1, and load-more
     * appends the next page.
     */
    private static final int PULL_DOWN_REFRESH = 0x11;
    private static final int PULL_UP_LOAD_MORE = 0x12;
    /**
     * A separate refreshable layout shown in place of the list, so pulling down on the error
     * screen refetches page 1.
     */
    private SwipeToLoadLayout errorPage;
    private TextView tv_network_connect_failed;
    private TextView tv_net_failed_tips;
    private ImageView iv_error_pic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_notification_list);
        setStatusBar(RunTimeConstant.HEADBGCOLOR);
        // params must exist before initViews, because initViews ends with the first fetch, which
        // writes into it.
        initParams();
        initViews();
    }

    private void initParams() {
        params = new HashMap<>();
        params.put("page_size", "10");
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, BaseNotificationListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected String getPageId() {
        return null;
    }

    protected void initErrorPage() {
        errorPage = (SwipeToLoadLayout) findViewById(R.id.error_page);
        // Only pull-to-refresh is active on the error page, and it reloads from page 1.
        errorPage.setLoadMoreEnabled(false);
        tv_network_connect_failed = (TextView) findViewById(R.id.tv_network_connect_failed);
        tv_net_failed_tips = (TextView) findViewById(R.id.tv_net_failed_tips);
        iv_error_pic = (ImageView) findViewById(R.id.iv_error_pic);
        errorPage.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchNotificationList(PULL_DOWN_REFRESH);
            }
        });
    }

    /**
     * 0 uses the network-failure strings, 1 and 2 set fixed texts, and only 2 shows the picture.
     * Any other value keeps the current texts but still swaps the error page in for the list.
     */
    protected void showErrorPage(int type) {
        if (type == 0) {
            iv_error_pic.setVisibility(View.GONE);
            tv_network_connect_failed.setText(getString(R.string.network_connect_failed));
            tv_net_failed_tips.setText(getString(R.string.network_connect_failed_tip));
        } else if (type == 1) {
            iv_error_pic.setVisibility(View.GONE);
            tv_network_connect_failed.setText("未收到通知消息");
            tv_net_failed_tips.setText("");
        } else if (type == 2) {
            iv_error_pic.setVisibility(View.VISIBLE);
            tv_network_connect_failed.setText("登录之后享有更多功能");
            tv_net_failed_tips.setText("");
        }
        if (errorPage != null) {
            errorPage.setVisibility(View.VISIBLE);
            errorPage.setRefreshing(false);
            errorPage.setLoadingMore(false);
            swipeToLoadLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows caller-supplied texts without the picture and stops both spinners. It is used when the
     * server rejects a request while no items are on screen.
     */
    public void setErrorText(String tips, String reason) {
        iv_error_pic.setVisibility(View.GONE);
        tv_network_connect_failed.setText(tips);
        tv_net_failed_tips.setText(reason);
        if (errorPage != null) {
            errorPage.setRefreshing(false);
            errorPage.setVisibility(View.VISIBLE);
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setVisibility(View.GONE);
        }
    }

    protected void hideErrorPage() {
        if (errorPage != null) {
            errorPage.setRefreshing(false);
            errorPage.setLoadingMore(false);
            errorPage.setVisibility(View.GONE);
            swipeToLoadLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initViews() {
        initHead();
        notificationListView = (ListView) findViewById(R.id.listview_notification);
        notificationAdapter = new NotificationListAdapter(datas);
        notificationListView.setAdapter(notificationAdapter);
        notificationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Type "1" opens the photo list and "2" the subject list, each with the item's
                // batch; other types do nothing. The local map shadows the field, so the paging
                // state is untouched.
                String type = notificationAdapter.getItem(position).getType();
                String batch = notificationAdapter.getItem(position).getBatch();
                HashMap<String, String> params = new HashMap<>();
                params.put("batch", batch);
                if ("1".equals(type)){
                    BaseNotificationPhotoListActivity.startActivity(BaseNotificationListActivity.this,params);
                }else if ("2".equals(type)){
                    BaseNotificationSubjectListActivity.startActivity(BaseNotificationListActivity.this, params);
                }
            }
        });
        // swipeToLoadLayout must be assigned before the first fetch below, because
        // fetchNotificationList and showErrorPage use it.
        initErrorPage();
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnRefreshListener(
                new OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        fetchNotificationList(PULL_DOWN_REFRESH);
                    }
                });
        swipeToLoadLayout.setOnLoadMoreListener(() -> fetchNotificationList(PULL_UP_LOAD_MORE));
        fetchNotificationList(PULL_DOWN_REFRESH);

    }

    public void initHead() {
        headView = (HeadView) findViewById(R.id.head_view);
        headView.setBackgroundResource(RunTimeConstant.HEADBGCOLOR);
        headView.setTitleColor(RunTimeConstant.HEADTEXTCOLOR);
        headView.setTitle("通知消息");
        headView.setRightTextGone();
        int backIcon = R.drawable.back_white;
        if(RunTimeConstant.APP_NAME.equals("zxtk")){
            backIcon = R.drawable.back_gray;
        }
        headView.setLeftBtn(backIcon, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void fetchNotificationList(final int flag) {
        pagingDatas = null;
        // The spinner is turned on only if a pull gesture has not already done so, which covers
        // the initial load started from initViews.
        if(!swipeToLoadLayout.isRefreshing()){
            swipeToLoadLayout.setRefreshing(true);}
        // Refresh restarts at page 1. Otherwise the last loaded page is incremented ("3" becomes
        // "4"); a failed load-more steps it back. If "page" is missing or not a number, the parse
        // throws before the increment and page 1 is requested.
        if (flag == PULL_DOWN_REFRESH) {
            params.put("page", "1");
        } else {
            int tempPage = 1;
            try {
                tempPage = Integer.parseInt(params.get("page"));
                tempPage++;
            } catch (Exception e) {
                JLog.e(TAG, e.toString());
            }
            params.put("page", Integer.toString(tempPage));
        }
        NotificationCommonBiz.getInstance(getApplicationContext()).getPushMessageList(params, new Observer<BaseResponse<BaseListResponseData<PushMessage>>>() {
            @Override
            public void onCompleted() {
                // Both indicators are cleared, because either the refresh or the load-more one may
                // be running.
                swipeToLoadLayout.setRefreshing(false);
                swipeToLoadLayout.setLoadingMore(false);
            }

            @Override
            public void onError(Throwable e) {
                swipeToLoadLayout.setRefreshing(false);
                swipeToLoadLayout.setLoadingMore(false);
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                // Undoes the increment so the next load-more asks for the same page again: a
                // failed "4" returns to "3".
                if (flag == PULL_UP_LOAD_MORE) {
                    params.put("page", Integer.toString(Integer.parseInt(params.get("page")) - 1));
                }

                // With items already shown the toast is enough, so the error page appears only
                // when the list is empty.
                if (datas.size() == 0) {
                    showErrorPage(0);
                }
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<PushMessage>> pushMessageBaseResponse) {
                String responseCode = pushMessageBaseResponse.getCode();
                // "1000" is the only code treated as success; any other code goes to the else
                // branch.
                if ("1000".equals(responseCode)) {
                    pagingDatas = pushMessageBaseResponse.getData().getList();
                    if (flag == PULL_UP_LOAD_MORE) {
                        // This runs before appending, so it compares the server total with what is
                        // already shown. A total of 20 with 20 items on screen gives the toast,
                        // and the returned items are still appended.
                        if (pushMessageBaseResponse.getData().getCount() == datas.size()) {
                            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.no_more_data));
                        }
                    }

                    // A null list leaves the items unchanged, but the empty check below still
                    // runs.
                    if (pagingDatas != null) {
                        if (flag == PULL_DOWN_REFRESH) {
                            // Refresh replaces rather than merges, so reloading from page 1 never
                            // duplicates items.
                            datas.clear();
                        }
                        datas.addAll(pagingDatas);
                        notificationAdapter.notifyDataSetChanged();
                        if (flag == PULL_DOWN_REFRESH && datas.size() > 0) {
                            notificationListView.smoothScrollToPosition(0);
                        }
                    }
                    // An empty result after either kind of load shows error page type 1; any items
                    // bring the list back.
                    if(datas.size() == 0){
                        showErrorPage(1);
                    }else{
                        hideErrorPage();
                    }

                } else {
                    if (flag == PULL_UP_LOAD_MORE) {
                        // Same rollback as in onError, keeping "page" at the last page that
                        // loaded.
                        params.put("page", Integer.toString(Integer.parseInt(params.get("page")) - 1));
                    }
                    // The server's description goes to the error page when nothing is listed;
                    // otherwise it appears as a toast.
                    if (datas.size() == 0){
                        setErrorText(pushMessageBaseResponse.getDescription(),"");
                    }else{
                        ToastView.showAutoDismiss(getApplicationContext(), pushMessageBaseResponse.getDescription());
                    }
                }
            }
        });
    }

}
