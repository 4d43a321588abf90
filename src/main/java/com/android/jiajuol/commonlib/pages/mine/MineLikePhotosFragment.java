/*
 * Shows the signed-in user's liked photos in a two-column staggered grid. It reloads them from
 * MineBiz when the view is created, when the fragment becomes visible, on pull-to-refresh, on
 * error-page reload and on each RefreshEvent. Every load goes through fetchFavouritePhotos, which
 * either shows the sign-in error page or requests the list and refills currentPhotoList in place
 * before notifying the adapter. EventBus registration runs from onCreateView to onDestroyView, and
 * AddFavNumGalleryEvent changes like counts locally without a reload.
 */
package com.android.jiajuol.commonlib.pages.mine;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.jiajuol.commonlib.BaseFragment;
import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.biz.dtos.BaseResponse;
import com.android.jiajuol.commonlib.biz.dtos.Photo;
import com.android.jiajuol.commonlib.biz.newBiz.MineBiz;
import com.android.jiajuol.commonlib.callbacks.AddFavNumGalleryEvent;
import com.android.jiajuol.commonlib.callbacks.RefreshEvent;
import com.android.jiajuol.commonlib.pages.ImageLikeHelp;
import com.android.jiajuol.commonlib.pages.ImageViewActivity;
import com.android.jiajuol.commonlib.pages.adapter.GalleryLibraryRecyclerAdpter;
import com.android.jiajuol.commonlib.pages.views.ToastView;
import com.android.jiajuol.commonlib.pages.views.swipe.OnLoadMoreListener;
import com.android.jiajuol.commonlib.pages.views.swipe.OnRefreshListener;
import com.android.jiajuol.commonlib.pages.views.swipe.SwipeToLoadLayout;
import com.android.jiajuol.commonlib.util.JLog;
import com.android.jiajuol.commonlib.util.LoginUtil;
import com.android.jiajuol.commonlib.util.UmengEventUtil;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.jiajuol.analyticslib.bean.AnalyEventMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Subscriber;

public class MineLikePhotosFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener {
    private final static String TAG = MineLikePhotosFragment.class.getSimpleName();
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView gridview;
    private GalleryLibraryRecyclerAdpter adapter;
    /**
     * Holds the last response body: set to null before each request and replaced in onNext, while
     * the grid itself reads only currentPhotoList.
     */
    private List<Photo> pagingPhotoList = new ArrayList<>();
    /**
     * The list handed to the adapter; every update clears and refills it rather than reassigning
     * it, so the adapter and click handlers keep seeing the same object.
     */
    private List<Photo> currentPhotoList = new ArrayList<>();
    private float mCurrentY;
    private float mFirstY;
    private int mTouchSlop;
    private int direction;
    private boolean isStartPos = true;
    private static final int PULL_DOWN_REFRESH = 0x11;
    private static final int PULL_UP_LOAD_MORE = 0x22;

    @Override
    public String getPageId() {
        return "mine_photo_list";
    }

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);
        // Reloads only once initViews has set the views; before that both fields are null, and
        // initViews starts its own first load.
        if (isVisibleToUser) {
            AnalyzeAgent.getInstance().onPageStart();

            if (swipeToLoadLayout != null && gridview != null) {
                fetchFavouritePhotos();
            }
        } else {
            // Logged-out users report an empty user_id and page_index, while logged-in users
            // report only their id.
            AnalyEventMap analyEventMap = new AnalyEventMap();
            if (LoginUtil.isUserLogin(mContext)) {
                analyEventMap.put("user_id", LoginUtil.getUserId(mContext));
            } else {
                analyEventMap.put("user_id", "");
                analyEventMap.put("page_index", "");
            }
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), analyEventMap);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_love_photo, container, false);
        // Matched by the unregister in onDestroyView, so subscriptions follow the view's lifetime
        // rather than the fragment's.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);

    }

    private void initViews(View view) {
        initErrorPage(view);

        gridview = (RecyclerView) view.findViewById(R.id.gridview_library_photo);
        swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);

        adapter = new GalleryLibraryRecyclerAdpter(getActivity(), currentPhotoList);
        gridview.setHasFixedSize(true);

        // Two vertical columns, so a photo's position in the list maps to the grid order chosen by
        // the staggered layout.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        gridview.setLayoutManager(layoutManager);

        gridview.setAdapter(adapter);

        adapter.setOnItemClickListener(new GalleryLibraryRecyclerAdpter.OnItemClickListener() {
            @Override
            public void onClick(int position, View view) {
                // A tap on the ll_container view likes the photo; any other tap opens the
                // full-screen viewer with the whole list, starting at the tapped position.
                if (view.getId() == R.id.ll_container) {
                    //gallery case like.
                    ImageLikeHelp imageLikeHelp = new ImageLikeHelp(mContext, view);
                    // The position indexes currentPhotoList, the same list the adapter draws from.
                    imageLikeHelp.likePhoto(currentPhotoList.get(position).getPhoto_id(),
                            currentPhotoList.get(position).getLabel());
                } else {
                    UmengEventUtil.onEvent(getContext(), "clickInspirationList");
                    ImageViewActivity.startActivity(getActivity(), currentPhotoList, position, "picture", new HashMap());
                }

            }

            @Override
            public void onLongClick(int position, View view) {

            }
        });

        // First load for a freshly created view; later loads come from visibility, refresh or
        // events.
        fetchFavouritePhotos();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onMessageEvent(RefreshEvent refreshEvent) {
        fetchFavouritePhotos();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Replaces the grid contents with a fresh copy of the liked list, because onLoadMore is empty
     * and the whole list comes from one request.
     */
    private void fetchFavouritePhotos() {
        hideErrorPage();
        // Logged out: the grid is emptied and error page 2 is shown, and both indicators are
        // stopped here because no request callback will run to stop them.
        if (!LoginUtil.isUserLogin(getContext())) {
            currentPhotoList.clear();
            adapter.notifyDataSetChanged();
            showErrorPage(2);
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
            return;
        }

        pagingPhotoList = null;
        MineBiz mineBiz = new MineBiz(getActivity());
        mineBiz.getMineLikePhotos(new Subscriber<BaseResponse<List<Photo>>>() {
            @Override
            public void onCompleted() {
                // Stops the refresh and load-more indicators once the request finishes without
                // error.
                swipeToLoadLayout.setRefreshing(false);
                swipeToLoadLayout.setLoadingMore(false);
            }

            @Override
            public void onError(Throwable e) {
                // Wrapped because getContext() returns null once the fragment is detached, so a
                // late failure is logged instead of crashing.
                try {
                    swipeToLoadLayout.setRefreshing(false);
                    swipeToLoadLayout.setLoadingMore(false);
                    // The error page replaces only an empty grid; if photos are already shown they
                    // stay, and only the toast reports the failure.
                    if (currentPhotoList.size() == 0) {
                        if (LoginUtil.isUserLogin(getContext())) {
                            showErrorPage(0);
                        } else {
                            showErrorPage(2);
                        }
                    }
                    ToastView.showNetWorkExceptionAutoDissmiss(getContext().getApplicationContext(), e);
                } catch (Exception ex) {
                    JLog.e("onError", ex.toString());
                }
            }

            @Override
            public void onNext(BaseResponse<List<Photo>> response) {
                // Code "1000" counts as success. A null data list leaves the old photos in place,
                // while an empty list clears the grid and then sets the no-liked-photos title and
                // subtitle.
                if ("1000".equals(response.getCode())) {
                    pagingPhotoList = response.getData();
                    if (pagingPhotoList != null) {
                        currentPhotoList.clear();
                        currentPhotoList.addAll(pagingPhotoList);
                        adapter.notifyDataSetChanged();
                    }
                    if (currentPhotoList.size() == 0) {
                        setErrorText(getString(R.string.no_like_photo_title), getString(R.string.no_like_photo_subtitle));
                    }
                } else {
                    // On any other code an empty grid shows the server description, or page 2 if
                    // the user has signed out meanwhile; a filled grid keeps its photos and shows
                    // the description as a toast.
                    if (currentPhotoList.size() == 0) {
                        if (LoginUtil.isUserLogin(getContext())) {
                            setErrorText(response.getDescription(), "");
                        } else {
                            showErrorPage(2);
                        }
                    } else {
                        ToastView.showAutoDismiss(getContext(), response.getDescription());
                    }
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        fetchFavouritePhotos();
    }

    @Override
    protected void reloadErrorPage() {
        super.reloadErrorPage();
        onRefresh();
    }

    @Override
    public void onLoadMore() {

    }


    @Subscribe
    public void onAddFavEvent(AddFavNumGalleryEvent addFavNumEvent) {
        // Updates every entry whose id matches, not just the first. The count is stored as a
        // string, so it is parsed, changed and written back: "5" with status 1 becomes "6"; "0"
        // with status -1 gives -1, which is raised to 0 and stored as "0". Any other status writes
        // the same value back.
        for (int i = 0; i < currentPhotoList.size(); i++) {
            if (currentPhotoList.get(i).getPhoto_id().equals(addFavNumEvent.photoId)) {
                int favNums = Integer.parseInt(currentPhotoList.get(i).getPhoto_fav_nums());

                if (addFavNumEvent.status == 1) {
                    favNums = favNums + 1;
                } else if (addFavNumEvent.status == -1) {
                    favNums = favNums - 1;
                    favNums = Math.max(0, favNums);
                }
                currentPhotoList.get(i).setPhoto_fav_nums(String.valueOf(favNums));
            }
        }
        // Called even when no photo matched, so the whole grid redraws after every event.
        adapter.notifyDataSetChanged();
    }

}
