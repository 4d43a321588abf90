package com.android.jiajuol.commonlib.callbacks;

/**
 * Clicks on a photo in the viewer: a tap on the photo, and the exit from full screen.
 */
public interface ImageViewClickInterface {
    void onGestureImageViewClick();

    void onClickExitFullScreen();
}
