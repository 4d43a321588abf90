package com.android.jiajuol.commonlib.pages.views.pull2refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.jiajuol.commonlib.R;

/**
 * A list that the user pulls down to refresh or up to load more, as the mode allows: 1 pull down
 * only, 2 pull up only, 3 both. It creates its own list (getRefreshableView) and draws the
 * indicators outside it, so list positions stay those of the adapter. setRefreshing(true) only
 * shows the indicator (the header where pulling down is allowed, else the footer) and calls no
 * listener; onRefreshComplete hides it.
 */
public abstract class PullToRefreshBase<T extends AbsListView> extends FrameLayout {

    public interface OnRefreshListener {
        void onPullDownRefresh();

        void onPullUpRefresh();
    }

    private final T refreshableView;
    private final int indicatorHeight;
    private final int touchSlop;
    private final String[] headerTexts;
    private final String[] footerTexts;
    private final TextView header;
    private final TextView footer;
    private OnRefreshListener listener;
    private int mode = 1;
    private boolean refreshing;
    /**
     * How far the list is moved: positive while the header shows, negative for the footer.
     */
    private int offset;
    private float downY;
    /**
     * 1 while the user pulls down, -1 while pulling up, 0 otherwise.
     */
    private int dragDirection;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        indicatorHeight = getResources().getDimensionPixelSize(R.dimen.views_refresh_indicator_height);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerTexts = getResources().getStringArray(R.array.views_refresh_header);
        footerTexts = getResources().getStringArray(R.array.views_refresh_footer);
        header = addIndicator(context);
        footer = addIndicator(context);
        refreshableView = createRefreshableView(context);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        moveTo(0);
    }

    protected abstract T createRefreshableView(Context context);

    private TextView addIndicator(Context context) {
        TextView indicator = new TextView(context);
        indicator.setGravity(Gravity.CENTER);
        indicator.setTextColor(getResources().getColor(R.color.views_refresh_text));
        addView(indicator, new LayoutParams(LayoutParams.MATCH_PARENT, indicatorHeight));
        return indicator;
    }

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

    private void moveTo(int newOffset) {
        int delta = newOffset - offset;
        offset = newOffset;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).offsetTopAndBottom(delta);
        }
        int state = refreshing ? 2 : Math.abs(offset) >= indicatorHeight ? 1 : 0;
        header.setText(headerTexts[state]);
        footer.setText(footerTexts[state]);
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == header) {
                child.layout(0, offset - indicatorHeight, width, offset);
            } else if (child == footer) {
                child.layout(0, height + offset, width, height + offset + indicatorHeight);
            } else {
                child.layout(0, offset, width, height + offset);
            }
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
     * Follows a vertical drag the mode allows, once it passes the touch slop where the list cannot
     * scroll further that way. Released past the indicator's height it shows the indicator and
     * tells the listener, otherwise the list goes back.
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
                if (!dragging && !refreshing) {
                    if (dy > touchSlop && (mode & 1) != 0 && !refreshableView.canScrollVertically(-1)) {
                        dragDirection = 1;
                    } else if (dy < -touchSlop && (mode & 2) != 0 && !refreshableView.canScrollVertically(1)) {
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
                    if (Math.abs(offset) < indicatorHeight) {
                        moveTo(0);
                    } else {
                        refreshing = true;
                        moveTo(offset > 0 ? indicatorHeight : -indicatorHeight);
                        if (listener != null) {
                            if (offset > 0) {
                                listener.onPullDownRefresh();
                            } else {
                                listener.onPullUpRefresh();
                            }
                        }
                    }
                }
                return dragging;
        }
        return dragging;
    }
}
