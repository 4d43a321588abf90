/*
 * Provides a keyword search screen for decoration cases. While no results are held, it shows hot
 * keywords (from a local cache, or fetched through GalleryBiz when the cache is empty) and the
 * stored search history. Once a search runs, it shows paged results in a pull-to-refresh list.
 * searchSubjectsByKeyWord starts each request and fetchSubjectsFinished merges its outcome; the
 * shared fields params, globalAction, pagingGallerySubjects and isRefreshing carry state between
 * them, so only one request runs at a time. Favourite-count changes arrive over EventBus and are
 * patched into the loaded results.
 */
package com.android.jiajuol.commonlib.pages.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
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
import com.android.jiajuol.commonlib.biz.dtos.DecorationCase;
import com.android.jiajuol.commonlib.biz.newBiz.GalleryBiz;
import com.android.jiajuol.commonlib.callbacks.AddFavNumCaseEvent;
import com.android.jiajuol.commonlib.pages.adapter.DecorationCaseAdapter;
import com.android.jiajuol.commonlib.pages.decorationsubject.DecorationDetailActivity;
import com.android.jiajuol.commonlib.pages.views.ToastView;
import com.android.jiajuol.commonlib.pages.views.pull2refresh.PullToRefreshBase;
import com.android.jiajuol.commonlib.pages.views.pull2refresh.PullToRefreshListView;
import com.android.jiajuol.commonlib.util.JLog;
import com.android.jiajuol.commonlib.util.RunTimeConstant;
import com.android.jiajuol.commonlib.util.SubjectKeyWordHistorySPUtil;
import com.android.jiajuol.commonlib.util.SubjectKeyWordSPUtil;
import com.android.jiajuol.commonlib.util.UmengEventUtil;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.jiajuol.analyticslib.bean.AnalyEventMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Subscriber;

public class SearchSubjectBaseActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener {

    private static final int FETCH_KEYWORDS = 17;
    /**
     * Values for globalAction: PULL_DOWN_REFRESH asks for page 1 and replaces the results, while
     * PULL_UP_LOAD_MORE asks for the next page and appends it.
     */
    private static final int PULL_UP_LOAD_MORE = 18;
    private static final int PULL_DOWN_REFRESH = 19;

    private View rl_searchkey;

    private ListView listview_search_history;

    private SearchHistoryAdapter historyKeywordAdapter;

    private View search_input_view;
    private ListView listView;
    private ImageView search_back;

    private EditText search_edit;

    private ImageButton search_delete;

    private TextView start_search;

    private PullToRefreshListView pullToRefreshListView;

    private DecorationCaseAdapter searchGalleryAdapter;

    /**
     * Backing list handed to searchGalleryAdapter and changed in place, so the adapter sees every
     * change. Whether it is empty decides in fetchKeywordsFinished whether the keyword panel or
     * the results are shown.
     */
    private List<DecorationCase> searchGallerySubjects = new ArrayList<>();

    private GridView gridview_keyword;

    private KeyWordAdapter keyWordadapter;

    /**
     * The page delivered by the current request. It is reset to null before each request, so a
     * null in fetchSubjectsFinished means no successful page arrived.
     */
    private List<DecorationCase> pagingGallerySubjects;

    /**
     * Request parameters reused across requests; "q" and "page" persist between calls so a
     * load-more continues the previous search at the next page.
     */
    private HashMap<String, String> params;

    /**
     * Set when a search request starts and cleared only in fetchSubjectsFinished; while it is set,
     * searchSubjectsByKeyWord ignores new calls.
     */
    private boolean isRefreshing;

    /**
     * Backing lists for the hot-keyword grid and the history list, refilled in place by
     * fetchSearchKeywords.
     */
    private List<String> onlineKeywords = new ArrayList<>();
    private List<String> historyKeyWords = new ArrayList<>();

    /**
     * Action of the request in flight, read by its subscriber and by fetchSubjectsFinished.
     */
    private int globalAction;

    /**
     * Analytics payload: "title" feeds getEventTitle, and each search rewrites "keywords" and
     * "page_index".
     */
    private AnalyEventMap eventData = new AnalyEventMap();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewID());
        setStatusBar(RunTimeConstant.HEADBGCOLOR);
        initParams();
        initViews();
        // Registration comes after initViews because onAddFavEvent notifies searchGalleryAdapter;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    protected String getPageId() {
        return "search_case";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause; each new search also calls onPageEnd first, so the
        // previous keyword's page is closed with its own title.
        AnalyzeAgent.getInstance().onPageStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), getEventTitle(), eventData);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Returns the current "title" entry as text, e.g. "sofa" after searching for sofa, and an
     * empty string before any search has been made.
     */
    public String getEventTitle() {
        if (eventData.getMap().containsKey("title")){
            return  "" + eventData.getMap().get("title");
        }
        return "";
    }

    /**
     * Protected so a subclass can supply its own layout, which must still contain every view id
     * looked up below.
     */
    protected int getContentViewID() {
        return R.layout.activity_subject_search;
    }

    public static void startActivity(Context context) {
        // Always launches this class itself, whatever the caller's subclass.
        Intent intent = new Intent(context, SearchSubjectBaseActivity.class);
        context.startActivity(intent);
    }

    private void initParams() {
        // Each request asks for 24 cases; "page" and "q" are added only when the first search is
        // made.
        params = new HashMap<>();
        params.put("action", "search_subject");
        params.put("page_size", "24");
    }

    private void initViews() {
        initKeywordViews();
        initSearchViews();
        // The list begins with pull-down only, so load-more is offered only after
        // fetchSubjectsFinished switches the mode to both ends.
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview_search_result);
        // 1: pull from start only
        pullToRefreshListView.setMode(1);
        pullToRefreshListView.setOnRefreshListener(this);
        listView = pullToRefreshListView.getRefreshableView();
        searchGalleryAdapter = new DecorationCaseAdapter(this, searchGallerySubjects);
        listView.setAdapter(searchGalleryAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the detail page for the tapped case, passing its subject id and
                // "search_case" as the source.
                DecorationDetailActivity.startActivity(getApplicationContext(), searchGallerySubjects.get(position).getSubject_id(), "search_case");
            }
        });
    }

    private void initKeywordViews() {
        rl_searchkey = findViewById(R.id.rl_searchkey);
        gridview_keyword = (GridView) findViewById(R.id.gridview_keyword);
        keyWordadapter = new KeyWordAdapter(this, onlineKeywords);
        gridview_keyword.setAdapter(keyWordadapter);
        gridview_keyword.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A hot-keyword tap closes the current analytics page, stores the word in history,
                // puts it in the field (which shows the delete button) and runs a fresh page-1
                // search.
                AnalyzeAgent.getInstance().onPageEnd(getPageId(), getEventTitle(), eventData);
                UmengEventUtil.onEvent(getApplicationContext(), "SET_SEARCH_KEY_01");
                SubjectKeyWordHistorySPUtil.putOneWordtoHistory(getApplicationContext(), onlineKeywords.get(position));
                search_edit.setText(onlineKeywords.get(position));
                searchSubjectsByKeyWord(PULL_DOWN_REFRESH);
                sendCustomSearch();
            }
        });

        listview_search_history = (ListView) findViewById(R.id.listview_search_history);

        int padding = getResources().getDimensionPixelSize(R.dimen.dimen_5);
        // The count checks keep the header and footer from being added twice. The header sits at
        // position 0, which shifts every history item down by one.
        if (listview_search_history.getHeaderViewsCount() == 0) {
            TextView header_textView = new TextView(this);
            header_textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            header_textView.setPadding(3 * padding, padding, padding, padding);
            header_textView.setText("搜索历史");
            header_textView.setTextColor(getResources().getColor(R.color.color_9f9f9f));
            header_textView.setBackgroundColor(getResources().getColor(R.color.color_EBEBEB));
            listview_search_history.addHeaderView(header_textView);
        }
        if (listview_search_history.getFooterViewsCount() == 0) {
            TextView footer_textView = new TextView(this);
            footer_textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            footer_textView.setPadding(padding, padding, padding, padding);
            footer_textView.setGravity(Gravity.CENTER);
            footer_textView.setText("清除历史记录");
            footer_textView.setTextColor(getResources().getColor(R.color.color_d6d6d6));
            footer_textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the stored history, then fetchSearchKeywords reloads both lists; with
                    // history now empty, the history list is hidden.
                    UmengEventUtil.onEvent(getApplicationContext(), "SET_SEARCH_KEY_03");
                    SubjectKeyWordHistorySPUtil.deleteAll(getApplicationContext());
                    fetchSearchKeywords();
                }
            });
            listview_search_history.addFooterView(footer_textView);
        }

        listview_search_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header, and position n maps to historyKeyWords[n - 1]; for
                // example, tapping position 2 searches the second stored word. Unlike the grid and
                // the search button, this does not add the word to history again.
                if (position != 0) {
                    AnalyzeAgent.getInstance().onPageEnd(getPageId(), getEventTitle(), eventData);
                    UmengEventUtil.onEvent(getApplicationContext(), "SET_SEARCH_KEY_02");
                    search_edit.setText(historyKeyWords.get(position - 1));
                    searchSubjectsByKeyWord(PULL_DOWN_REFRESH);
                    sendCustomSearch();
                }
            }
        });
        historyKeywordAdapter = new SearchHistoryAdapter(this, historyKeyWords);
        listview_search_history.setAdapter(historyKeywordAdapter);

        if (rl_searchkey != null) {
            // Posting defers the first load until onCreate has finished. By then
            // searchGalleryAdapter, which is created only after this method returns, exists for
            // fetchSearchKeywords to notify.
            rl_searchkey.post(new Runnable() {
                @Override
                public void run() {
                    fetchSearchKeywords();
                }
            });
        }
    }

    private void sendCustomSearch() {
        // Sets page_index to null, overwriting the "1" just written by searchSubjectsByKeyWord, so
        // the custom event carries the keyword and title but no page number.
        eventData.put("page_index", null);
        AnalyzeAgent.getInstance().onCustomEvent("search_case", getPageId(), eventData);
    }

    private void initSearchViews() {
        search_input_view = findViewById(R.id.search_input_view);
        search_input_view.setBackgroundResource(RunTimeConstant.HEADBGCOLOR);
        search_back = (ImageView) search_input_view.findViewById(R.id.search_back);
        search_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        search_edit = (EditText) search_input_view.findViewById(R.id.search_edit);
        search_edit.addTextChangedListener(mTextWatcher);

        search_delete = (ImageButton) search_input_view.findViewById(R.id.search_delete);
        search_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The emptied text also reaches onTextChanged, which loads the keyword panel as
                // well.
                search_edit.setText("");
                fetchSearchKeywords();
            }
        });

        start_search = (TextView) findViewById(R.id.start_search);
        start_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty or whitespace-only input is ignored; only non-blank text is stored in
                // history and searched.
                if (StringUtils.isNotBlank(search_edit.getText())) {
                    AnalyzeAgent.getInstance().onPageEnd(getPageId(), getEventTitle(), eventData);
                    UmengEventUtil.onEvent(getApplicationContext(), "SET_SEARCH_BEGIN");
                    SubjectKeyWordHistorySPUtil.putOneWordtoHistory(getApplicationContext(), search_edit.getText().toString());
                    searchSubjectsByKeyWord(PULL_DOWN_REFRESH);
                    sendCustomSearch();
                }
            }
        });
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The delete button shows only while the field holds text. Emptying the field returns
            // to the keyword panel, because fetchSearchKeywords clears the results.
            String textString = s.toString();
            int textLength = textString.length();
            if (textLength != 0) {
                JLog.v(TAG, "onTextChanged, textLength != 0");
                search_delete.setVisibility(View.VISIBLE);
            } else {
                search_delete.setVisibility(View.GONE);
                fetchSearchKeywords();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void fetchKeywordsFinished() {
        // Chooses which panel to show. With no results, the keyword panel appears, and each of its
        // lists is shown only when it holds words. If results arrived while an asynchronous
        // keyword request was pending, the results stay visible instead.
        if (searchGallerySubjects.size() <= 0) {
            pullToRefreshListView.setVisibility(View.GONE);
            rl_searchkey.setVisibility(View.VISIBLE);
            //热搜关键词
            if (onlineKeywords.size() > 0) {
                gridview_keyword.setVisibility(View.VISIBLE);
                keyWordadapter.notifyDataSetChanged();
            } else {
                gridview_keyword.setVisibility(View.GONE);
            }
            //历史搜索关键词
            if (historyKeyWords.size() > 0) {
                listview_search_history.setVisibility(View.VISIBLE);
                historyKeywordAdapter.notifyDataSetChanged();
            } else {
                listview_search_history.setVisibility(View.GONE);
            }
        } else {
            pullToRefreshListView.setVisibility(View.VISIBLE);
            rl_searchkey.setVisibility(View.GONE);
        }
    }

    private void fetchSubjectsFinished() {
        // Runs from the subscriber's onCompleted or onError, so it is reached on success and on
        // failure alike.
        pullToRefreshListView.setVisibility(View.VISIBLE);
        if (PULL_DOWN_REFRESH == globalAction) {
            // A refresh replaces the list, so a failed refresh also leaves it empty and falls back
            // to the keyword panel below.
            searchGallerySubjects.clear();
        }
        if ((null != pagingGallerySubjects) && (pagingGallerySubjects.size() > 0)) {
            searchGallerySubjects.addAll(pagingGallerySubjects);
            searchGalleryAdapter.notifyDataSetChanged();
        }
        // A failed load-more steps the page back, so the next pull asks for the same page again.
        if ((PULL_UP_LOAD_MORE == globalAction) && (null == pagingGallerySubjects)) {
            params.put("page", Integer.toString(Integer.parseInt(params.get("page")) - 1));
        }
        // When a search ends with nothing loaded, this restores the keyword panel and reports no
        // result.
        if (searchGallerySubjects.size() <= 0) {
            fetchSearchKeywords();
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.searchNoneResult));
        }
        // Switching to both ends after every finished search enables load-more. Clearing
        // isRefreshing lets the next search start.
        pullToRefreshListView.onRefreshComplete();
        // 3: pull from both ends
        pullToRefreshListView.setMode(3);
        isRefreshing = false;
    }

    @Override
    public void onPullDownRefresh() {
        // Pull-down repeats the search for the field's current text, starting from page 1.
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), getEventTitle(), eventData);
        searchSubjectsByKeyWord(PULL_DOWN_REFRESH);
    }

    @Override
    public void onPullUpRefresh() {
        // Pull-up fetches the next page of the last query in params.
        searchSubjectsByKeyWord(PULL_UP_LOAD_MORE);
    }

    private void fetchSearchKeywords() {
        // Clearing the results first makes fetchKeywordsFinished show the keyword panel. History
        // is always reread from storage.
        searchGallerySubjects.clear();
        searchGalleryAdapter.notifyDataSetChanged();
        // 历史搜索关键词
        historyKeyWords.clear();
        historyKeyWords.addAll(SubjectKeyWordHistorySPUtil.getAllWords(getApplicationContext()));

        List<String> cacheKeywords = SubjectKeyWordSPUtil.getAllWords(getApplicationContext());

        // Cached hot keywords take precedence; the network is asked only when the cache is empty,
        // and a successful answer is saved to the cache for later calls.
        if (cacheKeywords.size() > 0) {
            onlineKeywords.clear();
            onlineKeywords.addAll(cacheKeywords);
            fetchKeywordsFinished();
        } else {
            GalleryBiz galleryBiz = new GalleryBiz(getApplicationContext());
            Subscriber<BaseResponse<List<String>>> subscriber = new Subscriber<BaseResponse<List<String>>>() {

                @Override
                public void onCompleted() {
                    // Both completion and error update the panel, so a failed request still shows
                    // history and whatever hot keywords were already held.
                    fetchKeywordsFinished();
                }

                @Override
                public void onError(Throwable e) {
                    fetchKeywordsFinished();
                }

                @Override
                public void onNext(BaseResponse<List<String>> listBaseResponse) {
                    String resultCode = listBaseResponse.getCode();
                    // "1000" is treated as success here and in the search request; any other code
                    // leaves onlineKeywords unchanged.
                    if ("1000".equals(resultCode)) {
                        onlineKeywords.clear();
                        if (null != listBaseResponse.getData()) {
                            onlineKeywords.addAll(listBaseResponse.getData());
                        }
                        SubjectKeyWordSPUtil.saveAllWords(getApplicationContext(), onlineKeywords);
                    }
                }
            };
            galleryBiz.getSearchSubjectHotKeyWords(subscriber);
        }
    }

    /**
     * The analytics event fires on every call, even when a request already in flight makes the
     * call a no-op.
     */
    private void searchSubjectsByKeyWord(int action) {

        UmengEventUtil.onEvent(getApplicationContext(), "SET_SEARCH_MORE");
        if (!isRefreshing) {
            isRefreshing = true;
            if (PULL_DOWN_REFRESH == action) {
                // During the request, only the pull direction that started it stays enabled, and
                // setRefreshing shows the indicator.
                pullToRefreshListView.setMode(1);
            } else {
                // 2: pull from end only
                pullToRefreshListView.setMode(2);
            }
            pullToRefreshListView.setRefreshing(true);
            rl_searchkey.setVisibility(View.GONE);
            pullToRefreshListView.setVisibility(View.VISIBLE);
            globalAction = action;
            pagingGallerySubjects = null;
            // Load-more keeps the q of the search it continues, even if the field was edited since.
            String keyword = PULL_DOWN_REFRESH == action ? search_edit.getText().toString() : params.get("q");
            params.put("q", keyword);
            eventData.put("keywords", keyword);
            eventData.put("title", keyword);

            // A refresh always restarts at page 1 and records that page for analytics.
            if (action == PULL_DOWN_REFRESH) {
                params.put("page", "1");
                eventData.put("page_index", params.get("page"));
            } else {
                // The next page is the last loaded page plus one, e.g. "3" becomes "4". Before
                // any refresh there is no "page" entry, so parseInt fails and the request falls
                // back to page 1.
                int page = 1;
                try {
                    int pageNo = Integer.parseInt(params.get("page"));
                    page = pageNo + 1;
                } catch (Exception e) {
                    JLog.e(TAG, e.toString());
                }
                // Closes the analytics page for the previous page number before page_index
                // advances.
                AnalyzeAgent.getInstance().onPageEnd(getPageId(), getEventTitle(), eventData);
                params.put("page", Integer.toString(page));
                eventData.put("page_index", params.get("page"));
            }
            GalleryBiz searchBiz = new GalleryBiz(getApplicationContext());
            Subscriber<BaseResponse<BaseListResponseData<DecorationCase>>> subscriber = new Subscriber<BaseResponse<BaseListResponseData<DecorationCase>>>() {
                // The subscriber hands its result to fetchSubjectsFinished through
                // pagingGallerySubjects and globalAction rather than through arguments.
                @Override
                public void onCompleted() {
                    fetchSubjectsFinished();
                }

                @Override
                public void onError(Throwable e) {
                    ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                    fetchSubjectsFinished();
                }

                @Override
                public void onNext(BaseResponse<BaseListResponseData<DecorationCase>> listBaseResponse) {
                    String resultCode = listBaseResponse.getCode();
                    if ("1000".equals(resultCode)) {
                        // Only a success code sets the page. Otherwise pagingGallerySubjects stays
                        // null, which makes a load-more step its page back.
                        pagingGallerySubjects = listBaseResponse.getData().getList();
                        // The comparison is made before the new page is appended, so the end toast
                        // shows when the already-loaded count equals the server total; for
                        // example, with 48 of 48 loaded, another pull-up shows it.
                        if ((globalAction == PULL_UP_LOAD_MORE) && (searchGallerySubjects.size() == listBaseResponse.getData().getCount())) {
                            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.search_result_end));
                        }
                    } else {
                        // The server's description is shown as the error text.
                        String errorMessage = listBaseResponse.getDescription();
                        ToastView.showAutoDismiss(getApplicationContext(), errorMessage);
                    }
                }
            };
            searchBiz.getSearchSubjectResults(params, subscriber);
        }
    }

    @Subscribe
    public void onAddFavEvent(AddFavNumCaseEvent message) {
        // Every loaded case whose subject id equals message.message is updated. Status 1 adds one,
        // and status -1 subtracts one but not below zero (for example "0" stays "0"). Any other
        // status writes back the same count.
        for (int i = 0; i < this.searchGallerySubjects.size(); i++) {
            if (searchGallerySubjects.get(i).getSubject_id().equals(message.message)) {
                int fav_num_temp = Integer.parseInt(searchGallerySubjects.get(i).getSubject_fav_nums());
                if (message.status == 1) {
                    fav_num_temp += 1;
                } else if (message.status == -1) {
                    fav_num_temp -= 1;
                    fav_num_temp = Math.max(0, fav_num_temp);
                }
                searchGallerySubjects.get(i).setSubject_fav_nums(String.valueOf(fav_num_temp));
            }
        }
        // The adapter is notified even when no loaded case matched.
        searchGalleryAdapter.notifyDataSetChanged();
    }

}
