/*
 * Supplies a plain GridView as the list that PullToRefreshBase creates in its constructor; all the
 * pull and refresh behaviour comes from the base class.
 */
package com.android.jiajuol.commonlib.pages.views.pull2refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Pull-to-refresh around a GridView it creates.
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context) {
        return new GridView(context);
    }
}
