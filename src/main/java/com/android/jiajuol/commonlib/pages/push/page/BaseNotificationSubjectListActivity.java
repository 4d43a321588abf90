/*
 * Lists the decoration cases of one push batch and opens the one tapped. The parent class holds
 * the shared params map and items list, reads the batch and pages through results. This class
 * supplies the layout, an adapter over items, the request action "get_subject_list" and the fetch
 * call that sends params through DecorationCaseBiz. onCreate must set the layout and adapter
 * before initList, because initList looks up views in that layout.
 */
package com.android.jiajuol.commonlib.pages.push.page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.biz.dtos.BaseListResponseData;
import com.android.jiajuol.commonlib.biz.dtos.BaseResponse;
import com.android.jiajuol.commonlib.biz.dtos.DecorationCase;
import com.android.jiajuol.commonlib.biz.newBiz.DecorationCaseBiz;
import com.android.jiajuol.commonlib.pages.adapter.MyRecyclerAdapter;
import com.android.jiajuol.commonlib.pages.decorationsubject.DecorationDetailActivity;
import com.android.jiajuol.commonlib.pages.decorationsubject.InsertAdWebViewActivity;
import com.android.jiajuol.commonlib.pages.push.ModularJumpUtil;

import java.util.HashMap;

import rx.Observer;

/**
 * The cases of one push batch. A tap opens the case, or an ad row's page as the case feed does.
 */
public class BaseNotificationSubjectListActivity extends NotificationBatchListActivity<DecorationCase> {

    /**
     * Hands the map to the parent's launcher, which puts it in the intent as PAGE_JUMP_PARAMS
     * JSON. The map must hold "batch", the one key initList reads back.
     */
    public static void startActivity(Context context, HashMap<String, String> params) {
        startActivity(context, BaseNotificationSubjectListActivity.class, params);
    }

    @Override
    protected String getPageId() {
        // The same string is passed on below as the source when a case detail is opened from this
        // list.
        return "push_case_list";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_subject_list);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.listview_cases);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is given the parent's items list, the one fetchPage clears and fills, so
        // click positions index into the same rows.
        MyRecyclerAdapter adapter = new MyRecyclerAdapter(this, items);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MyRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position, View view) {
                DecorationDetailActivity.startActivity(BaseNotificationSubjectListActivity.this,
                        items.get(position).getSubject_id(), "push_case_list");
            }

            @Override
            public void onLongClick(int position, View view) {
            }
        });
        adapter.setAdListener(new MyRecyclerAdapter.OnADListener() {
            @Override
            public void onAdClick(DecorationCase adItem) {
                // An ad with a native page goes through the in-app jump. An empty or null native
                // page falls back to the ad's H5 url in a web view, titled with the ad's title.
                if (!TextUtils.isEmpty(adItem.getContent().getNative_page())) {
                    ModularJumpUtil.modularJump(BaseNotificationSubjectListActivity.this, adItem.getContent().getNative_page());
                } else {
                    startActivity(new Intent(BaseNotificationSubjectListActivity.this, InsertAdWebViewActivity.class)
                            .putExtra("url", adItem.getContent().getH5_url())
                            .putExtra("title", adItem.getContent().getTitle()));
                }
            }
        });
        // Called last, after the adapter exists, because initList keeps this adapter for
        // notifyDataSetChanged and starts loading.
        initList(R.string.notification_case_title, "get_subject_list", adapter);
    }

    @Override
    protected void fetch(Observer<BaseResponse<BaseListResponseData<DecorationCase>>> observer) {
        // By now params carries action, batch, page_size and the page number put in by fetchPage.
        new DecorationCaseBiz(this).getSubjectList(params, observer);
    }
}
