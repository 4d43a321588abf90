package com.android.jiajuol.commonlib.pages.views.swipe;

import android.content.Context;
import android.util.AttributeSet;

import com.android.jiajuol.commonlib.pages.views.PullLayout;

/**
 * Holds one child from the layout (the list, or the error views): pulling down at the top refreshes, pulling up
 * at the end loads more. setRefreshing(true) starts a refresh just as a pull does, so it calls onRefresh too;
 * nothing starts while a refresh or load-more is running, and setRefreshing(false) / setLoadingMore(false) end
 * them.
 */
public class SwipeToLoadLayout extends PullLayout {
    private static final int IDLE = 0;
    private static final int REFRESHING = 1;
    private static final int LOADING_MORE = 2;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean loadMoreEnabled = true;
    private int status = IDLE;

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public boolean isRefreshing() {
        return status == REFRESHING;
    }

    public void setRefreshing(boolean refreshing) {
        setStatus(REFRESHING, refreshing);
    }

    public void setLoadingMore(boolean loadingMore) {
        setStatus(LOADING_MORE, loadingMore);
    }

    /**
     * Starts a load only from idle, and ends it only if that load is the one running.
     */
    private void setStatus(int load, boolean start) {
        if (start && status == IDLE) {
            status = load;
            if (load == REFRESHING) {
                moveTo(indicatorHeight);
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }
            } else {
                moveTo(-indicatorHeight);
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
            }
        } else if (!start && status == load) {
            status = IDLE;
            moveTo(0);
        }
    }

    @Override
    protected boolean isLoading() {
        return status != IDLE;
    }

    @Override
    protected boolean canPull(int direction) {
        return direction > 0 || loadMoreEnabled && loadMoreListener != null;
    }

    @Override
    protected void onPulled(int direction) {
        setStatus(direction > 0 ? REFRESHING : LOADING_MORE, true);
    }
}
