package com.android.jiajuol.commonlib.pages.views.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.jiajuol.commonlib.R;

/**
 * Holds one child from the layout (the list, or the error views) and draws its own header and
 * footer: pulling down at the top refreshes, pulling up at the end loads more. setRefreshing(true)
 * starts a refresh just as a pull does, so it calls onRefresh too; nothing starts while a refresh
 * or load-more is running, and setRefreshing(false) / setLoadingMore(false) end them.
 */
public class SwipeToLoadLayout extends FrameLayout {
    private static final int IDLE = 0;
    private static final int REFRESHING = 1;
    private static final int LOADING_MORE = 2;

    private final int indicatorHeight;
    private final int touchSlop;
    private final String[] headerTexts;
    private final String[] footerTexts;
    private final TextView header;
    private final TextView footer;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean loadMoreEnabled = true;
    private int status = IDLE;
    /**
     * How far the content is moved: positive while the header shows, negative for the footer.
     */
    private int offset;
    private float downY;
    /**
     * 1 while the user pulls down, -1 while pulling up, 0 otherwise.
     */
    private int dragDirection;

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        indicatorHeight = getResources().getDimensionPixelSize(R.dimen.views_refresh_indicator_height);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerTexts = getResources().getStringArray(R.array.views_refresh_header);
        footerTexts = getResources().getStringArray(R.array.views_refresh_footer);
        header = addIndicator(context);
        footer = addIndicator(context);
        moveTo(0);
    }

    private TextView addIndicator(Context context) {
        TextView indicator = new TextView(context);
        indicator.setGravity(Gravity.CENTER);
        indicator.setTextColor(getResources().getColor(R.color.views_refresh_text));
        addView(indicator, new LayoutParams(LayoutParams.MATCH_PARENT, indicatorHeight));
        return indicator;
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

    private void moveTo(int newOffset) {
        int delta = newOffset - offset;
        offset = newOffset;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).offsetTopAndBottom(delta);
        }
        int state = status != IDLE ? 2 : Math.abs(offset) >= indicatorHeight ? 1 : 0;
        header.setText(headerTexts[state]);
        footer.setText(footerTexts[state]);
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        header.layout(0, offset - indicatorHeight, width, offset);
        footer.layout(0, height + offset, width, height + offset + indicatorHeight);
        View content = getChildAt(2);
        if (content != null) {
            content.layout(0, offset, content.getMeasuredWidth(), offset + content.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        return true;
    }

    /**
     * Follows a vertical drag; a pull belongs to this layout once it passes the touch slop where
     * the content cannot scroll further that way. Released past the indicator's height it starts
     * the load, otherwise the content goes back.
     */
    private boolean track(MotionEvent ev) {
        boolean dragging = dragDirection != 0;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragDirection = 0;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                View content = getChildAt(2);
                if (!dragging && status == IDLE && content != null) {
                    if (dy > touchSlop && !content.canScrollVertically(-1)) {
                        dragDirection = 1;
                    } else if (dy < -touchSlop && loadMoreEnabled && loadMoreListener != null
                            && !content.canScrollVertically(1)) {
                        dragDirection = -1;
                    }
                }
                if (dragDirection != 0) {
                    moveTo(dragDirection * Math.max(0, (int) (dragDirection * dy / 2)));
                }
                return dragDirection != 0;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragDirection = 0;
                if (dragging) {
                    if (offset >= indicatorHeight) {
                        setRefreshing(true);
                    } else if (-offset >= indicatorHeight) {
                        setLoadingMore(true);
                    } else {
                        moveTo(0);
                    }
                }
                return dragging;
        }
        return dragging;
    }
}
