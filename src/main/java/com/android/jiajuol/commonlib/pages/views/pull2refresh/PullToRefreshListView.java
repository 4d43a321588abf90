/*
 * Supplies a plain ListView as the list that PullToRefreshBase creates in its constructor; all the
 * pull and refresh behaviour comes from the base class.
 */
package com.android.jiajuol.commonlib.pages.views.pull2refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Pull-to-refresh around a ListView it creates.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context) {
        return new ListView(context);
    }
}
