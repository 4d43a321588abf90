/*
 * Shows one decoration case: it reads the case id and analytics tags from the launching Intent,
 * fetches the case detail and, in the "zxal" build, the list of users who liked it, then fills the
 * header, label line, designer block, photo list and prev/next links from the returned
 * CaseDetailBean. The shared fields subjectId and detailBean drive the screen: prev/next clicks
 * swap subjectId and refetch, and the detail observer puts subjectId back to the shown case when a
 * fetch brings no new data. Favouriting reads SubjectLoveSPUtil for the current state, asks
 * MineBiz to add or remove, then updates local storage, the counter text and both like controls.
 * Page analytics build up in the eventData map, which is filled in initParams, updated on paging
 * and pause, and sent again on destroy. In the "zxal" build the free design apply button fades out
 * and back in with finger movement and reappears when the end of the content comes into view.
 */
package com.android.jiajuol.commonlib.pages.decorationsubject;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.jiajuol.commonlib.BaseActivity;
import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.biz.dtos.BaseListResponseData;
import com.android.jiajuol.commonlib.biz.dtos.BaseResponse;
import com.android.jiajuol.commonlib.biz.dtos.CaseDetailBean;
import com.android.jiajuol.commonlib.biz.dtos.CaseInfoInPhoto;
import com.android.jiajuol.commonlib.biz.dtos.LikeUserList;
import com.android.jiajuol.commonlib.biz.dtos.Photo;
import com.android.jiajuol.commonlib.biz.newBiz.DecorationCaseBiz;
import com.android.jiajuol.commonlib.biz.newBiz.MineBiz;
import com.android.jiajuol.commonlib.callbacks.AddFavNumCaseEvent;
import com.android.jiajuol.commonlib.pages.adapter.CaseDetailAdapter;
import com.android.jiajuol.commonlib.pages.adapter.CaseLikeUserAdapter;
import com.android.jiajuol.commonlib.pages.freeapply.NewFreeDesignApplyActivity;
import com.android.jiajuol.commonlib.pages.mine.login.LoginActivity;
import com.android.jiajuol.commonlib.pages.share.ShareActivity;
import com.android.jiajuol.commonlib.pages.views.HeadView;
import com.android.jiajuol.commonlib.pages.views.NoScrollListView;
import com.android.jiajuol.commonlib.pages.views.ToastView;
import com.android.jiajuol.commonlib.util.DensityUtil;
import com.android.jiajuol.commonlib.util.LoginUtil;
import com.android.jiajuol.commonlib.util.ProgressDialogUtil;
import com.android.jiajuol.commonlib.util.RunTimeConstant;
import com.android.jiajuol.commonlib.util.SubjectLoveSPUtil;
import com.android.jiajuol.commonlib.util.UmengEventUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.jiajuol.analyticslib.bean.AnalyEventMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;

/**
 * Serves as the click listener for the prev/next links, the design text and the designer avatar,
 * all registered in initViews; the other views get their own anonymous listeners.
 */
public class DecorationDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra keys shared by both startActivity overloads and initParams; the writer and the
     * reader must use the same constants, or the extras read back as null.
     */
    private static final String SUBJECT_ID = "SUBJECT_ID";
    private static final String SUBJECT_FROM = "SUBJECT_FROM";
    private static final String REF_TYPE = "ref_type";
    private static final String ALGORITHMIC = "algorithmic";

    /**
     * Id of the case currently requested; it changes before detailBean does on paging and is
     * restored from detailBean when a fetch fails or is rejected.
     */
    private String subjectId;
    /**
     * Empty until the first detail arrives, so scrolling past the threshold before then sets a
     * blank head title.
     */
    private String subjectName = "";

    private HeadView mHeadView;

    private ScrollView scrollView;
    private NoScrollListView listView;
    private CheckBox cbx_like;
    private TextView tvTitle;
    private SimpleDraweeView iv_case_title;


    private RelativeLayout rl_designer_info;
    private SimpleDraweeView ivDesigner;
    private TextView tvDesignerName;
    private TextView tvDesignerJobs;
    private TextView tvLable;
    private TextView tv_design_des, tv_likes_numb, tv_design;
    private View freeDesignApply;
    private LinearLayout llPrePage;
    private LinearLayout llNextPage;
    /**
     * Request map for the detail call, created once with its action key and reused; fetchDetail
     * overwrites subject_id on every call.
     */
    private Map<String, String> params;
    /**
     * Last case that loaded with data; null until the first accepted response, and the paging,
     * designer and share handlers do nothing while it is null.
     */
    private CaseDetailBean detailBean;
    private CaseDetailAdapter adapter;

    private GridView gridLikeUsers;
    private CaseLikeUserAdapter caseLikeUserAdapter;

    private String shareLink;

    /**
     * Analytics payload kept for the whole life of the page; initParams fills it, onTurnPage and
     * onPause overwrite id and title, and onDestroy sends it one last time.
     */
    private AnalyEventMap eventData = new AnalyEventMap();

    /**
     * Recommendation tags from the Intent; after the first page turn they become "0" and
     * "default", and they are copied into the favourite events and the share Intent.
     */
    private String ref_type, algorithmic;
    /**
     * Start of the current case view, set when the activity object is built and reset on each page
     * turn; onTurnPage sends it as open_time.
     */
    private Long pageStartTime = System.currentTimeMillis();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "zxal" build inflates its own layout, and initViews looks up the same ids whichever
        // layout was chosen.
        if (RunTimeConstant.APP_NAME.equals("zxal")) {
            setContentView(R.layout.activity_decoration_detail_zxal);
        } else {
            setContentView(R.layout.activity_decoration_detail);
        }
        setStatusBar(RunTimeConstant.HEADBGCOLOR);
        // initParams has to run before initViews, because initViews builds the adapter with
        // subjectId and starts the first fetches with it.
        initParams();
        initViews();
    }

    @Override
    public String getPageId() {
        // Page id passed to every AnalyzeAgent call made from this screen.
        return "details_case";
    }

    /**
     * Init Parameters
     */
    private void initParams() {
        // Stays empty when the Intent has no extras; subjectId, ref_type and algorithmic then stay
        // null and go into eventData as null.
        String subjectFrom = "";
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            subjectFrom = bundle.getString(SUBJECT_FROM);
            subjectId = bundle.getString(SUBJECT_ID);
            ref_type = bundle.getString(REF_TYPE);
            algorithmic = bundle.getString(ALGORITHMIC);
        }
        params = new HashMap<>();
        params.put("action", "get_subject_info");
        // origin_item_id starts equal to id, but onTurnPage later overwrites only id, so
        // origin_item_id keeps the case the page was opened with.
        eventData.put("type", subjectFrom);
        eventData.put("id", subjectId);
        eventData.put("ref_type", ref_type);
        eventData.put("origin_item_id", subjectId);
        eventData.put("origin_item_type", "2");
        eventData.put("algorithmic", algorithmic);
    }


    /**
     * FLAG_ACTIVITY_NEW_TASK lets mContext be a non-Activity context such as the application
     * context.
     */
    public static void startActivity(Context mContext, String subjectId, String subjectFrom, String ref_type, String algorithmic) {
        Intent i = new Intent(mContext, DecorationDetailActivity.class);
        i.putExtra(SUBJECT_ID, subjectId);
        i.putExtra(SUBJECT_FROM, subjectFrom);
        i.putExtra(REF_TYPE, ref_type);
        i.putExtra(ALGORITHMIC, algorithmic);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(i);
    }

    /**
     * Starts the page with the default ref_type and algorithmic.
     */
    public static void startActivity(Context mContext, String subjectId, String subjectFrom) {
        Intent i = new Intent(mContext, DecorationDetailActivity.class);
        i.putExtra(SUBJECT_ID, subjectId);
        i.putExtra(SUBJECT_FROM, subjectFrom);
        i.putExtra(REF_TYPE, "0");
        i.putExtra(ALGORITHMIC, "default");
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(i);
    }

    /**
     * Init HeadView
     */
    private void initHeadView() {
        mHeadView = (HeadView) findViewById(R.id.head_view);
        mHeadView.setBackgroundResource(RunTimeConstant.HEADBGCOLOR);
        mHeadView.setTitleColor(RunTimeConstant.HEADTEXTCOLOR);

        // The back icon is white by default; only the "zxtk" build switches to the gray one.
        int resId = R.drawable.back_white;
        if (RunTimeConstant.APP_NAME.equals("zxtk")) {
            resId = R.drawable.back_gray;
        }
        mHeadView.setLeftBtn(resId, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mHeadView.setTitle("案例详情");

        // Share button; shareImage does nothing until a detail has loaded.
        mHeadView.setRightOneBtn(R.mipmap.fenxiang, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                shareImage();
            }
        });
        // Heart in the head bar; favLocation records which control fired, so the favourite event
        // reports "top" here and "bottom" for the checkbox.
        mHeadView.setRightTwoBtn(R.mipmap.heart_normal, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                favLocation = "top";
                likeSubject();
            }
        });
    }

    /**
     * Init Views
     */
    private void initViews() {
        // The head view is set up first, because the scroll listener and the favourite handlers
        // below all use mHeadView.
        initHeadView();

        scrollView = (ScrollView) findViewById(R.id.scrollView);
        cbx_like = (CheckBox) findViewById(R.id.cbx_like);
        rl_designer_info = (RelativeLayout) findViewById(R.id.rl_designer_info);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvLable = (TextView) findViewById(R.id.tv_lable);
        ivDesigner = (SimpleDraweeView) findViewById(R.id.iv_designer);
        tvDesignerName = (TextView) findViewById(R.id.tv_designer_name);
        tvDesignerJobs = (TextView) findViewById(R.id.tv_designer_jobs);
        listView = (NoScrollListView) findViewById(R.id.list_view);
        gridLikeUsers = (GridView) findViewById(R.id.grid_like_users);
        llPrePage = (LinearLayout) findViewById(R.id.ll_pre_page);
        llNextPage = (LinearLayout) findViewById(R.id.ll_next_page);
        tv_design_des = (TextView) findViewById(R.id.tv_design_des);
        tv_likes_numb = (TextView) findViewById(R.id.tv_likes_numb);
        tv_design = (TextView) findViewById(R.id.tv_design);
        iv_case_title = (SimpleDraweeView) findViewById(R.id.iv_case_title);
        freeDesignApply = findViewById(R.id.free_design_apply);
        freeDesignApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored while subjectId is empty, for example when the Intent carried
                // no id.
                if (!TextUtils.isEmpty(subjectId)) {
                    NewFreeDesignApplyActivity.startActivity(DecorationDetailActivity.this, "2", subjectId);
                }
            }
        });

        adapter = new CaseDetailAdapter(this, subjectId);
        listView.setAdapter(adapter);

        caseLikeUserAdapter = new CaseLikeUserAdapter(this);
        gridLikeUsers.setAdapter(caseLikeUserAdapter);

        gridLikeUsers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the cell at the adapter's last slot opens the full liker list; if
                // getMaxIamgeCount returned 24, position 23 would open LikeUserActivity and
                // positions 0 to 22 would open that user's collection.
                if (position == caseLikeUserAdapter.getMaxIamgeCount() - 1) {
                    LikeUserActivity.startActivity(DecorationDetailActivity.this, subjectId);
                    AnalyzeAgent.getInstance().onCustomPageAction(getPageId(), "user_list");
                } else {
                    // User id and name are read from view tags that the adapter sets under
                    // tag_first and tag_second when it binds each cell.
                    String userId = (String) view.getTag(R.id.tag_first);
                    String userName = (String) view.getTag(R.id.tag_second);
                    Intent intent = new Intent(DecorationDetailActivity.this, OtherCollectionActivity.class);
                    intent.putExtra("useid", userId);
                    intent.putExtra("username", userName);
                    startActivity(intent);
                }
            }
        });

        cbx_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // By the time this runs the CheckBox has already toggled itself; when the user
                // comes back from login, onResume calls resetLoveImage, which matches it to the
                // stored state again.
                if (!LoginUtil.isUserLogin(getApplicationContext())) {
                    LoginActivity.startActivity(DecorationDetailActivity.this);
                } else {
                    favLocation = "bottom";
                    likeSubject();
                }
            }
        });
        // The initial checked state comes from local storage, before any server detail has
        // arrived.
        if (SubjectLoveSPUtil.isSubjectLoved(this, subjectId)) {
            cbx_like.setChecked(true);
        } else {
            cbx_like.setChecked(false);
        }
        llPrePage.setOnClickListener(this);
        llNextPage.setOnClickListener(this);
        tv_design.setOnClickListener(this);
        ivDesigner.setOnClickListener(this);
        // Both fetches use the subjectId read in initParams; fetchFavoriteUserlist sends a request
        // only in the "zxal" build.
        fetchDetail();
        fetchFavoriteUserlist();

        // Converted to pixels once, so onScrollChanged can compare it directly with getScrollY.
        final int titleScrollY = DensityUtil.dp2px(this, 180);
        // The ScrollView's only child; its measured height is the full content height used for the
        // bottom check.
        final View childView = scrollView.getChildAt(0);
        // This listener sits on the view tree and fires on every scroll change, so the title check
        // and the bottom check run very often.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {

            @Override
            public void onScrollChanged() {
                // Past the threshold the head shows the case name; otherwise it shows the fixed
                // page title again.
                if (titleScrollY < scrollView.getScrollY()) {
                    mHeadView.setTitle(subjectName);
                } else {
                    mHeadView.setTitle("案例详情");
                }
                if (RunTimeConstant.APP_NAME.equals("zxal")) {
                    if (childView != null) {
                        // True once the bottom of the content is on screen: measured content
                        // height is at most scrollY plus viewport height. For example, 2000 px of
                        // content with an 800 px viewport matches from scrollY 1200. A hidden button
                        // is faded in and marked shown, and mIsAnim holds off touch toggles until the
                        // fade ends.
                        if (mIsFreeDesignApplyHide && childView.getMeasuredHeight() <= scrollView.getScrollY() + scrollView.getHeight()) {
                            AlphaAnimation animation = new AlphaAnimation(0, 1);
                            animation.setDuration(500);
                            freeDesignApply.clearAnimation();
                            freeDesignApply.startAnimation(animation);
                            animation.setAnimationListener(animationListener);
                            mIsFreeDesignApplyHide = false;
                            mIsAnim = true;
                        }
                    }
                }
            }
        });

        // Touch tracking for the fade is attached only in the "zxal" build, matching the bottom
        // check in the scroll listener.
        if (RunTimeConstant.APP_NAME.equals("zxal")) {
            scrollView.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    // onMyTouch always returns false, so the ScrollView still gets every event and
                    // scrolls normally.
                    return onMyTouch(event);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_pre_page) {
            if (detailBean != null) {
                // The new id comes from detailBean's prev entry, so paging only works once a
                // detail has loaded; fetchDetailFinished hides this link when that id is empty.
                subjectId = detailBean.getPrev().getId();
                // Jumps back to the top, so the next case starts at its header.
                scrollView.fullScroll(ScrollView.FOCUS_UP);
                AnalyzeAgent.getInstance().onCustomPageAction(getPageId(), "pre_case");
                fetchDetail();
                fetchFavoriteUserlist();

                onTurnPage();
                // From the first page turn on, the tags take the same defaults as the
                // three-argument startActivity, and later favourite and share events report those
                // defaults.
                ref_type = "0";
                algorithmic = "default";
            }
        } else if (id == R.id.ll_next_page) {
            if (detailBean != null) {
                scrollView.fullScroll(ScrollView.FOCUS_UP);
                AnalyzeAgent.getInstance().onCustomPageAction(getPageId(), "next_case");
                // Same flow as the prev branch, but using detailBean's next entry, which
                // fetchDetailFinished also hides when its id is empty.
                subjectId = detailBean.getNext().getId();
                fetchDetail();
                fetchFavoriteUserlist();

                onTurnPage();
                ref_type = "0";
                algorithmic = "default";
            }
        } else if (id == R.id.tv_design) {
            // Opens the free design form for the current case with the same "2" type tag as the
            // floating apply button.
            NewFreeDesignApplyActivity.startActivity(this, "2", subjectId);
        } else if (id == R.id.iv_designer) {
            if (detailBean != null) {
                DesignerDetailActivity.startActivity(this, detailBean.getDesigner_id());
            }
        }
    }

    /**
     * Closes analytics for the case being shown: it writes that case's id and label into the
     * shared eventData, reports page end, then sends the slide event with open_time taken from
     * pageStartTime.
     */
    private void onTurnPage() {
        eventData.put("id", detailBean.getSubject_id());
        eventData.put("title", detailBean.getLabel());
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), detailBean.getLabel(), eventData);

        // open_time is the start of the view being left, written as epoch milliseconds in decimal
        // text.
        eventData.put("open_time", Long.toString(pageStartTime));
        AnalyzeAgent.getInstance().onCustomEvent("slide_case_details", getPageId(), eventData);

        // 更新开启时间
        pageStartTime = System.currentTimeMillis();
    }

    /**
     * Share Image
     */
    private void shareImage() {
        // Nothing happens while detailBean is null; otherwise both Umeng events fire before the
        // share page opens.
        if (detailBean != null) {
            UmengEventUtil.onEvent(this, "share");
            UmengEventUtil.onEvent(this, "CASE_DETIAL_SHARE_CLICK");
            String url = detailBean.getH5_page_url();
            String imageUrl = detailBean.getSubject_title_img_l();

            Intent intent = new Intent(this, ShareActivity.class);
            intent.putExtra("photo_id", "");
            intent.putExtra("photo_url", imageUrl);
            intent.putExtra("subject_id", subjectId);
            intent.putExtra("subject_url", url);
            intent.putExtra("subject_title", detailBean.getSubject_name());
            intent.putExtra("subject_description", detailBean.getSubject_description());
            intent.putExtra("share_type", "h5");
            intent.putExtra("share_label", detailBean.getLabel());
            intent.putExtra("ref_type", ref_type);
            intent.putExtra("origin_item_id", subjectId);
            intent.putExtra("origin_item_type", "2");
            intent.putExtra("algorithmic", algorithmic);
            startActivity(intent);
        }
    }

    /**
     * Set to "top" by the head heart or "bottom" by the checkbox just before likeSubject runs; it
     * is null if neither has run yet, and it is copied into the favourite event.
     */
    private String favLocation;

    /**
     * Checks login itself because the head heart calls this directly, with no check of its own.
     */
    private void likeSubject() {
        if (LoginUtil.isUserLogin(this)) {
            doLikeSubject();
        } else {
            LoginActivity.startActivity(this);
        }
    }

    /**
     * Both like controls stay disabled until the request ends, so a second tap cannot start an
     * overlapping add or remove; onCompleted or onError turns them back on.
     */
    private void doLikeSubject() {
        mHeadView.getRightTwoBtn().setEnabled(false);
        cbx_like.setEnabled(false);
        // Local storage decides the direction: a stored case is removed, anything else is added.
        if (SubjectLoveSPUtil.isSubjectLoved(this, subjectId)) {
            removeFavouriteSubject();
        } else {
            addFavouriteSubject();
        }
    }

    /**
     * RemoveFavouriteSubject
     */
    private void removeFavouriteSubject() {
        // A local map, separate from the page's eventData and final so the callback can send it;
        // it records the change type and which control triggered it.
        final AnalyEventMap eventData = new AnalyEventMap();
        eventData.put("id", subjectId);
        eventData.put("type", "remove");
        eventData.put("ref_type", ref_type);
        eventData.put("origin_item_id", subjectId);
        eventData.put("origin_item_type", "2");
        eventData.put("algorithmic", algorithmic);
        eventData.put("location", favLocation);
        if (detailBean != null) {
            eventData.put("title", detailBean.getLabel());
        }

        // A local request map; the params field belongs to the detail fetch and is left untouched.
        Map<String, String> params = new HashMap<>();
        params.put("action", "user_subject_del");
        params.put("subject_id", subjectId);
        params.put("user_base_id", LoginUtil.getUserId(this));
        MineBiz mineBiz = new MineBiz(getApplicationContext());
        mineBiz.removeFavouriteSubject(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                // An rx Observer ends with either onCompleted or onError, so each path turns the
                // controls back on.
                cbx_like.setEnabled(true);
                mHeadView.getRightTwoBtn().setEnabled(true);
            }

            @Override
            public void onError(Throwable e) {
                mHeadView.getRightTwoBtn().setEnabled(true);
                cbx_like.setEnabled(true);
                ToastView.showNetWorkExceptionAutoDissmiss(DecorationDetailActivity.this, e);
                // Restores both controls from storage, undoing the checkbox's own toggle, since
                // storage did not change.
                resetLoveImage();
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                // Only code "1000" updates storage and the counter, and only in that case is the
                // collection_case event sent.
                if ("1000".equals(baseResponse.getCode())) {
                    AnalyzeAgent.getInstance().onCustomEvent("collection_case", getPageId(), eventData);
                    processRemoveLoveSubjectResult(true);
                } else if (baseResponse.getCode().equals("1002")) {
                    LoginActivity.startActivityWithForceExit(DecorationDetailActivity.this);
                    ToastView.showAutoDismiss(DecorationDetailActivity.this, baseResponse.getDescription());
                    resetLoveImage();
                } else {
                    processRemoveLoveSubjectResult(false);
                }
            }
        });
    }

    /**
     * AddFavouriteSubject
     */
    private void addFavouriteSubject() {
        final AnalyEventMap eventData = new AnalyEventMap();
        eventData.put("id", subjectId);
        eventData.put("type", "add");
        eventData.put("ref_type", ref_type);
        eventData.put("origin_item_id", subjectId);
        eventData.put("origin_item_type", "2");
        eventData.put("algorithmic", algorithmic);
        eventData.put("location", favLocation);
        if (detailBean != null) {
            eventData.put("title", detailBean.getLabel());
        }

        // The Umeng click event is sent only when adding; removing sends none.
        UmengEventUtil.onEvent(this, "CASE_DETIAL_FAV_CLICK");
        Map<String, String> params = new HashMap<>();
        params.put("action", "user_subject_add");
        params.put("subject_id", subjectId);
        params.put("user_base_id", LoginUtil.getUserId(this));
        MineBiz mineBiz = new MineBiz(getApplicationContext());
        mineBiz.addFavouriteSubject(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                cbx_like.setEnabled(true);
                mHeadView.getRightTwoBtn().setEnabled(true);
            }

            @Override
            public void onError(Throwable e) {
                cbx_like.setEnabled(true);
                mHeadView.getRightTwoBtn().setEnabled(true);
                ToastView.showNetWorkExceptionAutoDissmiss(DecorationDetailActivity.this, e);
                resetLoveImage();
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                if ("1000".equals(baseResponse.getCode())) {
                    AnalyzeAgent.getInstance().onCustomEvent("collection_case", getPageId(), eventData);
                    processAddLoveSubjectResult(true);
                } else if (baseResponse.getCode().equals("1002")) {
                    LoginActivity.startActivityWithForceExit(DecorationDetailActivity.this);
                    ToastView.showAutoDismiss(DecorationDetailActivity.this, baseResponse.getDescription());
                    resetLoveImage();
                } else {
                    processAddLoveSubjectResult(false);
                }
            }
        });
    }

    /**
     * An accepted removal takes the case out of local storage, posts an AddFavNumCaseEvent with a
     * change of -1 to other listeners, and lowers the on-screen counter by one, so "12" becomes
     * "11".
     */
    private void processRemoveLoveSubjectResult(Boolean result) {
        if (result) {
            SubjectLoveSPUtil.removeOneSubject(this, subjectId);
            EventBus.getDefault().post(new AddFavNumCaseEvent(subjectId, -1));

            // The counter is parsed back from the TextView, so it depends on fetchDetailFinished
            // having written a plain integer there.
            int num = Integer.parseInt(tv_likes_numb.getText().toString()) - 1;
            tv_likes_numb.setText(num + "");

            ToastView.showAutoDismiss(this, getResources().getString(R.string.remove_love_photo_success));
        } else {
            ToastView.showAutoDismiss(this, getResources().getString(R.string.remove_love_photo_failed));
        }
        // Runs for both results, so afterwards the head heart and the checkbox match storage.
        resetLoveImage();
    }

    /**
     * Syncs both like controls from SubjectLoveSPUtil, the one place this page reads the liked
     * state from.
     */
    private void resetLoveImage() {
        if (SubjectLoveSPUtil.isSubjectLoved(this, subjectId)) {
            mHeadView.setRightTwoBtn(R.mipmap.heart_onclick);
            cbx_like.setChecked(true);
        } else {
            mHeadView.setRightTwoBtn(R.mipmap.heart_normal);
            cbx_like.setChecked(false);
        }
    }

    /**
     * The add path mirrors removal with a change of +1, so "12" becomes "13".
     */
    private void processAddLoveSubjectResult(Boolean result) {
        if (result) {
            SubjectLoveSPUtil.putOneSubject(this, subjectId);
            EventBus.getDefault().post(new AddFavNumCaseEvent(subjectId, 1));

            int num = Integer.parseInt(tv_likes_numb.getText().toString()) + 1;
            tv_likes_numb.setText(num + "");

            ToastView.showAutoDismiss(this, getResources().getString(R.string.add_love_photo_success));
        } else {
            // The failure text here is a fixed string rather than a string resource.
            ToastView.showAutoDismiss(this, "收藏失败");
        }
        resetLoveImage();
    }

    /**
     * Fetch  Data from server
     */
    private void fetchDetail() {
        // The loading dialog is dismissed by the shared observer in onCompleted or onError.
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        // Overwrites subject_id in the reused map, so each call asks for the current subjectId.
        params.put("subject_id", subjectId);
        // Built with the activity context, while the favourite and liker calls pass the
        // application context.
        DecorationCaseBiz decorationBiz = new DecorationCaseBiz(this);
        decorationBiz.getDecorationCaseDetail(params, caseDetailObserver);
    }

    /**
     * One observer serves every detail fetch. detailBean is replaced only on code "1000" with
     * non-null data, so any other response keeps the previous case on screen, and subjectId goes
     * back to it.
     */
    Observer<BaseResponse<CaseDetailBean>> caseDetailObserver = new Observer<BaseResponse<CaseDetailBean>>() {
        @Override
        public void onCompleted() {
            ProgressDialogUtil.dismissLoadingDialog();
        }

        @Override
        public void onError(Throwable e) {
            ProgressDialogUtil.dismissLoadingDialog();
            e.printStackTrace();
            // A network error rolls subjectId back the same way a rejected response does, and the
            // screen keeps the previous case.
            if (detailBean != null) {
                subjectId = detailBean.getSubject_id();
            }
            ToastView.showNetWorkExceptionAutoDissmiss(DecorationDetailActivity.this, e);
        }

        @Override
        public void onNext(BaseResponse<CaseDetailBean> baseResponse) {
            if ("1000".equals(baseResponse.getCode())) {
                // Code "1000" with null data changes nothing, not even subjectId, and shows no
                // message.
                if (baseResponse.getData() != null) {
                    detailBean = baseResponse.getData();
                    fetchDetailFinished();
                }
            } else {
                if (detailBean != null) {
                    subjectId = detailBean.getSubject_id();
                }
                ToastView.showAutoDismiss(DecorationDetailActivity.this, baseResponse.getDescription());
            }
        }
    };

    /**
     * After fetch data
     */
    private void fetchDetailFinished() {
        // The name is kept in subjectName for the scroll listener's title swap.
        subjectName = detailBean.getSubject_name();
        tvTitle.setText(subjectName);
        // Outside "zxal", the designer block is hidden when the case has no designer id.
        if (!RunTimeConstant.APP_NAME.equals("zxal")) {
            if (TextUtils.isEmpty(detailBean.getDesigner_id())) {
                rl_designer_info.setVisibility(View.GONE);
            } else {
                rl_designer_info.setVisibility(View.VISIBLE);
            }
        }

        // Builds the label line from the non-empty parts in a fixed order, joined by "|"; for
        // example a house type "A", style "B" and area "90", with empty price and building, give
        // "A|B|90".
        List<String> slabel = new ArrayList<>();
        if (!TextUtils.isEmpty(detailBean.getHouse_type_name())) {
            slabel.add(detailBean.getHouse_type_name());
        }
        if (!TextUtils.isEmpty(detailBean.getStyle_name())) {
            slabel.add(detailBean.getStyle_name());
        }
        if (!TextUtils.isEmpty(detailBean.getArea())) {
            slabel.add(detailBean.getArea());
        }
        if (!TextUtils.isEmpty(detailBean.getPrice())) {
            slabel.add(detailBean.getPrice());
        }
        // The building is trimmed only for the check, so a value made only of spaces is skipped,
        // and the untrimmed value is what gets added.
        if (!TextUtils.isEmpty(detailBean.getBuilding().trim())) {
            slabel.add(detailBean.getBuilding());
        }
        tvLable.setText(TextUtils.join("|", slabel));
        if (!TextUtils.isEmpty(detailBean.getDesigner_logo())) {
            ivDesigner.setImageURI(Uri.parse(detailBean.getDesigner_logo()));
        } else {
            // An empty URI clears an avatar left over from a previously shown case.
            ivDesigner.setImageURI("");
        }
        tvDesignerName.setText(detailBean.getDesigner_name());
        tvDesignerJobs.setText(detailBean.getDesigner_company_name());

        tv_design_des.setText(detailBean.getSubject_description());
        // The counter text set here is what the favourite handlers later parse and adjust.
        tv_likes_numb.setText(detailBean.getSubject_fav_nums());
        shareLink = detailBean.getH5_page_url();

        List<Photo> photos = new ArrayList<>();

        // Floor plans go first, each wrapped in a Photo with photo_id "-1" and the fixed
        // floor-plan label; the case photos follow them.
        if (detailBean.getSubject_housemap_list() != null) {
            for (CaseDetailBean.SubjectHousemapListBean houceMap : detailBean.getSubject_housemap_list()) {
                Photo photo = new Photo();
                photo.setPhoto_img_l(houceMap.getHousemap_img_l());
                photo.setPhoto_img_m(houceMap.getHousemap_img_m());
                photo.setPhoto_img_s(houceMap.getHousemap_img_s());
                photo.setLabel("户型图");
                photo.setPhoto_id("-1");
                photo.setWidth(houceMap.getWidth());
                photo.setHeight(houceMap.getHeight());
                photos.add(photo);
            }
        }
        photos.addAll(detailBean.getSubject_photo_list());


        // Every item, floor plan or not, gets the case id, the non-recommended tags and its own
        // new CaseInfoInPhoto holding the case name, house type, style, area, price and title
        // images.
        for (int i = 0; i < photos.size(); i++) {
            CaseInfoInPhoto mSubjectInfoBean = new CaseInfoInPhoto();
            mSubjectInfoBean.setArea(detailBean.getArea());
            mSubjectInfoBean.setHouse_type_name(detailBean.getHouse_type_name());
            mSubjectInfoBean.setStyle_name(detailBean.getStyle_name());
            mSubjectInfoBean.setPrice(detailBean.getPrice());
            mSubjectInfoBean.setSubject_name(detailBean.getSubject_name());
            mSubjectInfoBean.setSubject_title_img_l(detailBean.getSubject_title_img_l());
            mSubjectInfoBean.setSubject_title_img_m(detailBean.getSubject_title_img_m());
            mSubjectInfoBean.setSubject_title_img_s(detailBean.getSubject_title_img_s());
            photos.get(i).setSubject_id(detailBean.getSubject_id());
            photos.get(i).setIs_recommended("0");
            photos.get(i).setRecommend_algorithm("default");
            photos.get(i).subject_info = mSubjectInfoBean;

        }

        // Tells the adapter how many leading items are floor plans; 2 floor plans and 10 photos
        // give a 12-item list whose first 2 are floor plans.
        adapter.setHouseMapSize(detailBean.getSubject_housemap_list() == null ? 0 : detailBean.getSubject_housemap_list().size());
        adapter.addItem(photos);

        // The title image is set only when present, so a case without one keeps the image of the
        // case shown before it.
        if (!TextUtils.isEmpty(detailBean.getSubject_title_img_l())) {
            iv_case_title.setImageURI(Uri.parse(detailBean.getSubject_title_img_l()));
        }

        // Each link is hidden when its neighbour id is empty, which keeps onClick from paging to
        // an empty id.
        if (TextUtils.isEmpty(detailBean.getNext().getId())) {
            llNextPage.setVisibility(View.GONE);
        } else {
            llNextPage.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(detailBean.getPrev().getId())) {
            llPrePage.setVisibility(View.GONE);
        } else {
            llPrePage.setVisibility(View.VISIBLE);
        }


        // The liked state is read again here because subjectId may have changed since initViews.
        if (SubjectLoveSPUtil.isSubjectLoved(this, subjectId)) {
            cbx_like.setChecked(true);
        } else {
            cbx_like.setChecked(false);
        }

        if (SubjectLoveSPUtil.isSubjectLoved(this, subjectId)) {
            mHeadView.setRightTwoBtn(R.mipmap.heart_onclick);
        } else {
            mHeadView.setRightTwoBtn(R.mipmap.heart_normal);
        }
    }

    /**
     * 喜欢图片的用户
     */
    private void fetchFavoriteUserlist() {
        // Only the "zxal" build loads the users who liked the case; in other builds the grid stays
        // empty.
        if (RunTimeConstant.APP_NAME.equals("zxal")) {
            Map<String, String> params = new HashMap<>();
            params.put("action", "get_subject_user_list");
            params.put("page", "1");
            // Asks for the first page of up to 24 users.
            params.put("page_size", "24");
            params.put("subject_id", subjectId);


            DecorationCaseBiz decorationBiz = new DecorationCaseBiz(getApplicationContext());
            decorationBiz.getSubjectUserList(params, new Observer<BaseResponse<BaseListResponseData<LikeUserList>>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                }

                @Override
                public void onNext(BaseResponse<BaseListResponseData<LikeUserList>> baseResponse) {
                    if ("1000".equals(baseResponse.getCode())) {
                        caseLikeUserAdapter.addItem(baseResponse.getData().getList());

                        // Grid height follows the user count: 0 users give no rows, 1 to 7 give
                        // one row and 8 or more give two, at 60 dp per row, so 10 users give 120
                        // dp.
                        int size = baseResponse.getData().getList().size();
                        int line = 0;
                        if (size == 0) {
                            line = 0;
                        } else if (size < 8) {
                            line = 1;
                        } else {
                            // 8 以上
                            line = 2;
                        }
                        // The cast needs LinearLayout.LayoutParams, so the grid's parent in the
                        // layout has to be a LinearLayout.
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) gridLikeUsers.getLayoutParams();
                        layoutParams.height = line * DensityUtil.dp2px(DecorationDetailActivity.this, 60);
                        gridLikeUsers.setLayoutParams(layoutParams);

                    } else {
                        ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                    }
                }
            });
        }
    }


    /****--------------------------------下拉隐藏按钮-----------------------------------------------**/
    private boolean mIsFreeDesignApplyHide;
    /**
     * True while a fade runs; onMyTouch ignores events until animationListener clears it at the
     * end of the fade.
     */
    private boolean mIsAnim = false;
    /**
     * Touch position from the previous DOWN or MOVE event, used to find the direction and size of
     * each move.
     */
    private float lastX = 0, lastY = 0;

    /**
     * Shared by every fade; when a fade ends it applies the visibility the hide flag now holds,
     * GONE after a fade out and VISIBLE after a fade in.
     */
    Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (mIsFreeDesignApplyHide) {
                freeDesignApply.setVisibility(View.GONE);
            } else {
                freeDesignApply.setVisibility(View.VISIBLE);
            }
            mIsAnim = false;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /**
     * Fades the free design apply button out when the finger moves up and back in when it moves down.
     */
    public boolean onMyTouch(MotionEvent event) {
        // While a fade runs every event is ignored, DOWN included, so lastY keeps the position
        // from before the fade.
        if (!mIsAnim) {
            int action = event.getAction();
            float x = event.getX();
            float y = event.getY();
            int direction = 0;//1 为下， 0 为上
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    lastX = x;
                    lastY = y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float xDistance = Math.abs(x - lastX);
                    float yDistance = Math.abs(y - lastY);
                    // A finger moving down the screen, so y grows, counts as direction 1 and shows
                    // the button; moving up hides it.
                    if (y > lastY) {
                        direction = 1;
                    }
                    // The reference point moves on every MOVE, so the 8 px test compares
                    // consecutive events rather than distance from the DOWN; with lastY 500 and y
                    // 490, a 10 px move up hides a shown button.
                    lastX = x;
                    lastY = y;
                    if (yDistance > 8 && !mIsFreeDesignApplyHide && direction == 0) {
                        AlphaAnimation animation = new AlphaAnimation(1, 0);
                        animation.setDuration(500);
                        freeDesignApply.clearAnimation();
                        freeDesignApply.startAnimation(animation);
                        animation.setAnimationListener(animationListener);
                    } else if (yDistance > 8 && mIsFreeDesignApplyHide && direction == 1) {
                        AlphaAnimation animation = new AlphaAnimation(0, 1);
                        animation.setDuration(500);
                        freeDesignApply.clearAnimation();
                        freeDesignApply.startAnimation(animation);
                        animation.setAnimationListener(animationListener);
                    } else {
                        // Small moves, or moves toward the state the button is already in, leave
                        // here without flipping the flag.
                        break;
                    }
                    // The flag flips when the fade starts, so animationListener reads the target
                    // state when the fade ends.
                    mIsFreeDesignApplyHide = !mIsFreeDesignApplyHide;
                    mIsAnim = true;
                    break;
                case MotionEvent.ACTION_UP:
                    break;
            }
        }

        // Returning false leaves the event to the ScrollView.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Starts the analytics page on every resume, paired with onPageEnd in onPause.
        AnalyzeAgent.getInstance().onPageStart();
        // The null check covers a resume before the views were assigned; otherwise both controls
        // are synced, for example after returning from login.
        if (mHeadView != null && cbx_like != null) {
            resetLoveImage();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sends the current subjectId and, once a detail has loaded, its label; before any load
        // the title sent is empty.
        if (detailBean != null) {
            eventData.put("title", detailBean.getLabel());
        }
        eventData.put("id", subjectId);
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), detailBean != null ? detailBean.getLabel() : "", eventData);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A last event carrying whatever eventData holds at this point, including open_time only
        // if a page turn has happened.
        AnalyzeAgent.getInstance().onCustomEvent("case_list_item_select", getPageId(), eventData);
    }
}
