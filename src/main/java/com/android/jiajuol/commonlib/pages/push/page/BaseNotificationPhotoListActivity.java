package com.android.jiajuol.commonlib.pages.push.page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.jiajuol.commonlib.BaseActivity;
import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.biz.dtos.BaseListResponseData;
import com.android.jiajuol.commonlib.biz.dtos.BaseResponse;
import com.android.jiajuol.commonlib.biz.dtos.Photo;
import com.android.jiajuol.commonlib.biz.newBiz.GalleryBiz;
import com.android.jiajuol.commonlib.pages.ImageLikeHelp;
import com.android.jiajuol.commonlib.pages.ImageViewActivity;
import com.android.jiajuol.commonlib.pages.adapter.GalleryLibraryRecyclerAdpter;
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
 * The photos of one push batch, paged: pull down to refresh, pull up for more. The batch comes as PAGE_JUMP_PARAMS
 * (the push url's query as JSON, {"batch":"3"}), from a push jump or from startActivity. A tap on a photo opens the
 * big-image browser on the same query; a tap on its heart likes it.
 */
public class BaseNotificationPhotoListActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {
    private HashMap<String, String> params = new HashMap<>();
    private List<Photo> photos = new ArrayList<>();
    private GalleryLibraryRecyclerAdpter adapter;
    private SwipeToLoadLayout swipeToLoadLayout;
    private SwipeToLoadLayout errorPage;
    private int page;

    public static void startActivity(Context context, HashMap<String, String> params) {
        Intent intent = new Intent(context, BaseNotificationPhotoListActivity.class);
        intent.putExtra("PAGE_JUMP_PARAMS", JsonConverter.toJsonString(params));
        context.startActivity(intent);
    }

    @Override
    protected String getPageId() {
        return "push_photo_list";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_photo_list);
        setStatusBar(RunTimeConstant.HEADBGCOLOR);
        HeadView headView = (HeadView) findViewById(R.id.head_view);
        headView.setBackgroundResource(RunTimeConstant.HEADBGCOLOR);
        headView.setTitleColor(RunTimeConstant.HEADTEXTCOLOR);
        headView.setTitle(getString(R.string.notification_photo_title));
        headView.setLeftBtn(R.drawable.back_white, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        params.put("action", "get_photo_list");
        params.put("batch", JsonConverter.parseObjectFromJsonString(getIntent().getStringExtra("PAGE_JUMP_PARAMS"),
                JSONObject.class).getString("batch"));
        params.put("page_size", "24");

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.gridview_library_photo);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        adapter = new GalleryLibraryRecyclerAdpter(this, photos);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new GalleryLibraryRecyclerAdpter.OnItemClickListener() {
            @Override
            public void onClick(int position, View view) {
                if (view.getId() == R.id.ll_container) {
                    new ImageLikeHelp(BaseNotificationPhotoListActivity.this, view)
                            .likePhoto(photos.get(position).getPhoto_id(), photos.get(position).getLabel());
                } else {
                    ImageViewActivity.startActivity(BaseNotificationPhotoListActivity.this, photos, position, "picture", params);
                }
            }

            @Override
            public void onLongClick(int position, View view) {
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
        fetchPhotos(1);
    }

    @Override
    public void onLoadMore() {
        fetchPhotos(page + 1);
    }

    private void fetchPhotos(final int pageToLoad) {
        params.put("page", String.valueOf(pageToLoad));
        new GalleryBiz(this).getGalleryLibraryPhotos(params, new Observer<BaseResponse<BaseListResponseData<Photo>>>() {
            @Override
            public void onCompleted() {
                stopLoading();
            }

            @Override
            public void onError(Throwable e) {
                stopLoading();
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                if (photos.isEmpty()) {
                    showErrorPage(getString(R.string.network_connect_failed), getString(R.string.network_connect_failed_tip));
                }
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<Photo>> response) {
                if ("1000".equals(response.getCode())) {
                    if (pageToLoad == 1) {
                        photos.clear();
                    } else if (response.getData().getList().isEmpty()) {
                        ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.no_more_data));
                    }
                    page = pageToLoad;
                    photos.addAll(response.getData().getList());
                    adapter.notifyDataSetChanged();
                    if (photos.isEmpty()) {
                        showErrorPage(getString(R.string.filter_no_data), "");
                    } else {
                        errorPage.setVisibility(View.GONE);
                        swipeToLoadLayout.setVisibility(View.VISIBLE);
                    }
                } else if (photos.isEmpty()) {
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
