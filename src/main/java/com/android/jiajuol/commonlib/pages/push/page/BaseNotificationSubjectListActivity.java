package com.android.jiajuol.commonlib.pages.push.page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.jiajuol.commonlib.BaseActivity;
import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.biz.dtos.BaseListResponseData;
import com.android.jiajuol.commonlib.biz.dtos.BaseResponse;
import com.android.jiajuol.commonlib.biz.dtos.DecorationCase;
import com.android.jiajuol.commonlib.biz.newBiz.DecorationCaseBiz;
import com.android.jiajuol.commonlib.pages.adapter.MyRecyclerAdapter;
import com.android.jiajuol.commonlib.pages.decorationsubject.DecorationDetailActivity;
import com.android.jiajuol.commonlib.pages.decorationsubject.InsertAdWebViewActivity;
import com.android.jiajuol.commonlib.pages.push.ModularJumpUtil;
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
 * The cases of one push batch, paged: pull down to refresh, pull up for more. The batch comes as PAGE_JUMP_PARAMS
 * (the push url's query as JSON, {"batch":"2"}), from a push jump or from startActivity. A tap opens the case, or
 * an ad row's page as the case feed does.
 */
public class BaseNotificationSubjectListActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {
    private HashMap<String, String> params = new HashMap<>();
    private List<DecorationCase> cases = new ArrayList<>();
    private MyRecyclerAdapter adapter;
    private SwipeToLoadLayout swipeToLoadLayout;
    private SwipeToLoadLayout errorPage;
    private int page;

    public static void startActivity(Context context, HashMap<String, String> params) {
        Intent intent = new Intent(context, BaseNotificationSubjectListActivity.class);
        intent.putExtra("PAGE_JUMP_PARAMS", JsonConverter.toJsonString(params));
        context.startActivity(intent);
    }

    @Override
    protected String getPageId() {
        return "push_case_list";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_subject_list);
        setStatusBar(RunTimeConstant.HEADBGCOLOR);
        HeadView headView = (HeadView) findViewById(R.id.head_view);
        headView.setBackgroundResource(RunTimeConstant.HEADBGCOLOR);
        headView.setTitleColor(RunTimeConstant.HEADTEXTCOLOR);
        headView.setTitle(getString(R.string.notification_case_title));
        headView.setLeftBtn(R.drawable.back_white, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        params.put("action", "get_subject_list");
        params.put("batch", JsonConverter.parseObjectFromJsonString(getIntent().getStringExtra("PAGE_JUMP_PARAMS"),
                JSONObject.class).getString("batch"));
        params.put("page_size", "24");

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.listview_cases);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MyRecyclerAdapter(this, cases);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MyRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position, View view) {
                DecorationDetailActivity.startActivity(BaseNotificationSubjectListActivity.this,
                        cases.get(position).getSubject_id(), "push_case_list");
            }

            @Override
            public void onLongClick(int position, View view) {
            }
        });
        adapter.setAdListener(new MyRecyclerAdapter.OnADListener() {
            @Override
            public void onAdClick(DecorationCase adItem) {
                if (!TextUtils.isEmpty(adItem.getContent().getNative_page())) {
                    ModularJumpUtil.modularJump(BaseNotificationSubjectListActivity.this, adItem.getContent().getNative_page());
                } else {
                    startActivity(new Intent(BaseNotificationSubjectListActivity.this, InsertAdWebViewActivity.class)
                            .putExtra("url", adItem.getContent().getH5_url())
                            .putExtra("title", adItem.getContent().getTitle()));
                }
            }
        });
        errorPage = (SwipeToLoadLayout) findViewById(R.id.error_page);
        errorPage.setLoadMoreEnabled(false);
        errorPage.setOnRefreshListener(this);
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        swipeToLoadLayout.setRefreshing(true);
    }

    @Override
    public void onRefresh() {
        fetchCases(1);
    }

    @Override
    public void onLoadMore() {
        fetchCases(page + 1);
    }

    private void fetchCases(final int pageToLoad) {
        params.put("page", String.valueOf(pageToLoad));
        new DecorationCaseBiz(this).getSubjectList(params, new Observer<BaseResponse<BaseListResponseData<DecorationCase>>>() {
            @Override
            public void onCompleted() {
                stopLoading();
            }

            @Override
            public void onError(Throwable e) {
                stopLoading();
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                if (cases.isEmpty()) {
                    showErrorPage(getString(R.string.network_connect_failed), getString(R.string.network_connect_failed_tip));
                }
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<DecorationCase>> response) {
                if ("1000".equals(response.getCode())) {
                    if (pageToLoad == 1) {
                        cases.clear();
                    } else if (response.getData().getList().isEmpty()) {
                        ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.no_more_data));
                    }
                    page = pageToLoad;
                    cases.addAll(response.getData().getList());
                    adapter.notifyDataSetChanged();
                    if (cases.isEmpty()) {
                        showErrorPage(getString(R.string.filter_no_data), "");
                    } else {
                        errorPage.setVisibility(View.GONE);
                        swipeToLoadLayout.setVisibility(View.VISIBLE);
                    }
                } else if (cases.isEmpty()) {
                    showErrorPage(response.getDescription(), "");
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                }
            }
        });
    }

    private void stopLoading() {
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
