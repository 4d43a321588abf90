package com.android.jiajuol.commonlib.pages.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * A WebView that, with horizontal scroll on, keeps horizontal drags from the pager around it until
 * the page can scroll no further that way.
 */
public class MyWebView extends WebView {
    private boolean horizontalScroll;

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHorizontalScroll(boolean horizontalScroll) {
        this.horizontalScroll = horizontalScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (horizontalScroll && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if (horizontalScroll && clampedX) {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
    }
}
