/*
 * Shows one designer's profile: reads the designer id from the launching Intent, requests that
 * designer's info in the background, then fills the avatar, name, description and case list from
 * the reply. onCreate builds the request parameters, binds the views, and then queues the fetch.
 * The result reaches designerInfoObserver, which stores the data in designerInfo.
 * fetchDetailFinished renders it on both completion and error. subjectList is one list shared with
 * the adapter and is refilled in place, and label from the reply is reported as the page title
 * when the page pauses.
 */
package com.android.jiajuol.commonlib.pages.decorationsubject;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.jiajuol.commonlib.BaseActivity;
import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.biz.dtos.BaseResponse;
import com.android.jiajuol.commonlib.biz.dtos.DecorationCase;
import com.android.jiajuol.commonlib.biz.dtos.DesignerInfo;
import com.android.jiajuol.commonlib.biz.newBiz.DecorationCaseBiz;
import com.android.jiajuol.commonlib.pages.SingleBigImageActivity;
import com.android.jiajuol.commonlib.pages.adapter.DesignerSubjectListAdapter;
import com.android.jiajuol.commonlib.pages.freeapply.NewFreeDesignApplyActivity;
import com.android.jiajuol.commonlib.pages.views.HeadView;
import com.android.jiajuol.commonlib.pages.views.ToastView;
import com.android.jiajuol.commonlib.util.JLog;
import com.android.jiajuol.commonlib.util.UmengEventUtil;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.jiajuol.analyticslib.bean.AnalyEventMap;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import rx.Observer;

public class DesignerDetailActivity extends BaseActivity {

    /**
     * Intent extra key that startActivity writes and initParams reads back, so the two must stay
     * in step.
     */
    private static final String DESIGNER_ID = "DesignerId";

    private final static int FETCH_DESIGNER_DETAIL = 0x11;//设计师详情


    private HeadView mHeadView;

    private String designerId;

    private ScrollView scroll_container;//主页面
    private ProgressBar loading;//页面加载动画
    private ImageView designer_photo;//头像
    private TextView designer_name;//设计师名称
    private TextView designer_description;//设计师描述
    private TextView header;//设计师header
    private ListView designer_subject_listview;//设计师案例列表

    private DesignerInfo designerInfo;//设计师信息
    /**
     * This same list instance is handed to the adapter in initViews, so it must be cleared and
     * refilled rather than replaced, or the list view would keep showing the old list.
     */
    private List<DecorationCase> subjectList = new ArrayList<>();//装修案例列表

    private DesignerSubjectListAdapter adapter;

    /**
     * Request parameters built once in initParams and passed unchanged to every fetchDetail call.
     */
    private Map<String, String> params;

    /**
     * Set only by a successful reply that carries data; until then onPause reports a null title.
     */
    private String label;


    @Override
    protected String getPageId() {
        return "details_designer";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_designer_detail);
        setStatusBar(R.color.color_white);
        initParams();
        initViews();
        initData();
    }

    /**
     * Posting through the header view queues fetchDetail on the UI thread's message queue, so the
     * request starts only after onCreate has returned and every view field has been assigned.
     */
    private void initData() {

        //设置请求后台数据
        header.post(new Runnable() {
            @Override
            public void run() {
                fetchDetail();
            }
        });
    }


    /**
     * Entry point for other screens: the id given here is the one initParams later sends as
     * designer_id.
     */
    public static void startActivity(Context context, String designerId) {
        Intent i = new Intent(context, DesignerDetailActivity.class);
        i.putExtra(DESIGNER_ID, designerId);
        context.startActivity(i);
    }

    /**
     * 初始化页面数据
     */
    private void initViews() {

        initHead();

        scroll_container = (ScrollView) findViewById(R.id.scroll_container);
        loading = (ProgressBar) findViewById(R.id.loading);
        designer_photo = (ImageView) findViewById(R.id.designer_photo);
        designer_name = (TextView) findViewById(R.id.designer_name);
        designer_description = (TextView) findViewById(R.id.designer_description);
        header = (TextView) findViewById(R.id.header);

        // The adapter holds a reference to subjectList, and fetchDetailFinished relies on that
        // when it calls notifyDataSetChanged.
        designer_subject_listview = (ListView) findViewById(R.id.designer_subject_listview);
        adapter = new DesignerSubjectListAdapter(this, subjectList);
        designer_subject_listview.setAdapter(adapter);

        //免费设计组件
        TextView to_design = (TextView) findViewById(R.id.to_design);
        to_design.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengEventUtil.onEvent(DesignerDetailActivity.this, "DESIGNER_FREE_DESIGN");

                // The free-design page is opened only when a designer id arrived with the Intent.
                // With a null or empty id, a click only logs the analytics event.
                if (!TextUtils.isEmpty(designerId)) {
                    NewFreeDesignApplyActivity.startActivity(DesignerDetailActivity.this, "3", designerId);
                }
            }
        });

    }

    /**
     * 初始化Activity传递的参数
     */
    private void initParams() {
        // Null when the extra is missing; the HashMap below then stores a null designer_id.
        designerId = this.getIntent().getStringExtra(DESIGNER_ID);
        params = new HashMap<>();
        params.put("action", "get_designer_info");
        //设置参数
        params.put("designer_id", designerId);
    }

    /**
     * 头部
     */
    private void initHead() {
        JLog.v(TAG, "initHead");
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setBackgroundResource(R.color.color_white);
        mHeadView.setLeftBtn(R.drawable.back_gray, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mHeadView.setRightOneBtnGone();
        mHeadView.setRightTwoBtnGone();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyzeAgent.getInstance().onPageStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        designer_photo.setDrawingCacheEnabled(true);
        // Reports the page end with the designer id and the label. If the fetch has not finished,
        // label is still null at this point.
        AnalyEventMap eventMap = new AnalyEventMap();
        eventMap.put("id", this.designerId);
        eventMap.put("title", label);
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), label, eventMap);
    }

    /**
     * Called from both onCompleted and onError, so the spinner always goes away. With no
     * designerInfo (failed call, non-1000 code or empty data) the content stays hidden.
     */
    private void fetchDetailFinished() {
        loading.setVisibility(View.GONE);
        if (designerInfo != null) {
            scroll_container.setVisibility(View.VISIBLE);
            if (StringUtils.isNotBlank(designerInfo.getDesigner_logo())) {

                // The options are rebuilt on every call. Null placeholders leave the image view as
                // it is while the image loads, when the URI is empty, and when loading fails.
                DisplayImageOptions mRoundedOptions = new DisplayImageOptions.Builder()
                        .showImageOnLoading(null)
                        .showImageForEmptyUri(null)
                        .showImageOnFail(null)
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .considerExifParams(true)
                        .displayer(new RoundedBitmapDisplayer(5000)).build();
                ImageLoader.getInstance().displayImage(designerInfo.getDesigner_logo(), designer_photo, mRoundedOptions);

                // The click handler is attached only when a small logo exists. It opens the
                // large-logo URL, which is not checked for blankness here.
                designer_photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SingleBigImageActivity.startActivity(DesignerDetailActivity.this, designerInfo.getDesigner_logo_l());
                    }
                });
            }
            // The name is hidden when it is blank (null, empty or only whitespace). The
            // description below is tested only for null, so an empty description still shows as a
            // visible empty view.
            if(StringUtils.isNotBlank(designerInfo.getDesigner_name())){
                designer_name.setVisibility(View.VISIBLE);
                designer_name.setText(designerInfo.getDesigner_name());
            }else{
                designer_name.setVisibility(View.GONE);
            }

            if (designerInfo.getDesigner_description() != null) {
                designer_description.setVisibility(View.VISIBLE);
                designer_description.setText(designerInfo.getDesigner_description());
            } else {
                designer_description.setVisibility(View.GONE);
            }
            if (designerInfo.getSubject_list() != null && designerInfo.getSubject_list().size() > 0) {
                designer_subject_listview.setVisibility(View.VISIBLE);
                // Clear first, so that a second reply replaces the cases instead of appending
                // duplicates.
                subjectList.clear();
                subjectList.addAll(designerInfo.getSubject_list());

                header.setVisibility(View.VISIBLE);
                // The count comes from the copied list. With 4 cases, the subject_count format
                // string receives 4.
                header.setText(String.format(this.getString(R.string.subject_count), subjectList.size()));

                adapter.notifyDataSetChanged();
                designer_subject_listview.postInvalidate();
            } else {
                header.setVisibility(View.GONE);
                designer_subject_listview.setVisibility(View.GONE);
            }
        } else {
            // INVISIBLE rather than GONE, so the container keeps its layout space while showing
            // nothing.
            scroll_container.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 获取设计师装修案例详情
     */
    private void fetchDetail() {
        // A new biz object is created for each call. The shared observer below receives the reply.
        new DecorationCaseBiz(this).getDesignerInfo(params, designerInfoObserver);
    }


    /**
     * onNext only stores data. The UI is updated later in onCompleted or onError through
     * fetchDetailFinished.
     */
    Observer<BaseResponse<DesignerInfo>> designerInfoObserver = new Observer<BaseResponse<DesignerInfo>>() {
        @Override
        public void onCompleted() {
            fetchDetailFinished();
        }

        @Override
        public void onError(Throwable e) {
            ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            fetchDetailFinished();
        }

        @Override
        public void onNext(BaseResponse<DesignerInfo> response) {
            // Only code "1000" counts as success. Any other code shows the server's description
            // and leaves designerInfo unset, so fetchDetailFinished hides the content.
            if ("1000".equals(response.getCode())) {
                if (response.getData() != null) {
                    designerInfo = response.getData();
                    label = designerInfo.getLabel();
                }
            } else {
                ToastView.showAutoDismiss(DesignerDetailActivity.this, response.getDescription());
            }
        }
    };
}
