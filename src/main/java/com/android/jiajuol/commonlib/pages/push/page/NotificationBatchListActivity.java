/*
 * Pages through the items of one push batch for a subclass that owns the layout, the adapter and
 * the request itself. initList fills the shared params map (action, batch, page_size) and wires
 * both swipe layouts to onRefresh and onLoadMore. Each of these puts a page number into params and
 * calls the subclass's fetch, and the observer then updates items and page and chooses which
 * layout shows. items is the one list the subclass's adapter shows, and page is the last page that
 * loaded.
 */
package com.android.jiajuol.commonlib.pages.push.page;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.jiajuol.commonlib.BaseActivity;
import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.biz.dtos.BaseListResponseData;
import com.android.jiajuol.commonlib.biz.dtos.BaseResponse;
import com.android.jiajuol.commonlib.pages.views.HeadView;
import com.android.jiajuol.commonlib.pages.views.ToastView;
import com.android.jiajuol.commonlib.pages.views.swipe.OnLoadMoreListener;
import com.android.jiajuol.commonlib.pages.views.swipe.OnRefreshListener;
import com.android.jiajuol.commonlib.pages.views.swipe.SwipeToLoadLayout;
import com.android.jiajuol.commonlib.util.JsonConverter;
import com.android.jiajuol.commonlib.util.RunTimeConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observer;

/**
 * The items of one push batch, paged: pull down to refresh, pull up for more. The batch comes as PAGE_JUMP_PARAMS
 * (the push url's query as JSON, {"batch":"3"}), from a push jump or from a subclass's startActivity.
 */
abstract class NotificationBatchListActivity<T> extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {
    /**
     * Request fields shared with the subclass's fetch; "page" is overwritten before every request.
     */
    protected final HashMap<String, String> params = new HashMap<>();
    protected final List<T> items = new ArrayList<>();
    private RecyclerView.Adapter adapter;
    private SwipeToLoadLayout swipeToLoadLayout;
    private SwipeToLoadLayout errorPage;
    /**
     * Last page that came back with code "1000". A failed load leaves it unchanged, so the next
     * pull up asks for the same page again.
     */
    private int page;

    static void startActivity(Context context, Class<?> activity, HashMap<String, String> params) {
        Intent intent = new Intent(context, activity);
        intent.putExtra("PAGE_JUMP_PARAMS", JsonConverter.toJsonString(params));
        context.startActivity(intent);
    }

    /**
     * Sends params, the request of one page.
     */
    protected abstract void fetch(Observer<BaseResponse<BaseListResponseData<T>>> observer);

    /**
     * Called by the subclass's onCreate once its layout is set and the adapter shows items: sets the head and the
     * request, then loads the first page.
     */
    protected void initList(int titleId, String action, RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        setStatusBar(RunTimeConstant.HEADBGCOLOR);
        HeadView headView = (HeadView) findViewById(R.id.head_view);
        headView.setBackgroundResource(RunTimeConstant.HEADBGCOLOR);
        headView.setTitleColor(RunTimeConstant.HEADTEXTCOLOR);
        headView.setTitle(getString(titleId));
        headView.setLeftBtn(R.drawable.back_white, null);
        params.put("action", action);
        // The batch id is taken from the "batch" key of the PAGE_JUMP_PARAMS JSON and sent as a
        // string.
        params.put("batch", JsonConverter.parseObjectFromJsonString(getIntent().getStringExtra("PAGE_JUMP_PARAMS"),
                JSONObject.class).getString("batch"));
        params.put("page_size", "24");
        errorPage = (SwipeToLoadLayout) findViewById(R.id.error_page);
        // The error page can only refresh: a pull down there calls onRefresh and reloads page 1.
        errorPage.setLoadMoreEnabled(false);
        errorPage.setOnRefreshListener(this);
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        // Shows the refresh indicator while the first page is awaited; stopLoading clears it.
        swipeToLoadLayout.setRefreshing(true);
    }

    @Override
    public void onRefresh() {
        fetchPage(1);
    }

    @Override
    public void onLoadMore() {
        // With page 2 loaded, this asks for page 3.
        fetchPage(page + 1);
    }

    private void fetchPage(final int pageToLoad) {
        params.put("page", String.valueOf(pageToLoad));
        fetch(new Observer<BaseResponse<BaseListResponseData<T>>>() {
            @Override
            public void onCompleted() {
                stopLoading();
            }

            @Override
            public void onError(Throwable e) {
                stopLoading();
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                // Rows already shown are kept on a network failure; only an empty list gives way
                // to the error page.
                if (items.isEmpty()) {
                    showErrorPage(getString(R.string.network_connect_failed), getString(R.string.network_connect_failed_tip));
                }
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<T>> response) {
                if ("1000".equals(response.getCode())) {
                    // On a refresh the items are cleared only when the new first page arrives, so
                    // the old rows stay visible while it loads.
                    if (pageToLoad == 1) {
                        items.clear();
                    } else if (response.getData().getList().isEmpty()) {
                        ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.no_more_data));
                    }
                    // page also advances when a later page comes back empty, after the
                    // no-more-data toast.
                    page = pageToLoad;
                    items.addAll(response.getData().getList());
                    adapter.notifyDataSetChanged();
                    // An empty result after a successful load puts the no-data message on the
                    // error page instead of showing a blank list.
                    if (items.isEmpty()) {
                        showErrorPage(getString(R.string.filter_no_data), "");
                    } else {
                        errorPage.setVisibility(View.GONE);
                        swipeToLoadLayout.setVisibility(View.VISIBLE);
                    }
                } else if (items.isEmpty()) {
                    showErrorPage(response.getDescription(), "");
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                }
            }
        });
    }

    private void stopLoading() {
        // Both layouts are reset whatever started the load, since refresh, load more and the error
        // page's refresh all end here.
        swipeToLoadLayout.setRefreshing(false);
        swipeToLoadLayout.setLoadingMore(false);
        errorPage.setRefreshing(false);
    }

    private void showErrorPage(String tips, String reason) {
        ((TextView) findViewById(R.id.tv_network_connect_failed)).setText(tips);
        ((TextView) findViewById(R.id.tv_net_failed_tips)).setText(reason);
        errorPage.setVisibility(View.VISIBLE);
        swipeToLoadLayout.setVisibility(View.GONE);
    }
}
