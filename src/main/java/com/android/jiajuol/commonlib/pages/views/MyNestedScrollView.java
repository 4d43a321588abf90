/*
 * Extends NestedScrollView with two hooks. Every scroll-position change is passed on to an
 * optional listener, and a stop flag lets a caller make touch input inert.
 */
package com.android.jiajuol.commonlib.pages.views;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyNestedScrollView extends NestedScrollView {
    private OnScrollChanged mOnScrollChanged;
    private boolean isStopMove = false;

    public MyNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyNestedScrollView(Context context) {
        this(context, null);
    }

    public MyNestedScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChanged != null) {
            mOnScrollChanged.onScroll(l, t, oldl, oldt);
        }
    }

    public void setOnScrollChanged(OnScrollChanged listener) {
        this.mOnScrollChanged = listener;
    }

    public boolean isStopMove() {
        return isStopMove;
    }

    public void setStopMove(boolean stopMove) {
        isStopMove = stopMove;
    }

    public interface OnScrollChanged {
        void onScroll(int l, int t, int oldl, int oldt);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While the flag is set, touches are reported as consumed without reaching
        // NestedScrollView, so finger drags do not scroll. The flag starts false and stays as set
        // until setStopMove changes it.
        if(isStopMove){
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
