/*
 * Shows a paged, pull-to-refresh list of decoration cases under a row of filter tabs, and reports
 * page views and ad shows and clicks to analytics. onViewCreated builds the list and header, then
 * builds the filter tabs from cached condition types, or fetches and caches those types first, and
 * then requests page 1. requestCases drives every load: it moves the shared "page" entry in
 * requestParams, calls DecorationCaseBiz, and merges the reply into caseList, which the adapter
 * renders. A failed load-more puts the page back. Filter picks write into requestParams,
 * selectedValues and analyEventMap. EventBus fav events edit caseList in place.
 */
package android.decorate.jiajuol.com.pages.gallery;

import android.content.Intent;
import android.decorate.jiajuol.com.JApplication;
import android.decorate.jiajuol.com.R;
import android.decorate.jiajuol.com.pages.MainActivity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.jiajuol.commonlib.BaseFragment;
import com.android.jiajuol.commonlib.biz.dtos.BaseListResponseData;
import com.android.jiajuol.commonlib.biz.dtos.BaseResponse;
import com.android.jiajuol.commonlib.biz.dtos.DecorationCase;
import com.android.jiajuol.commonlib.biz.dtos.TypeBean;
import com.android.jiajuol.commonlib.biz.dtos.TypeIndex;
import com.android.jiajuol.commonlib.biz.dtos.TypeList;
import com.android.jiajuol.commonlib.biz.newBiz.DecorationCaseBiz;
import com.android.jiajuol.commonlib.biz.newBiz.GalleryBiz;
import com.android.jiajuol.commonlib.callbacks.AddFavNumCaseEvent;
import com.android.jiajuol.commonlib.pages.adapter.MyRecyclerAdapter;
import com.android.jiajuol.commonlib.pages.decorationsubject.DecorationDetailActivity;
import com.android.jiajuol.commonlib.pages.decorationsubject.InsertAdWebViewActivity;
import com.android.jiajuol.commonlib.pages.expandtab.ExpandTabView;
import com.android.jiajuol.commonlib.pages.expandtab.PopOneGridView;
import com.android.jiajuol.commonlib.pages.push.ModularJumpUtil;
import com.android.jiajuol.commonlib.pages.search.SearchSubjectBaseActivity;
import com.android.jiajuol.commonlib.pages.views.HeadView;
import com.android.jiajuol.commonlib.pages.views.ToastView;
import com.android.jiajuol.commonlib.pages.views.swipe.OnLoadMoreListener;
import com.android.jiajuol.commonlib.pages.views.swipe.OnRefreshListener;
import com.android.jiajuol.commonlib.pages.views.swipe.SwipeToLoadLayout;
import com.android.jiajuol.commonlib.util.AppGuiSPUtil;
import com.android.jiajuol.commonlib.util.DateHelper;
import com.android.jiajuol.commonlib.util.JLog;
import com.android.jiajuol.commonlib.util.SubjectSPUtils;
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

public class HomePageFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener {
  private static final String TAG = HomePageFragment.class.getSimpleName();

  private HeadView headView;


  /**
   * Backing list handed to caseAdapter; it is only changed in place and then notified, so the
   * adapter keeps seeing this same instance.
   */
  private List<DecorationCase> caseList = new ArrayList<DecorationCase>();

  private RecyclerView caseRecyclerView;
  private MyRecyclerAdapter caseAdapter;
  private SwipeToLoadLayout swipeLayout;
  private DecorationCaseBiz caseBiz;

  private boolean viewCreated;

  /**
   * Analytics parameters sent with every onPageEnd and filter event: page_index, one entry per
   * condition key ("0" when nothing is picked), title and algorithmic.
   */
  private AnalyEventMap analyEventMap = new AnalyEventMap();
  private ExpandTabView expandTabView;
  /**
   * Query for the case list. "page" holds the last page requested, and each filter pick adds or
   * replaces its condition key here.
   */
  private HashMap<String, String> requestParams;
  private SubjectSPUtils spUtils;
  private GalleryBiz galleryBiz;
  /**
   * Items of the latest reply. Nulled at the start of each request and read by markTodayTimeRange.
   */
  private List<DecorationCase> subjectCases;
  /**
   * Display name of the picked option per condition key, joined by getFilterTitle.
   */
  private Map<String, String> selectedValues = new HashMap<>();
  /**
   * Filled only for style_id and house_type_id. Each entry holds a position and an
   * option-id-to-index map, which setFilterValue uses to select a tab item.
   */
  private Map<String, TypeIndex> conditionIndexes = new HashMap<>();

  @Override
  public String getPageId() {
    return "main_tab_case_list";
  }

  /**
   * On hide, the analytics page is closed and idle stays cleared until the notify-state fetch
   * completes or fails. The cast requires the host activity to be MainActivity.
   */
  @Override public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
    super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);
    if (isVisibleToUser) {
      AnalyzeAgent.getInstance().onPageStart();
    } else {
      AnalyzeAgent.getInstance().onPageEnd(getPageId(), getFilterTitle(), analyEventMap);

      // 小红点消失
      ((MainActivity) mContext).setCaseDotVisible(false);
      idle = false;
      galleryBiz.fetchNotifyState("tab_subject_up", notifyStateSubscriber);
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  private void initHeadView(View view) {
    headView = (HeadView) view.findViewById(R.id.head_view);
    headView.setBackgroundResource(R.color.color_ed5d36);
    headView.setTitle(getResources().getString(R.string.home_title_text));
    headView.setRightTwoBtnGone();
    headView.setLeftBtnGone();
    headView.setRightTextGone();
    headView.setRightOneBtn(R.drawable.search_titlebar, new HeadView.OnButtonClickListener() {
      @Override public void onClick(View button) {
        SearchSubjectBaseActivity.startActivity(getActivity());
      }
    });
  }

  /**
   * Changes the fav count of every case whose subject id equals event.message. Status 1 adds one,
   * and -1 subtracts one but stops at 0; any other status writes the count back unchanged. For
   * example, "0" with status -1 stays "0".
   */
  @Subscribe public void onAddFavEvent(AddFavNumCaseEvent event) {
    for (int i = 0; i < caseList.size(); i++) {
      if (caseList.get(i).getSubject_id().equals(event.message)) {
        int num = Integer.parseInt(caseList.get(i).getSubject_fav_nums());
        if (event.status == 1) {
          ++num;
        } else if (event.status == -1) {
          --num;
          if (num < 0) num = 0;
        }
        caseList.get(i).setSubject_fav_nums(String.valueOf(num));
      }
    }

    // Notifies even when no case matched.
    caseAdapter.notifyDataSetChanged();
  }


  @Override public void onDestroyView() {
    super.onDestroyView();
    // Pairs with the register call in onCreateView, so this fragment gets events only while it has
    // a view.
    EventBus.getDefault().unregister(this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View homePageView = inflater.inflate(R.layout.fragment_home, container, false);
    EventBus.getDefault().register(this);
    viewCreated = true;

    return homePageView;
  }

  @Override public void onViewCreated(final View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Order matters. initData creates requestParams and the biz objects, and initListView finds
    // swipeLayout and expandTabView. initFilterTabs and requestCases both depend on these.
    initData();

    initListView(view);

    initHeadView(view);

    spUtils = new SubjectSPUtils(getContext());

    // With cached types the tabs are built at once; otherwise they appear only after
    // loadSubjectTypes gets code "1000" with data.
    if (spUtils.isHaveData()) {
      initFilterTabs();
    } else {
      loadSubjectTypes();
    }

    requestCases(17);
  }

  private void initListView(View view) {
    caseRecyclerView = (RecyclerView) view.findViewById(R.id.listview_cases);
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    caseRecyclerView.setLayoutManager(linearLayoutManager);
    caseAdapter = new MyRecyclerAdapter(getContext(), caseList);
    caseRecyclerView.setAdapter(caseAdapter);

    swipeLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
    swipeLayout.setOnRefreshListener(this);
    swipeLayout.setOnLoadMoreListener(this);

    caseAdapter.setOnItemClickListener(new MyRecyclerAdapter.OnItemClickListener() {
      @Override public void onClick(int position, View v) {
        // The position indexes caseList directly, so adapter positions must match caseList order.
        DecorationDetailActivity.startActivity(getContext(), caseList.get(position).getSubject_id(), "case_list",
                caseList.get(position).getIs_recommended(), caseList.get(position).getRecommend_algorithm());
      }

      @Override public void onLongClick(int position, View v) {

      }

    });
    // A non-empty native page is opened through ModularJumpUtil; otherwise the H5 URL opens in
    // InsertAdWebViewActivity with the ad title. Either way the click is recorded with event "2"
    // and logged with the URL that was used.
    caseAdapter.setAdListener(new MyRecyclerAdapter.OnADListener() {
      @Override public void onAdClick(DecorationCase adItem) {
        String url;
        if (!TextUtils.isEmpty(adItem.getContent().getNative_page())) {
          url = adItem.getContent().getNative_page();
          ModularJumpUtil.modularJump(mContext, url);
        } else {
          url = adItem.getContent().getH5_url();
          Intent intent = new Intent(mContext, InsertAdWebViewActivity.class);
          intent.putExtra("url", url);
          intent.putExtra("title", adItem.getContent().getTitle());
          mContext.startActivity(intent);
        }
        recordFlowAd(adItem.getContent().getAd_id(), "2");
        AnalyEventMap eventMap = new AnalyEventMap();
        eventMap.put("id", adItem.getContent().getAd_id());
        eventMap.put("title", adItem.getContent().getTitle());
        eventMap.put("type", adItem.getAd_type());
        eventMap.put("url", url);
        AnalyzeAgent.getInstance().onCustomEvent("__sys_ui_click_advertisement", getPageId(), eventMap);
      }
    });

    expandTabView = (ExpandTabView) view.findViewById(R.id.expand_tab);

    // 设置无数据的tips
    initErrorPage(view);

  }


  /**
   * The first query asks for page 1 with 24 items.
   */
  private void initData() {
    caseBiz = new DecorationCaseBiz(JApplication.appContext);
    galleryBiz = new GalleryBiz(JApplication.appContext);
    requestParams = new HashMap<String, String>();
    requestParams.put("action", "get_subject_list");
    requestParams.put("page", "1");
    requestParams.put("page_size", "24");
    analyEventMap.put("page_index", "1");
  }


  @Override public void onStop() {
    super.onStop();
  }

  /**
   * Flags the first case whose modification timestamp is today as the start, and the first
   * non-today case after index 0 as the end. It stops at the first non-today case. For example,
   * today, today, older flags index 0 as start and index 2 as end. If index 0 is older, nothing is
   * flagged.
   */
  private void markTodayTimeRange() {
    boolean showTodayTipCanView = false;
    if (subjectCases == null) {
      return;
    }
    for (int i = 0; i < subjectCases.size(); i++) {
      Long timestamp = Long.parseLong(subjectCases.get(i).getSubject_modi_date());
      if (DateHelper.getInstance().isToday(timestamp)) {
        if (!showTodayTipCanView) {
          subjectCases.get(i).setShowTodayTimeStart(true);
          showTodayTipCanView = true;
        }
      } else {
        if (i != 0) {
          subjectCases.get(i).setShowTodayTimeEnd(true);
        }
        return;
      }
    }
  }

  // loadDirection: 17 reloads the first page, 34 loads the next page
  private void requestCases(final int loadDirection) {
    // Nulling this first means markTodayTimeRange can never act on a previous reply.
    subjectCases = null;
    if (!swipeLayout.isRefreshing()) {
      swipeLayout.setRefreshing(true);
    }
    // The page shown last, which a failed load-more puts back.
    final String shownPage = requestParams.get("page");
    if (loadDirection == 17) {
      requestParams.put("page", "1");
      analyEventMap.put("page_index", requestParams.get("page"));
    } else {
      // If "page" does not parse, the next page falls back to 1. Otherwise "2" becomes "3".
      int currentPage = 1;
      try {
        currentPage = Integer.parseInt(requestParams.get("page")) + 1;
      } catch (Exception e) {
        JLog.e(TAG, e.toString());
      }
      // Closes the analytics page under the old page_index before it advances.
      AnalyzeAgent.getInstance().onPageEnd(getPageId(), getFilterTitle(), analyEventMap);

      requestParams.put("page", Integer.toString(currentPage));
      analyEventMap.put("page_index", requestParams.get("page"));
    }

    caseBiz.getSubjectList(requestParams, new Observer<BaseResponse>() {
      @Override public void onCompleted() {
        swipeLayout.setRefreshing(false);
        swipeLayout.setLoadingMore(false);
      }

      @Override public void onError(Throwable e) {
        swipeLayout.setRefreshing(false);
        swipeLayout.setLoadingMore(false);
        ToastView.showNetWorkExceptionAutoDissmiss(JApplication.getInstance(), e);
        // Restores the page that was shown, so the next load-more asks for the same page again.
        if (loadDirection == 34) {
          requestParams.put("page", shownPage);
        }

        // The error page shows only when nothing is listed; otherwise the toast alone reports the
        // failure.
        if (caseList.size() == 0) {
          showErrorPage(0);
        }
      }

      @Override public void onNext(BaseResponse baseResponse) {
        if ("1000".equals(baseResponse.getCode())) {
          subjectCases = ((BaseListResponseData<DecorationCase>) baseResponse.getData()).getList();
          // Iterates an empty list when the reply has no items.
          for (DecorationCase dc : subjectCases != null ? subjectCases : new ArrayList<DecorationCase>()) {
            // Each item with ad_type "1" is recorded as shown (event "1") and logged. The logged
            // URL prefers the native page over the H5 URL.
            if ("1".equals(dc.getAd_type())) {
              recordFlowAd(dc.getContent().getAd_id(), "1");

              AnalyEventMap eventMap = new AnalyEventMap();
              eventMap.put("id", dc.getContent().getAd_id());
              eventMap.put("title", dc.getContent().getTitle());
              eventMap.put("type", dc.getAd_type());
              if (!TextUtils.isEmpty(dc.getContent().getNative_page())) {
                eventMap.put("url", dc.getContent().getNative_page());
              } else {
                eventMap.put("url", dc.getContent().getH5_url());
              }
              AnalyzeAgent.getInstance().onCustomEvent("__sys_ui_show_advertisement", getPageId(), eventMap);
            }
          }
          // Compares the server count with the number of items listed before this page is
          // appended. For example, a count of 48 with 48 cases listed gives the no-more toast.
          if (loadDirection == 34
                  && ((BaseListResponseData<DecorationCase>) baseResponse.getData()).getCount() == caseList.size()) {
            ToastView.showAutoDismiss(getContext(), getString(R.string.no_more_data));
          }

          // A null or empty page empties caseList on a first-page reload and leaves it unchanged
          // on load-more.
          if (subjectCases == null || subjectCases.size() <= 0) {
            if (loadDirection == 17) {
              caseList.clear();
              caseAdapter.notifyDataSetChanged();
            }
          } else {
            if (loadDirection == 17) {
              // On a reload, today markers are set on the new items before they are appended.
              caseList.clear();
              markTodayTimeRange();
            }
            caseList.addAll(subjectCases);

            caseAdapter.notifyDataSetChanged();

            if (loadDirection == 17 && caseList.size() > 0) {
              caseRecyclerView.scrollToPosition(0);
            }

            // The recommend algorithm is taken from the first item of this reply only.
            analyEventMap.put("algorithmic", subjectCases.get(0).getRecommend_algorithm());
          }
          if (caseList.size() == 0) {
            showErrorPage(1);
          } else {
            hideErrorPage();
          }
        } else {// 错误处理
          // When the code is not "1000", a load-more also restores the page. The server
          // description goes on the error page when the list is empty, and into a toast otherwise.
          if (loadDirection == 34) {
            requestParams.put("page", shownPage);
          }
          if (caseList.size() == 0) {
            tv_network_connect_failed.setText(baseResponse.getDescription());
            tv_net_failed_tips.setVisibility(View.GONE);
            if (errorPage != null) {
              errorPage.setVisibility(View.VISIBLE);
            }
          } else {
            ToastView.showAutoDismiss(getContext(), baseResponse.getDescription());
          }
        }
      }
    });
  }

  /**
   * Reports an ad show ("1") or click ("2") without waiting on the result; the response and any
   * error are ignored.
   */
  private void recordFlowAd(String ad_id, String event) {
    HashMap<String, String> params = new HashMap<>();
    params.put("action", "record_flow_ad");
    params.put("ad_id", ad_id);
    params.put("event", event);//1-展示,2-点击
    caseBiz.sendRecordFlowAd(params, new Observer<BaseResponse>() {
      @Override public void onCompleted() {
      }

      @Override public void onError(Throwable e) {
      }

      @Override public void onNext(BaseResponse baseResponse) {
        if ("1000".equals(baseResponse.getCode())) {
        }
      }
    });
  }

  /**
   * Read through isIdle. It turns false when the tab is hidden and true again only from
   * notifyStateSubscriber.
   */
  private boolean idle = true;

  /**
   * Logs the filter event with the current title and page_index set to null, then turns the swipe
   * refresh indicator on. The null check covers calls made before the view exists. Analytics
   * exceptions are caught and printed so the indicator still turns on.
   */
  public void onFilterChanged() {
    try {
      analyEventMap.put("title", getFilterTitle());
      analyEventMap.put("page_index", null);
      AnalyzeAgent.getInstance().onCustomEvent("filter_case_list", getPageId(), analyEventMap);
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (swipeLayout != null) {
      swipeLayout.setRefreshing(true);
    }
  }

  /**
   * Joins the picked names with "_" in HashMap iteration order, so the order of parts is not
   * fixed.
   */
  public String getFilterTitle() {
    List<String> values = new ArrayList<>();
    for (String value : selectedValues.values()) {
      values.add(value);
    }
    return TextUtils.join("_", values);
  }

  /**
   * The tab-count check keeps a second call, such as one from loadSubjectTypes after a cached
   * build, from adding the tabs twice.
   */
  private void initFilterTabs() {
    if (expandTabView.getTabCount() <= 0) {
      final List<TypeBean> typeList = spUtils.getValueByKey();
      for (int i = 0; i < typeList.size(); i++) {
        analyEventMap.put(typeList.get(i).getCondition_key(), "0");
        final int layoutId = expandTabView.getLayoutId(typeList.get(i).getCondition_key());
        TypeList typeAll = new TypeList();
        typeAll.setName("全部");
        typeAll.setId("");
        typeAll.setIcon("assets://bg_all_type.png");
        // An option with an empty id is inserted at index 0 of each condition list before
        // indexing, so every real option's index is shifted by one.
        if (typeList.get(i).condition_list == null) {
          typeList.get(i).condition_list = new ArrayList<>();
        }
        typeList.get(i).condition_list.add(0, typeAll);
        if (typeList.get(i).getCondition_key().equals("style_id") || typeList.get(i).getCondition_key().equals("house_type_id")) {
          indexConditionList(typeList.get(i));
        }
        // Copied into a final local so the listener can reach this tab's type.
        final int index = i;
        expandTabView.addItemToExpandTab(typeList.get(i).getGroup_name(), typeList.get(i).getCondition_list(), layoutId, new PopOneGridView.OnSelectListener() {
          @Override public void getValue(TypeList typeModel) {
            // An empty id is logged as "0" but is still written into requestParams as the empty
            // id.
            if (TextUtils.isEmpty(typeModel.getId())) {
              analyEventMap.put(typeList.get(index).getCondition_key(), "0");
            } else {
              analyEventMap.put(typeList.get(index).getCondition_key(), typeModel.getId());
            }
            requestParams.put(typeList.get(index).getCondition_key(), typeModel.getId());
            selectedValues.put(typeList.get(index).getCondition_key(), typeModel.getName());
            onFilterChanged();
          }

          @Override public void onPopShow() {
            UmengEventUtil.onEvent(getContext(), "CG_SET_STYLE_01");
          }
        });
      }
      // A style id or house type id saved through AppGuiSPUtil is applied once and then cleared by
      // saving null. This must run after indexConditionList has filled conditionIndexes.
      if (!TextUtils.isEmpty(AppGuiSPUtil.getStyleID(mContext))) {
        setFilterValue("style_id", AppGuiSPUtil.getStyleID(mContext));
        AppGuiSPUtil.saveStyleID(mContext, null);
      }

      if (!TextUtils.isEmpty(AppGuiSPUtil.getHouseTypeID(mContext))) {
        setFilterValue("house_type_id", AppGuiSPUtil.getHouseTypeID(mContext));
        AppGuiSPUtil.saveHouseTypeID(mContext, null);
      }
    }
  }

  /**
   * pos is the number of keys already indexed, so the first of style_id or house_type_id that is
   * met gets 0. The sub-index maps each option id to its list index, which includes the prepended
   * empty option.
   */
  private void indexConditionList(TypeBean typeBean) {
    TypeIndex typeIndex = new TypeIndex();
    typeIndex.setPos(conditionIndexes.size());
    for (int i = 0; i < typeBean.getCondition_list().size(); i++) {
      typeIndex.setSub_index(typeBean.getCondition_list().get(i).getId(), i);
    }
    conditionIndexes.put(typeBean.getCondition_key(), typeIndex);
  }

  /**
   * On code "1000" with non-null data, caches the types and builds the tabs. Errors and other
   * codes leave the tabs unbuilt until a later refresh retries.
   */
  private void loadSubjectTypes() {
    galleryBiz.getSubjectTypeListForHome(new Observer<BaseResponse>() {
      @Override public void onCompleted() {

      }

      @Override public void onError(Throwable e) {

      }

      @Override public void onNext(BaseResponse baseResponse) {
        if ("1000".equals(baseResponse.getCode())) {
          if (baseResponse.getData() != null) {
            SubjectSPUtils spUtils = new SubjectSPUtils(getContext());
            spUtils.putData((List<TypeBean>) baseResponse.getData());

            initFilterTabs();
          }
        }
      }
    });
  }

  public boolean collapseFilterPopup() {
    // Returns false when the tab view has not been created.
    return expandTabView != null ? expandTabView.onCollapsePopView() : false;
  }

  @Override
  public void onLoadMore() {
    requestCases(34);
  }

  @Override
  public void onRefresh() {
    // Closes the analytics page, reloads page 1, and retries fetching the filter types while none
    // are cached.
    AnalyzeAgent.getInstance().onPageEnd(getPageId(), getFilterTitle(), analyEventMap);
    requestCases(17);

    if (!spUtils.isHaveData()) {
      loadSubjectTypes();
    }
  }

  @Override protected void reloadErrorPage() {
    super.reloadErrorPage();
    AnalyzeAgent.getInstance().onPageEnd(getPageId(), getFilterTitle(), analyEventMap);
    requestCases(17);
  }

  public void setFilterValue(String key, String value) {
    if (conditionIndexes.containsKey(key) && expandTabView != null) {
      // Keys that were never indexed are ignored. The value is looked up in that key's option-id
      // map.
      expandTabView.setCurrentItem(conditionIndexes.get(key).pos, conditionIndexes.get(key).getSub_map(value));
    }
  }

  public boolean isIdle() {
    return idle;
  }

  /**
   * Sets idle again on completion or error. The response itself is ignored.
   */
  Observer<BaseResponse> notifyStateSubscriber = new Observer<BaseResponse>() {

    @Override public void onCompleted() {
      idle = true;
    }

    @Override public void onError(Throwable e) {
      idle = true;
    }

    @Override public void onNext(BaseResponse baseResponse) {
      onResponse(baseResponse);
    }

    private void onResponse(BaseResponse baseResponse) {

    }
  };
}
