/*
 * A ViewPager that leaves touch streams to its children until the finger moves sideways more than
 * a third of the screen width from where it went down.
 */
package com.android.jiajuol.commonlib.pages.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.android.jiajuol.commonlib.util.ActivityUtil;
import com.android.jiajuol.commonlib.util.JLog;

public class WebviewViewPager extends ViewPager {
    private static final String TAG = WebviewViewPager.class.getSimpleName();

    public WebviewViewPager(Context context) {
        super(context);
    }

    public WebviewViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int mLastXIntercept;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = false;
        final int x = (int) ev.getX();
        // super.onInterceptTouchEvent is never called, so ViewPager's own drag detection plays no
        // part in deciding interception, and vertical movement is ignored.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastXIntercept = x;
                break;
            case MotionEvent.ACTION_MOVE:
                int diffX = x - mLastXIntercept;
                // On a 1080-pixel-wide screen the limit is 360. A down at x=100 followed by a move
                // to x=470 (diffX 370) is intercepted, while a move to x=400 is not.
                if (Math.abs(diffX) > ActivityUtil.getScreenWidth(getContext()) / 3) {
                    intercepted = true;
                }
                break;
        }
        JLog.e(TAG, "intercepted:" + intercepted + ", action:" + ev.getAction());
        return intercepted;
    }

}
