package com.android.jiajuol.commonlib.pages.views.swipe;

/**
 * Told by SwipeToLoadLayout when the user pulls up at the end of the list.
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
