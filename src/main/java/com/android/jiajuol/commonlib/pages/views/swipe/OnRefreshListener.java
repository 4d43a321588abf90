package com.android.jiajuol.commonlib.pages.views.swipe;

/**
 * Told by SwipeToLoadLayout when a refresh starts (pull down, or setRefreshing(true)).
 */
public interface OnRefreshListener {
    void onRefresh();
}
