/*
 * Shows a paged two-column photo grid with filter tabs, pull-to-refresh and load-more.
 * onViewCreated builds the request parameters, the grid and the header, then builds the filter
 * tabs from stored type data (fetching it first if none is stored), and loads page 1. Refresh,
 * load-more and the error page's retry all go through loadPhotos, which changes the shared
 * requestParams page counter and merges results into photos, the list the adapter renders. Filter
 * choices write into requestParams, analyticsParams and selectedConditionNames, which later
 * requests and analytics events read. EventBus favourite events update counts in place while the
 * view exists.
 */
package android.decorate.jiajuol.com.pages.gallery;

import android.decorate.jiajuol.com.JApplication;
import android.decorate.jiajuol.com.R;
import android.decorate.jiajuol.com.pages.MainActivity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.jiajuol.commonlib.BaseFragment;
import com.android.jiajuol.commonlib.biz.dtos.BaseListResponseData;
import com.android.jiajuol.commonlib.biz.dtos.BaseResponse;
import com.android.jiajuol.commonlib.biz.dtos.Photo;
import com.android.jiajuol.commonlib.biz.dtos.TypeBean;
import com.android.jiajuol.commonlib.biz.dtos.TypeList;
import com.android.jiajuol.commonlib.biz.newBiz.GalleryBiz;
import com.android.jiajuol.commonlib.callbacks.AddFavNumGalleryEvent;
import com.android.jiajuol.commonlib.pages.ImageLikeHelp;
import com.android.jiajuol.commonlib.pages.ImageViewActivity;
import com.android.jiajuol.commonlib.pages.adapter.GalleryLibraryRecyclerAdpter;
import com.android.jiajuol.commonlib.pages.expandtab.ExpandTabView;
import com.android.jiajuol.commonlib.pages.expandtab.PopOneGridView;
import com.android.jiajuol.commonlib.pages.views.HeadView;
import com.android.jiajuol.commonlib.pages.views.ToastView;
import com.android.jiajuol.commonlib.pages.views.swipe.OnLoadMoreListener;
import com.android.jiajuol.commonlib.pages.views.swipe.OnRefreshListener;
import com.android.jiajuol.commonlib.pages.views.swipe.SwipeToLoadLayout;
import com.android.jiajuol.commonlib.util.JLog;
import com.android.jiajuol.commonlib.util.TypeSPUtil;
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

/**
 * 灵感库列表
 */
public class GalleryLibraryFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener {

    /**
     * Tag for the log line written when the stored page number cannot be parsed.
     */
    private static final String logTag = GalleryLibraryFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    /**
     * Holds only the most recent response page and is set to null at the start of each load.
     */
    private List<Photo> newPhotos = new ArrayList<>();
    /**
     * Shared with the adapter and passed to the image viewer, so it is changed in place and
     * followed by notifyDataSetChanged rather than replaced.
     */
    private List<Photo> photos = new ArrayList<>();
    private SwipeToLoadLayout swipeToLoadLayout;
    private GalleryLibraryRecyclerAdpter adapter;
    /**
     * Query sent with every photo request. "page" holds the page currently shown, and each filter
     * condition key maps to the selected id, with an empty string for the all entry.
     */
    private Map<String, String> requestParams;
    private ExpandTabView expandTabView;
    private TypeSPUtil typeSpUtil;
    private HeadView headView;
    /**
     * Analytics attributes attached to page start/end and filter events, including page_index,
     * section, each condition key and the algorithm tag of the latest page.
     */
    private AnalyEventMap analyticsParams = new AnalyEventMap();
    /**
     * Display name chosen for each condition key, joined by getSelectedNamesText for analytics
     * titles.
     */
    private Map<String, String> selectedConditionNames = new HashMap<>();
    /**
     * False from the moment the fragment is hidden until the notify-state request started then
     * completes or fails; read through isIdle.
     */
    private boolean idle = true;
    private boolean created;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        created = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!created) {
            return;
        }
    }

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResume) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResume);
        // Going invisible ends the analytics page with the current filter names, sets idle to
        // false, hides the photo dot on the host (which must be a MainActivity for this cast) and
        // asks for the tab_photo_up notify state.
        if (isVisibleToUser) {
            AnalyzeAgent.getInstance().onPageStart();
        } else {
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), getSelectedNamesText(), analyticsParams);
            idle = false;
            ((MainActivity) mContext).setPhotoDotVisible(false);
            GalleryBiz galleryBiz = new GalleryBiz(mContext);
            galleryBiz.fetchNotifyState("tab_photo_up", notifySubscriber);
        }
    }

    @Override
    public String getPageId() {
        return "main_tab_photo_list";
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register in onCreateView, so events stop reaching a fragment whose views
        // are gone.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_gallery_library, container, false);
        // Registered with the view rather than in onCreate so that it matches the unregister in
        // onDestroyView.
        EventBus.getDefault().register(this);

        return v;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: loadPhotos needs requestParams and swipeToLoadLayout, initExpandTabs
        // needs expandTabView, which initRecyclerView finds, and typeSpUtil must be set before any
        // onRefresh reads it.
        initRequestParams();
        initRecyclerView(view);
        initHeadView(view);
        typeSpUtil = new TypeSPUtil(getContext());
        // Stored type data builds the tabs at once; otherwise the tabs are built when
        // fetchPhotoTypes gets a successful reply.
        if (typeSpUtil.isHaveData()) {
            initExpandTabs();
        } else {
            fetchPhotoTypes();
        }
        loadPhotos(17);
    }

    public void initHeadView(View view) {
        headView = (HeadView) view.findViewById(R.id.head_view);
        headView.setBackgroundResource(R.color.color_ed5d36);
        headView.setTitle("灵感");
        headView.setRightTextGone();
        headView.setRightOneBtn(R.drawable.search_titlebar, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                SearchPhotoActivity.startActivity(GalleryLibraryFragment.this.getActivity(), SearchPhotoActivity.class);
            }
        });
    }

    private void initRequestParams() {
        // Page numbers are strings because the whole map is sent as the query; each request asks
        // for 24 photos per page.
        requestParams = new HashMap<>();
        requestParams.put("action", "get_photo_list");
        requestParams.put("page", "1");
        requestParams.put("page_size", "24");
        analyticsParams.put("page_index", "1");
    }

    private void initRecyclerView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.gridview_library_photo);
        swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);

        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);

        adapter = new GalleryLibraryRecyclerAdpter(getActivity(), photos);

        recyclerView.setHasFixedSize(true);
        // Two columns stacked vertically, with items allowed to differ in height.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new GalleryLibraryRecyclerAdpter.OnItemClickListener() {
            @Override
            public void onClick(int position, View view) {
                // A tap on the ll_container part of an item likes that photo. Any other tap opens
                // the full-screen viewer with the whole list, the tapped position and the current
                // request parameters.
                if (view.getId() == R.id.ll_container) {
                    ImageLikeHelp help = new ImageLikeHelp(mContext, view);
                    help.likePhoto(photos.get(position).getPhoto_id(), photos.get(position).getLabel());
                } else {
                    UmengEventUtil.onEvent(getContext(), "clickInspirationList");
                    ImageViewActivity.startActivity(getContext(), photos, position, "picture", requestParams);
                }
            }

            @Override
            public void onLongClick(int position, View view) {
            }
        });

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
                super.onScrollStateChanged(recyclerView, scrollState);

                // Logs one event each time scrolling comes to rest.
                if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    UmengEventUtil.onEvent(getActivity(), "inspirationListNum");
                }
            }
        });

        expandTabView = (ExpandTabView) view.findViewById(R.id.expand_tab);
        initErrorPage(view);
    }


    // loadType: 17 reloads the first page, 18 loads the next page
    private void loadPhotos(final int loadType) {
        // Only a successful response fills this again.
        newPhotos = null;

        // Shows the spinner for both load types, not only for pull-to-refresh.
        if (!swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(true);
        }

        // Stays 1 if the stored page cannot be parsed, so a load-more then asks for page 1.
        int requestPage = 1;
        // The page shown last, which a failed load-more puts back.
        final String shownPage = requestParams.get("page");
        // Example: with page "3" shown, a load-more computes 4, sends page=4 and records
        // page_index 4. If the load fails, shownPage puts "3" back, so the next attempt asks for 4
        // again. A refresh always sends page=1.
        if (loadType == 17) {
            requestParams.put("page", "1");
            analyticsParams.put("page_index", requestParams.get("page"));
        } else {
            try {
                requestPage = Integer.parseInt(requestParams.get("page")) + 1;
            } catch (Exception e) {
                JLog.e(logTag, e.toString());
            }

            // Each load-more closes the current analytics page and opens a new one, so every page
            // index is reported as its own segment.
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), getSelectedNamesText(), analyticsParams);
            AnalyzeAgent.getInstance().onPageStart();
            // The counter advances before the request is sent.
            requestParams.put("page", Integer.toString(requestPage));
            analyticsParams.put("page_index", requestParams.get("page"));
        }

        GalleryBiz galleryBiz = new GalleryBiz(JApplication.appContext);
        galleryBiz.getGalleryLibraryPhotos(requestParams, new Observer() {
            @Override
            public void onCompleted() {
                // Both spinners are cleared because this observer serves refreshes and load-mores
                // alike.
                swipeToLoadLayout.setRefreshing(false);
                swipeToLoadLayout.setLoadingMore(false);
            }

            @Override
            public void onError(Throwable e) {
                swipeToLoadLayout.setRefreshing(false);
                swipeToLoadLayout.setLoadingMore(false);
                ToastView.showNetWorkExceptionAutoDissmiss(JApplication.getInstance(), e);
                if (loadType == 18) {
                    requestParams.put("page", shownPage);
                }
                // The error page only replaces an empty grid; with photos already shown, the toast
                // is the only feedback. showErrorPage gets 0 here but 1 for an empty successful
                // result.
                if (photos.size() == 0) {
                    showErrorPage(0);
                }
            }

            @Override
            public void onNext(Object response) {
                handleResponse((BaseResponse<BaseListResponseData<Photo>>) response);
            }

            public void handleResponse(BaseResponse<BaseListResponseData<Photo>> baseResponse) {

                // Code "1000" marks success; any other code is handled as a failure using the
                // server's description.
                if ("1000".equals(baseResponse.getCode())) {
                    newPhotos = baseResponse.getData().getList();

                    // The total is compared with the count from before this page is appended. With
                    // count 48 and 48 photos shown, the toast appears, and any photos this page
                    // returned are still appended.
                    if (loadType == 18 && baseResponse.getData().getCount() == photos.size()) {
                        ToastView.showAutoDismiss(getContext(), getString(R.string.no_more_data));
                    }

                    // A refresh clears old photos, so an empty first page empties the list. An
                    // empty load-more page leaves the list alone.
                    if (newPhotos != null && newPhotos.size() > 0) {
                        if (loadType == 17) {
                            photos.clear();
                        }
                        photos.addAll(newPhotos);

                        adapter.notifyDataSetChanged();
                        // After a refresh the grid jumps back to the top.
                        if (loadType == 17 && photos.size() > 0) {
                            recyclerView.scrollToPosition(0);
                        }

                        // The first photo of the newest page sets the algorithm tag reported with
                        // later analytics events.
                        analyticsParams.put("algorithmic", newPhotos.get(0).getRecommend_algorithm());
                    } else if (loadType == 17) {
                        photos.clear();
                        adapter.notifyDataSetChanged();
                    }

                    // Runs for every successful response, so a later non-empty result also hides
                    // an error page left by an earlier failure.
                    if (photos.size() == 0) {
                        showErrorPage(1);
                    } else {
                        hideErrorPage();
                    }
                } else {
                    // The page counter is restored as in onError, so a refused load-more can be
                    // retried for the same page.
                    if (loadType == 18) {
                        requestParams.put("page", shownPage);
                    }
                    if (photos.size() == 0) {
                        // With nothing shown, the server description replaces the error page text
                        // and the secondary tip is hidden.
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

    public void applyFilter() {
        // Records the filter event with page_index cleared. Any exception from building or sending
        // it is printed and ignored, so the refreshing state below is still set.
        try {
            analyticsParams.put("title", getSelectedNamesText());
            analyticsParams.put("page_index", null);
            AnalyzeAgent.getInstance().onCustomEvent("filter_photo_list", getPageId(), analyticsParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only switches the layout into its refreshing state; this method sends no request itself.
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshing(true);
        }
    }

    public String getSelectedNamesText() {
        // Joins the selected names with "_" in the HashMap's unspecified iteration order. For
        // example, 现代 and 客厅 give either 现代_客厅 or 客厅_现代, and an empty map gives "".
        List<String> outputs = new ArrayList<>();
        for (String value : selectedConditionNames.values()) {
            outputs.add(value);
        }
        return TextUtils.join("_", outputs);
    }


    private void initExpandTabs() {
        // Tabs are built only once; a later call leaves existing tabs as they are.
        if (expandTabView.getTabCount() <= 0) {
            final List<TypeBean> typeBeans = typeSpUtil.getValueByKey();
            for (int i = 0; i < typeBeans.size(); i++) {
                // The section_id condition is reported to analytics under the key section, while
                // every other condition uses its own key. All of them start at 0, meaning no
                // choice.
                if ("section_id".equals(typeBeans.get(i).getCondition_key())) {
                    analyticsParams.put("section", "0");
                } else {
                    analyticsParams.put(typeBeans.get(i).getCondition_key(), "0");
                }

                int layoutId = expandTabView.getLayoutId(typeBeans.get(i).getCondition_key());
                // 添加选项 全部
                TypeList typeList = new TypeList();
                // An added first entry with an empty id stands for all values; choosing it sends
                // the key with an empty value and reports 0 to analytics.
                typeList.setName("全部");
                typeList.setId("");
                typeList.setIcon("assets://bg_all_type.png");
                // A condition that arrives without a list still gets a tab holding just the all
                // entry.
                if (typeBeans.get(i).condition_list == null) {
                    typeBeans.get(i).condition_list = new ArrayList<>();
                }
                typeBeans.get(i).condition_list.add(0, typeList);

                // Captured as final so that each listener reads its own type bean after the loop
                // moves on.
                final int currentIndex = i;
                if ("section_id".equals(typeBeans.get(i).getCondition_key())){
                    expandTabView.addSectionItemToExpandTab(typeBeans.get(i).getGroup_name(), typeBeans.get(i).getCondition_list(), R.layout.expand_tab_popview_item1_layout, new PopOneGridView.OnSelectListener() {
                        @Override
                        public void getValue(TypeList typeValue) {
                            // Picking a section resets every other condition: each is dropped from
                            // the request, reported as 0 and named 全部, so a section choice never
                            // combines with earlier picks on other tabs.
                            for (TypeBean bean : typeBeans) {
                                if (!"section_id".equals(bean.getCondition_key())) {
                                    requestParams.remove(bean.getCondition_key());
                                    analyticsParams.put(bean.getCondition_key(), "0");
                                    selectedConditionNames.put(bean.getCondition_key(), "全部");
                                }
                            }
                            if (TextUtils.isEmpty(typeValue.getId())) {
                                UmengEventUtil.onEvent(getContext(), "CATEGORY_PHOTO_PART_ALL");
                                analyticsParams.put("section", "0");
                            } else {
                                UmengEventUtil.onEvent(getContext(), "CATEGORY_PHOTO_PART_SELECT");
                                analyticsParams.put("section", typeValue.getId());
                            }
                            // An all choice stores an empty section_id value rather than removing
                            // the key.
                            requestParams.put(typeBeans.get(currentIndex).getCondition_key(), typeValue.getId());
                            selectedConditionNames.put(typeBeans.get(currentIndex).getCondition_key(), typeValue.getName());
                            applyFilter();
                        }

                        @Override
                        public void onPopShow() {
                            UmengEventUtil.onEvent(getContext(), "CATEGORY_PHOTO_PART_CLICK");
                        }
                    });
                }else {
                    expandTabView.addOtherItemToExpandTab(typeBeans.get(i).getGroup_name(), typeBeans.get(i).getCondition_list(), layoutId, new PopOneGridView.OnSelectListener() {
                        @Override
                        public void getValue(TypeList typeValue) {
                            // The event name records whether the all entry or a real value was
                            // chosen.
                            if (TextUtils.isEmpty(typeValue.getId())) {
                                UmengEventUtil.onEvent(getContext(), "CG_SET_STYLE_02");
                                analyticsParams.put(typeBeans.get(currentIndex).getCondition_key(), "0");
                            } else {
                                UmengEventUtil.onEvent(getContext(), "CG_SET_STYLE_03");
                                analyticsParams.put(typeBeans.get(currentIndex).getCondition_key(), typeValue.getId());
                            }
                            //不要全部里面的二级标签。
                            requestParams.remove("section_id");
                            // Any section filter is removed from the request and reported as 0, so
                            // a choice on another tab always runs without a section.
                            analyticsParams.put("section", "0");
                            requestParams.put(typeBeans.get(currentIndex).getCondition_key(), typeValue.getId());
                            selectedConditionNames.put(typeBeans.get(currentIndex).getCondition_key(), typeValue.getName());
                            applyFilter();
                        }

                        @Override
                        public void onPopShow() {
                            UmengEventUtil.onEvent(getContext(), "CG_SET_STYLE_01");
                        }
                    });
                }
            }
        }
    }


    private void fetchPhotoTypes(){
        GalleryBiz galleryBiz = new GalleryBiz(JApplication.appContext);
        galleryBiz.getPhotoTypeListForGallery(new Observer() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Object response) {
                handleResponse((BaseResponse<List<TypeBean>>)response);
            }

            public void handleResponse(BaseResponse<List<TypeBean>> baseResponse) {
                // Only a code-1000 reply with data is stored and turned into tabs. Errors and
                // other replies are ignored, which leaves no tabs until a later onRefresh fetches
                // again.
                if ("1000".equals(baseResponse.getCode())) {
                    if (baseResponse.getData() != null) {
                        TypeSPUtil typeSPUtil = new TypeSPUtil(getContext());
                        // Stored before the tabs are built, because initExpandTabs reads types
                        // only from storage through typeSpUtil.
                        typeSPUtil.putData(baseResponse.getData());
                        initExpandTabs();
                    }
                }
            }

        });
    }


    /**
     * Returns false when the tab view has not been found yet; otherwise returns what the tab view
     * reports for closing its open popup.
     */
    public boolean collapsePopView() {
        if (expandTabView != null) {
            return expandTabView.onCollapsePopView();
        }
        return false;
    }

    @Override
    public void onLoadMore() {
        loadPhotos(18);
    }

    @Override
    public void onRefresh() {
        // Closes the analytics segment for the current filter before page 1 is requested.
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), getSelectedNamesText(), analyticsParams);
        loadPhotos(17);
        // Retries the type fetch on each refresh until type data has been stored.
        if (!typeSpUtil.isHaveData()) {
            fetchPhotoTypes();
        }
    }

    @Override
    protected void reloadErrorPage() {
        super.reloadErrorPage();
        // A retry from the error page runs a full refresh, including the type fetch when types are
        // missing.
        onRefresh();
    }

    @Subscribe
    public void onAddFavEvent(AddFavNumGalleryEvent event) {
        // Every photo with the matching id is updated, so duplicates across pages stay in step.
        for (int i = 0; i < photos.size(); i++) {
            if (photos.get(i).getPhoto_id().equals(event.photoId)) {
                // The count is stored as a string, and a non-numeric value throws here.
                int num = Integer.parseInt(photos.get(i).getPhoto_fav_nums());
                // Status 1 adds one and -1 subtracts one, floored at 0: "0" with -1 stays "0", and
                // "5" with 1 becomes "6". Any other status leaves the count as it is.
                if (event.status == 1) {
                    num += 1;
                } else if (event.status == -1) {
                    num -= 1;
                    num = Math.max(0, num);
                }
                photos.get(i).setPhoto_fav_nums(String.valueOf(num));
            }
        }
        // The whole grid is redrawn even when no photo matched.
        adapter.notifyDataSetChanged();
    }

    /**
     * Receives the tab_photo_up notify-state reply requested when the fragment is hidden. Its only
     * effect is to reset idle when the call ends.
     */
    Observer<BaseResponse> notifySubscriber = new Observer<BaseResponse>() {

        @Override
        public void onCompleted() {
            idle = true;
        }

        @Override
        public void onError(Throwable e) {
            idle = true;
        }

        @Override
        public void onNext(BaseResponse response) {
            handleResponse(response);
        }

        public void handleResponse(BaseResponse baseResponse) {
        }
    };

    /**
     * True until the fragment is first hidden, and true again once the notify request started then
     * has finished.
     */
    public boolean isIdle() {
        return idle;
    }

}
