package com.android.jiajuol.commonlib.pages.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class PopGridView extends GridView {
    private OnTouchInvalidPositionListener mTouchInvalidPosListener;

    public PopGridView(Context context) {
        super(context);
    }

    public PopGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PopGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PopGridView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public interface OnTouchInvalidPositionListener {
        boolean onTouchInvalidPosition(int position);
    }

    public void setOnTouchInvalidPositionListener(OnTouchInvalidPositionListener listener) {
        mTouchInvalidPosListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a listener, the stock GridView handling applies unchanged.
        if (mTouchInvalidPosListener == null) {
            return super.onTouchEvent(event);
        }
        if (!isEnabled()) {
            // A disabled view that is clickable still consumes the touch
            // events, it just doesn't respond to them.
            return isClickable() || isLongClickable();
        }
        // Coordinates are truncated to whole pixels before hit-testing.
        int motionPosition = pointToPosition((int) event.getX(), (int) event.getY());
        // A touch on empty grid area is still fed to GridView to keep its gesture state. The
        // listener's answer says whether it is consumed; false lets it fall through to the parent.
        if (motionPosition == GridView.INVALID_POSITION) {
            super.onTouchEvent(event);
            return mTouchInvalidPosListener.onTouchInvalidPosition(motionPosition);
        }
        return super.onTouchEvent(event);
    }

}
