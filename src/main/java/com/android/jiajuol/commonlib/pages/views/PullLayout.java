package com.android.jiajuol.commonlib.pages.views;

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
 * Base of SwipeToLoadLayout and PullToRefreshBase: draws a header above and a footer below its content (the
 * children after these two) and follows vertical drags. A drag pulls the content once it passes the touch slop
 * where the content (the third child) cannot scroll further that way and canPull allows it; released past the
 * indicator's height it goes to onPulled, otherwise the content goes back.
 */
public abstract class PullLayout extends FrameLayout {
    protected final int indicatorHeight;
    private final int touchSlop;
    private final String[] headerTexts;
    private final String[] footerTexts;
    private final TextView header;
    private final TextView footer;
    /**
     * How far the content is moved: positive while the header shows, negative for the footer.
     */
    protected int offset;
    private float downY;
    /**
     * 1 while the user pulls down, -1 while pulling up, 0 otherwise.
     */
    private int dragDirection;

    public PullLayout(Context context, AttributeSet attrs) {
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

    /**
     * True while a refresh or load runs: no drag starts, and the indicators say so.
     */
    protected abstract boolean isLoading();

    /**
     * Whether a pull this way (1 down, -1 up) may start.
     */
    protected abstract boolean canPull(int direction);

    /**
     * A pull this way was released past the indicator's height.
     */
    protected abstract void onPulled(int direction);

    protected void moveTo(int newOffset) {
        int delta = newOffset - offset;
        offset = newOffset;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).offsetTopAndBottom(delta);
        }
        int state = isLoading() ? 2 : Math.abs(offset) >= indicatorHeight ? 1 : 0;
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
        for (int i = 2; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(0, offset, child.getMeasuredWidth(), offset + child.getMeasuredHeight());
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

    private boolean track(MotionEvent ev) {
        boolean dragging = dragDirection != 0;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragDirection = 0;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                int direction = dy > touchSlop ? 1 : dy < -touchSlop ? -1 : 0;
                View content = getChildAt(2);
                if (!dragging && direction != 0 && !isLoading() && content != null && canPull(direction)
                        && !content.canScrollVertically(-direction)) {
                    dragDirection = direction;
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
                        onPulled(offset > 0 ? 1 : -1);
                    }
                }
                return dragging;
        }
        return dragging;
    }
}
