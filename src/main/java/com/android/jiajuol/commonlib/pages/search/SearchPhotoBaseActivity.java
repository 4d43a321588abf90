/*
 * Base screen for searching photos. Until a search runs, it shows a keyword panel with hot
 * keywords (cached ones first, otherwise fetched and cached) and locally stored search history;
 * after a search it shows results in a two-column pull-to-refresh grid. Every search path (search
 * button, hot keyword, history entry, pull down, pull up) ends in searchPhotosbyKeyWord. That
 * method writes q and page into the shared params map, records the request kind in globalAction
 * and calls the gallery service. The observer's onNext stores the page in pagingGalleryPhotos, and
 * fetchPhotoFinished merges it, re-enables both pull directions and releases the isRefreshing
 * guard. Subclasses supply the layout and must assign searchGalleryAdapter in
 * initGalleryLibraryAdapter.
 */
package com.android.jiajuol.commonlib.pages.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.jiajuol.commonlib.BaseActivity;
import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.biz.dtos.BaseListResponseData;
import com.android.jiajuol.commonlib.biz.dtos.BaseResponse;
import com.android.jiajuol.commonlib.biz.dtos.Photo;
import com.android.jiajuol.commonlib.biz.newBiz.GalleryBiz;
import com.android.jiajuol.commonlib.callbacks.AddFavNumGalleryEvent;
import com.android.jiajuol.commonlib.pages.ImageViewActivity;
import com.android.jiajuol.commonlib.pages.adapter.GalleryLibraryPhotoBaseAdapter;
import com.android.jiajuol.commonlib.pages.views.ToastView;
import com.android.jiajuol.commonlib.pages.views.pull2refresh.PullToRefreshBase;
import com.android.jiajuol.commonlib.pages.views.pull2refresh.PullToRefreshGridView;
import com.android.jiajuol.commonlib.util.ActivityUtil;
import com.android.jiajuol.commonlib.util.JLog;
import com.android.jiajuol.commonlib.util.PhotoKeyWordHistorySPUtil;
import com.android.jiajuol.commonlib.util.PhotoKeyWordSPUtil;
import com.android.jiajuol.commonlib.util.RunTimeConstant;
import com.android.jiajuol.commonlib.util.UmengEventUtil;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.jiajuol.analyticslib.bean.AnalyEventMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

/**
 * Implements the pull listener so the grid's pull-down and pull-up gestures call back into
 * searchPhotosbyKeyWord.
 */
public abstract class SearchPhotoBaseActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener {

    private static final int FETCH_KEYWORDS = 17;
    /**
     * Values stored in globalAction that tell the response handlers whether a request restarts at
     * page one or appends the next page.
     */
    private static final int PULL_UP_LOAD_MORE = 18;
    private static final int PULL_DOWN_REFRESH = 19;

    private PullToRefreshGridView pullToRefreshGridView;
    private GridView gridView;

    /**
     * Accumulated results of the current search. A pull-down result and fetchSearchKeywords clear
     * it, load-more appends to it, and it is handed whole to the detail screen.
     */
    protected List<Photo> searchGalleryPhotos = new ArrayList<>();
    protected GalleryLibraryPhotoBaseAdapter searchGalleryAdapter;

    // gridview的搜索关键字部分
    private GridView gridview_keyword;
    private KeyWordAdapter keyWordadapter;
    /**
     * KeyWordAdapter receives this same list, so it is only ever refilled in place with clear and
     * addAll, never replaced.
     */
    private List<String> onlineKeywords = new ArrayList<>();

    /**
     * Shared with SearchHistoryAdapter and refilled in place from stored history by
     * fetchSearchKeywords.
     */
    private List<String> historyKeyWords = new ArrayList<>();
    private ListView listview_search_history;
    private SearchHistoryAdapter historyKeywordAdapter;

    private TextView start_search;
    private View search_input_view;
    private ImageView search_back;
    private EditText search_edit;
    private ImageButton search_delete;
    private View rl_searchkey;

    // 搜索的创建信息
    private Map<String, String> params;
    /**
     * Kind of the latest request, read later by onNext and fetchPhotoFinished. Because
     * isRefreshing blocks overlapping searches, it still matches the request whose response
     * arrives.
     */
    private int globalAction;
    /**
     * Page list from the latest response. It stays null unless a response with code "1000"
     * arrived, and fetchPhotoFinished relies on that to undo a load-more page step.
     */
    private List<Photo> pagingGalleryPhotos;
    /**
     * True from the start of a search until fetchPhotoFinished. While it is set, further search
     * requests are dropped, not queued.
     */
    private boolean isRefreshing;

    /**
     * Analytics payload shared by every event of this page. keywords, title and page_index are
     * overwritten per search, so each event carries the latest values.
     */
    private AnalyEventMap eventData = new AnalyEventMap();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout comes from the subclass, so every view id looked up later must exist in it.
        setContentView(getContentViewID());
        setStatusBar(RunTimeConstant.HEADBGCOLOR);
        // params must exist before any search can start from the views set up next.
        initParams();
        initViews();
        // Paired with EventBus.getDefault().unregister(this) in onDestroy.
        EventBus.getDefault().register(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyzeAgent.getInstance().onPageStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the page timing begun in onResume with the current eventData; the same call is
        // also made before each new search.
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
    }

    @Override
    protected String getPageId() {
        // The same id is used for every page start, page end and custom event sent from this
        // screen.
        return "search_photo";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 获取主的activity的布局，由子Activity自己去填充
     *
     * @return The Layout of subActivity
     */
    protected abstract int getContentViewID();


    /**
     * 提供子Activity实现的用来初始化gallery的Adapter
     */
    protected abstract void initGalleryLibraryAdapter();

    /**
     * Order matters here. initKeywordViews only posts the first keyword fetch, which needs
     * pullToRefreshGridView and searchGalleryAdapter, and both are assigned later in this method.
     */
    private void initViews() {

        // 照片热词key
        initKeywordViews();

        // 初始化搜索相应的view
        initSearchViews();

        // 照片的view
        pullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.gridview_search_result);
        // 下拉刷新模式
        pullToRefreshGridView.setMode(1);
        pullToRefreshGridView.setOnRefreshListener(this);
        gridView = pullToRefreshGridView.getRefreshableView();

        // 双列显示
        gridView.setNumColumns(2);
        // Each column is half the screen width; for example, a 1080 px wide screen gives 540 px
        // columns.
        gridView.setColumnWidth(ActivityUtil.getScreenWidth(this) / 2);
        gridView.setVerticalSpacing(getResources().getDimensionPixelSize(com.android.jiajuol.commonlib.R.dimen.dimen_3));
        gridView.setHorizontalSpacing(getResources().getDimensionPixelSize(com.android.jiajuol.commonlib.R.dimen.dimen_3));
        // The subclass must assign searchGalleryAdapter here, because the next line sets it on the
        // grid and later calls notify it.
        initGalleryLibraryAdapter();
        gridView.setAdapter(searchGalleryAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                    long id) {
                // 跳转到图片详情
                toImageViewDetail(position, params);
            }
        });
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only the start of a finger drag is reported, so each drag sends one event and
                // flings or idle states send none.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    // 搜索界面——单图拖动
                    UmengEventUtil.onEvent(getApplicationContext(),
                            "PHOTO_SEARCH_RESULT_DRAGGING");
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        });

    }


    /**
     * Protected so subclasses can change the detail navigation. It passes the whole accumulated
     * list plus the shared params map, which by then holds action, page_size and the current q and
     * page.
     */
    protected void toImageViewDetail(int position, Map<String, String> params) {
        // 搜索界面——单图点击
        UmengEventUtil.onEvent(getApplicationContext(),
                "PHOTO_SEARCH_RESULT_CLICKED");
        ImageViewActivity.startActivity(getApplicationContext(), searchGalleryPhotos, position, "picture", params);
    }


    /**
     * 启动别的Activity
     *
     * @param context
     * @param cls
     */
    public static void startActivity(Context context,
                                     Class<?> cls) {
        // Plain helper that launches the given activity class from any context with no extras.
        Intent intent = new Intent(context, cls);
        context.startActivity(intent);
    }

    private void initParams() {
        // page_size is fixed at 24 per request; q and page are added later by
        // searchPhotosbyKeyWord.
        params = new HashMap<>();
        params.put("action", "search_photo");
        params.put("page_size", "24");
    }

    private void initKeywordViews() {
        // 最上面关键词部分的父布局
        rl_searchkey = findViewById(R.id.rl_searchkey);
        // 初始化gridview搜索热词的一部分
        gridview_keyword = (GridView) findViewById(R.id.gridview_keyword);
        // 需要设置一个adapter
        keyWordadapter = new KeyWordAdapter(this, onlineKeywords);
        gridview_keyword.setAdapter(keyWordadapter);
        gridview_keyword.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 关键词点击，发送新策略
                AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
                UmengEventUtil.onEvent(getApplicationContext(),
                        "PHOTO_SEARCH_HOTKEY_CLICK");
                // 添加当前选择的关键字到本地，供下次使用
                PhotoKeyWordHistorySPUtil.putOneWordtoHistory(getApplicationContext(), onlineKeywords.get(position));
                // The field must be set before searching, because a pull-down search reads q from
                // the edit field. The non-empty text also makes the watcher show the delete
                // button.
                search_edit.setText(onlineKeywords.get(position));
                searchPhotosbyKeyWord(PULL_DOWN_REFRESH);
                sendCustomSearch();
            }
        });
        // 初始化以前搜索的关键字
        listview_search_history = (ListView) findViewById(R.id.listview_search_history);
        // Base padding unit: the header gets a triple left inset and the footer even padding.
        int padding = getResources().getDimensionPixelSize(R.dimen.dimen_5);


        // These count checks keep a second header or footer from being added if this setup runs
        // again on the same list.
        if (listview_search_history.getHeaderViewsCount() == 0) {
            // 加个头部
            TextView view = new TextView(SearchPhotoBaseActivity.this);
            view.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            view.setPadding(padding * 3, padding, padding, padding);
            view.setText("搜索历史");
            view.setTextColor(getResources().getColor(R.color.color_9f9f9f));
            view.setBackgroundColor(getResources().getColor(R.color.color_EBEBEB));
            listview_search_history.addHeaderView(view);
        }
        if (listview_search_history.getFooterViewsCount() == 0) {
            // 加个尾部
            TextView moreView = new TextView(this);
            moreView.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            moreView.setPadding(padding, padding, padding, padding);
            moreView.setGravity(Gravity.CENTER);
            moreView.setText("清除历史记录");
            moreView.setTextColor(getResources().getColor(R.color.color_d6d6d6));
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UmengEventUtil
                            .onEvent(getApplicationContext(),
                                    "PHOTO_SEARCH_CLEAR_KEY");
                    // After the stored history is cleared, fetchSearchKeywords reloads the now
                    // empty history list, so fetchKeywordsFinished hides the history list along
                    // with this footer.
                    PhotoKeyWordHistorySPUtil.deleteAll(getApplicationContext());
                    fetchSearchKeywords();
                }
            });
            listview_search_history.addFooterView(moreView);
        }

        listview_search_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 关键词点击，发送新策略
                // 点了第0个时直接return
                if (position == 0)
                    return;
                AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
                UmengEventUtil.onEvent(getApplicationContext(),
                        "PHOTO_SEARCH_HISTORY_CLICK");
                // The header is position 0, so the history index is position minus 1; tapping the
                // third row (position 2) searches historyKeyWords.get(1). Unlike the other search
                // paths, a history tap does not store the word again.
                search_edit.setText(historyKeyWords.get(position - 1));
                searchPhotosbyKeyWord(PULL_DOWN_REFRESH);
                sendCustomSearch();
            }
        });

        // The adapter shares historyKeyWords, so refilling that list in place and calling
        // notifyDataSetChanged updates the rows.
        historyKeywordAdapter = new SearchHistoryAdapter(this, historyKeyWords);
        listview_search_history.setAdapter(historyKeywordAdapter);
        // 在view绘制完后再加载搜索关键词
        if (rl_searchkey != null) {
            // Posting defers the first fetch until after onCreate returns, when the results grid
            // and gallery adapter used by fetchSearchKeywords have been assigned.
            rl_searchkey.post(new Runnable() {
                @Override
                public void run() {
                    fetchSearchKeywords();
                }
            });
        }
    }

    /**
     * 自定义event到服务器端
     */
    private void sendCustomSearch() {
        // This runs right after searchPhotosbyKeyWord set page_index, so the custom search event
        // carries keywords and title but no page index. If that search was dropped because one was
        // already running, keywords still hold the previous query.
        eventData.put("page_index", null);
        AnalyzeAgent.getInstance().onCustomEvent("search_photo", getPageId(), eventData);
    }

    private void initSearchViews() {
        // 搜索view
        search_input_view = findViewById(R.id.search_input_view);
        search_input_view.setBackgroundResource(RunTimeConstant.HEADBGCOLOR);
        search_back = (ImageView) search_input_view.findViewById(R.id.search_back);

        search_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 直接Finish该Activity
                finish();
            }
        });

        search_edit = (EditText) search_input_view.findViewById(R.id.search_edit);

        search_edit.addTextChangedListener(mTextWatcher);

        search_delete = (ImageButton) search_input_view.findViewById(R.id.search_delete);
        search_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the field also fires the text watcher, which hides this button and
                // reloads the keywords as well.
                search_edit.setText("");
                // 清空以后重新加载一次搜索关键字
                fetchSearchKeywords();
            }
        });

        start_search = (TextView) findViewById(R.id.start_search);
        start_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击开始搜索以后，认为搜索完毕
                if (StringUtils.isNotBlank(search_edit.getText())) {
                    // Reached only for non-blank input, which is stored in history before
                    // searching.
                    AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
                    // 搜索界面——搜索
                    UmengEventUtil.onEvent(getApplicationContext(),
                            "PHOTO_SEARCH");
                    PhotoKeyWordHistorySPUtil.putOneWordtoHistory(getApplicationContext(),
                            search_edit.getText().toString());
                    searchPhotosbyKeyWord(PULL_DOWN_REFRESH);
                    sendCustomSearch();
                }
            }
        });
    }

    /**
     * 拉取完关键词后为了更新UI
     */
    private void fetchKeywordsFinished() {
        // 当前的搜索结果不为空则直接切到搜索显示位置
        if (searchGalleryPhotos.size() > 0) {
            // Results can be non-empty here when a search finished while the hot keyword request
            // was still in flight; the results then stay visible instead of the keyword panel.
            pullToRefreshGridView.setVisibility(View.VISIBLE);
            rl_searchkey.setVisibility(View.GONE);
        } else {
            pullToRefreshGridView.setVisibility(View.GONE);
            rl_searchkey.setVisibility(View.VISIBLE);
            // 如果搜索结果为空说明当前在搜索关键字,显示关键词
            if (onlineKeywords.size() > 0) {
                gridview_keyword.setVisibility(View.VISIBLE);
                keyWordadapter.notifyDataSetChanged();
            } else {
                gridview_keyword.setVisibility(View.GONE);
            }
            // 显示本地关键词
            if (historyKeyWords.size() > 0) {
                listview_search_history.setVisibility(View.VISIBLE);
                historyKeywordAdapter.notifyDataSetChanged();
            } else {
                listview_search_history.setVisibility(View.GONE);
            }
        }
    }

    private void fetchPhotoFinished() {
        // The grid is shown even for an empty result; the empty check below switches back to the
        // keyword panel.
        pullToRefreshGridView.setVisibility(View.VISIBLE);
        // Only a pull-down result replaces the list, while a load-more result appends. The clear
        // runs even when the request failed, so a failed new search empties the grid.
        if (globalAction == PULL_DOWN_REFRESH) {
            searchGalleryPhotos.clear();
        }
        // 有更多数据
        if (pagingGalleryPhotos != null && pagingGalleryPhotos.size() > 0) {
            searchGalleryPhotos.addAll(pagingGalleryPhotos);
            searchGalleryAdapter.notifyDataSetChanged();
        }
        // A failed load-more steps the page back, so the next pull asks for the same page again.
        if (globalAction == PULL_UP_LOAD_MORE && pagingGalleryPhotos == null) {
            // For example, page was 3 and the request asked for 4; if it fails, or the code is not
            // "1000", page returns to 3. A "1000" response with an empty list does not step back.
            params.put("page", Integer.toString(Integer.parseInt(params.get("page")) - 1));
        }
        // 如果都获取不到，说明都没有数据，不显示搜索paging
        if (searchGalleryPhotos.size() <= 0) {
            // fetchSearchKeywords clears the results again and restores the keyword panel, so an
            // empty search returns the user to suggestions.
            fetchSearchKeywords();
            ToastView
                    .showAutoDismiss(getApplicationContext(),
                            getString(R.string.searchNoneResult));
        }
        // Ends the indicator started by setRefreshing in searchPhotosbyKeyWord.
        pullToRefreshGridView.onRefreshComplete();
        // 允许下拉刷新和上拉加载
        pullToRefreshGridView.setMode(3);
        // Releases the guard so the next search can start.
        isRefreshing = false;
    }

    /*
    下拉刷新表示搜索回到第一页
     */
    @Override
    public void onPullDownRefresh() {
        // Closes the page record before restarting at page one; pull-up does this later, inside
        // searchPhotosbyKeyWord.
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
        searchPhotosbyKeyWord(PULL_DOWN_REFRESH);
    }

    /*
    上拉加载表示分页
     */
    @Override
    public void onPullUpRefresh() {
        searchPhotosbyKeyWord(PULL_UP_LOAD_MORE);
    }

    /**
     * 获取热门关键字
     */
    private void fetchSearchKeywords() {
        // Clearing results first makes fetchKeywordsFinished choose the keyword panel, unless a
        // search refills them before an asynchronous keyword response completes.
        searchGalleryPhotos.clear();
        searchGalleryAdapter.notifyDataSetChanged();

        // 获取本地的搜索关键字
        historyKeyWords.clear();
        historyKeyWords.addAll(PhotoKeyWordHistorySPUtil.getAllWords(getApplicationContext()));
        // 首先使用本地的热词，如果没有则放开线上数据
        List<String> hotKeywords = PhotoKeyWordSPUtil
                .getAllWords(getApplicationContext());
        // Cached hot words win, so later calls skip the network as long as the cache returns any
        // words.
        if (hotKeywords.size() > 0) {
            onlineKeywords.clear();
            onlineKeywords.addAll(hotKeywords);
            fetchKeywordsFinished();
        } else {
            // 获取搜索热词显示搜索关键字显示界面
            new GalleryBiz(getApplicationContext())
                    .getSearchPhotoHotKeyWords(new Observer<BaseResponse<List<String>>>() {

                        @Override
                        public void onCompleted() {
                            // Both terminal callbacks refresh the panel, so a failed fetch still
                            // shows history and hides an empty hot word grid.
                            fetchKeywordsFinished();
                        }

                        @Override
                        public void onError(Throwable e) {
                            fetchKeywordsFinished();
                        }

                        @Override
                        public void onNext(BaseResponse<List<String>> response) {
                            // Only code "1000" replaces the list; any other code keeps the
                            // previous words and skips caching. A null data field clears the list
                            // and caches the empty list.
                            if ("1000".equals(response.getCode())) {
                                onlineKeywords.clear();
                                if (response.getData() != null) {
                                    onlineKeywords.addAll(response.getData());
                                }
                                // 添加完热门词之后本地做缓存
                                PhotoKeyWordSPUtil.putAllHotWord(getApplicationContext(),
                                        onlineKeywords);
                            }
                        }
                    });
        }
    }

    // 搜索所有的类型的相册，传入ACTION和关键字
    private void searchPhotosbyKeyWord(int globalAction) {
        // 当前正在刷新，直接return
        if (isRefreshing) {
            // The flag is cleared only in fetchPhotoFinished, which runs on both completion and
            // error.
            return;
        } else {
            isRefreshing = true;
        }
        // 1: 下拉刷新，2: 上拉加载
        if (PULL_DOWN_REFRESH == globalAction) {
            pullToRefreshGridView.setMode(1);
        } else {
            pullToRefreshGridView.setMode(2);
        }
        // Shows the pull indicator from code, so button and keyword searches look the same as a
        // pull-down.
        pullToRefreshGridView.setRefreshing(true);

        // Hides the keyword panel as soon as a search starts, before any response arrives.
        rl_searchkey.setVisibility(View.GONE);
        pullToRefreshGridView.setVisibility(View.VISIBLE);

        // 该次请求的action，根据action处理不同情况
        this.globalAction = globalAction;

        // Reset so that a failed or non-"1000" response leaves it null, which fetchPhotoFinished
        // treats as no data and, for load-more, as a failure.
        pagingGalleryPhotos = null;
        // q is read from the field for a new search; load-more keeps the q of the search it
        // continues, even if the field was edited since.
        String keyword = PULL_DOWN_REFRESH == globalAction ? search_edit.getText().toString() : params.get("q");
        params.put("q", keyword);

        // keywords and title both hold the query sent to analytics.
        eventData.put("keywords", keyword);
        eventData.put("title", keyword);

        if (globalAction == PULL_DOWN_REFRESH) {
            //下拉刷新表示搜索第一页
            params.put("page", "1");
            eventData.put("page_index", params.get("page"));
        } else {
            //上拉加载表示分页
            int page = 1;
            try {
                page = Integer.parseInt(params.get("page")) + 1;
            } catch (Exception e) {
                JLog.e(TAG, e.toString());
            }

            // Load-more also closes the current page record, before page_index changes to the new
            // page.
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);

            // The page is advanced before the response; fetchPhotoFinished steps it back if the
            // request fails.
            params.put("page", Integer.toString(page));
            eventData.put("page_index", params.get("page"));
        }
        new GalleryBiz(getApplicationContext()).getSearchPhotoResults(
                params, new Observer<BaseResponse<BaseListResponseData<Photo>>>() {
                    @Override
                    public void onCompleted() {
                        fetchPhotoFinished();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                        fetchPhotoFinished();
                    }

                    @Override
                    public void onNext(BaseResponse<BaseListResponseData<Photo>> response) {
                        // Only code "1000" is read as a page of results.
                        if ("1000".equals(response.getCode())) {
                            // 1.获取分页数据
                            pagingGalleryPhotos = response.getData().getList();
                            // 2.处理到底的情况，显示'搜索到底提示'
                            if (SearchPhotoBaseActivity.this.globalAction == PULL_UP_LOAD_MORE &&
                                    searchGalleryPhotos.size() == response.getData().getCount()) {
                                ToastView.showAutoDismiss(getApplicationContext(),
                                        SearchPhotoBaseActivity.this.getString(R.string.search_result_end));
                            }
                        } else {
                            // Any other code shows the server's description, and
                            // pagingGalleryPhotos stays null.
                            ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                        }
                    }
                });
    }

    // search text input change listener
    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any non-empty change shows the delete button. Becoming empty hides it and reloads
            // keywords, which also clears the current results.
            if (s.toString().length() != 0) {
                // when user poss something, delete button show.
                JLog.v(TAG, "onTextChanged, textLength != 0");
                search_delete.setVisibility(View.VISIBLE);
            } else {
                search_delete.setVisibility(View.GONE);
                fetchSearchKeywords();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    };


    /**
     * Delivered through the EventBus registration made in onCreate.
     */
    @Subscribe
    public void onAddFavEvent(AddFavNumGalleryEvent event) {
        // Walks every loaded photo, so duplicates of the same id are all updated.
        for (int i = 0; i < searchGalleryPhotos.size(); i++) {
            Photo photo = searchGalleryPhotos.get(i);
            if (photo.getPhoto_id().equals(event.photoId)) {
                // The count is stored as a string and parsed here. Status 1 adds one, -1 subtracts
                // one with a floor of 0 ("0" stays "0"), and any other status writes the count
                // back unchanged.
                int favNums = Integer.parseInt(searchGalleryPhotos.get(i).getPhoto_fav_nums());
                if (event.status == 1) {
                    favNums += 1;
                } else if (event.status == -1) {
                    favNums -= 1;
                    favNums = Math.max(0, favNums);
                }
                searchGalleryPhotos.get(i).setPhoto_fav_nums(String.valueOf(favNums));
            }
        }
        // Notifies even when no photo matched.
        searchGalleryAdapter.notifyDataSetChanged();
    }
}
