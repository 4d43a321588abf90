/*
 * Shows a centred vertical column of two texts: the title starts as the no-data string and the
 * subtitle starts hidden. setEmptyViewSubTitle sets and shows the subtitle in one call.
 * setEmptyViewSubTitleGone hides it again but keeps its text.
 */
package com.android.jiajuol.commonlib.pages.views;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.jiajuol.commonlib.R;

/**
 * What a list shows while it has no rows: a title and, below it, a subtitle that can be hidden.
 */
public class EmptyView extends LinearLayout {
    private final TextView title;
    private final TextView subTitle;

    public EmptyView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        title = new TextView(context);
        title.setTextColor(getResources().getColor(R.color.views_empty_title));
        title.setText(R.string.filter_no_data);
        addView(title);
        subTitle = new TextView(context);
        subTitle.setTextColor(getResources().getColor(R.color.views_empty_subtitle));
        subTitle.setVisibility(View.GONE);
        addView(subTitle);
    }

    /**
     * Replaces the default text and leaves the subtitle as it is.
     */
    public void setEmptyViewTitle(String text) {
        title.setText(text);
    }

    public void setEmptyViewSubTitle(String text) {
        subTitle.setText(text);
        subTitle.setVisibility(View.VISIBLE);
    }

    public void setEmptyViewSubTitleGone() {
        subTitle.setVisibility(View.GONE);
    }
}
