package com.android.jiajuol.commonlib.pages.views.pull2refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.android.jiajuol.commonlib.pages.views.PullLayout;

/**
 * A list that the user pulls down to refresh or up to load more, as the mode allows: 1 pull down
 * only, 2 pull up only, 3 both. It creates its own list (getRefreshableView) and draws the
 * indicators outside it, so list positions stay those of the adapter. setRefreshing(true) only
 * shows the indicator (the header where pulling down is allowed, else the footer) and calls no
 * listener; onRefreshComplete hides it.
 */
public abstract class PullToRefreshBase<T extends AbsListView> extends PullLayout {

    public interface OnRefreshListener {
        void onPullDownRefresh();

        void onPullUpRefresh();
    }

    private final T refreshableView;
    private OnRefreshListener listener;
    private int mode = 1;
    private boolean refreshing;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshableView = createRefreshableView(context);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context);

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        if (!refreshing) {
            moveTo(0);
        } else if (offset == 0) {
            moveTo((mode & 1) != 0 ? indicatorHeight : -indicatorHeight);
        }
    }

    public void onRefreshComplete() {
        setRefreshing(false);
    }

    /**
     * Shows the view in place of the list while the list's adapter is empty.
     */
    public void setEmptyView(View emptyView) {
        if (emptyView.getParent() != this) {
            if (emptyView.getParent() != null) {
                ((ViewGroup) emptyView.getParent()).removeView(emptyView);
            }
            addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        refreshableView.setEmptyView(emptyView);
    }

    @Override
    protected boolean isLoading() {
        return refreshing;
    }

    @Override
    protected boolean canPull(int direction) {
        return (mode & (direction > 0 ? 1 : 2)) != 0;
    }

    /**
     * Shows the indicator and tells the listener.
     */
    @Override
    protected void onPulled(int direction) {
        refreshing = true;
        moveTo(direction * indicatorHeight);
        if (listener != null) {
            if (direction > 0) {
                listener.onPullDownRefresh();
            } else {
                listener.onPullUpRefresh();
            }
        }
    }
}
