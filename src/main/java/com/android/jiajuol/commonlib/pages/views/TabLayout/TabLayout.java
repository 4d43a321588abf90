/*
 * Lays out tabs in a LinearLayout strip inside a HorizontalScrollView, tracks the selected index
 * and draws the indicator bar in dispatchDraw. addTab, a tap and the pager's page listener all go
 * through selectTab, which sets the views' selected state, scrolls the tab to the middle and
 * notifies listeners. selectTab ignores a repeat of the current index, so the two nested listeners
 * can be registered together without looping. A tap turns the pager, and the pager's page callback
 * then finds that tab already selected.
 */
package com.android.jiajuol.commonlib.pages.views.TabLayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.android.jiajuol.commonlib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs sharing the width (scrolling when they do not fit), each showing its custom view,
 * with a bar under the selected one. The first tab added is selected; a tap selects a tab and tells
 * the listeners. The two nested listeners keep it and a ViewPager in step.
 */
public class TabLayout extends HorizontalScrollView {
    private final LinearLayout strip;
    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight;
    private final List<Tab> tabs = new ArrayList<>();
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    /**
     * Stays -1 until the first tab is added; dispatchDraw draws no bar while it is negative.
     */
    private int selected = -1;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        strip = new LinearLayout(context);
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorPaint.setColor(getResources().getColor(R.color.views_tab_indicator));
        indicatorHeight = getResources().getDimensionPixelSize(R.dimen.views_tab_indicator_height);
    }

    public Tab newTab() {
        return new Tab();
    }

    public void addTab(final Tab tab) {
        // A tab's position is its index when it is added. Its custom view must already be set,
        // because it receives the click listener here.
        tab.position = tabs.size();
        tabs.add(tab);
        tab.customView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(tab.position);
            }
        });
        // Width 0 with weight 1 gives each tab an equal share of the strip, which fillViewport
        // stretches to at least the scroll view's width.
        strip.addView(tab.customView, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        if (selected < 0) {
            // Listeners added after the first tab miss this first selection.
            selectTab(0);
        }
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        listeners.add(listener);
    }

    public void setSelectedTabIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    private void selectTab(int position) {
        if (position == selected) {
            return;
        }
        selected = position;
        for (Tab tab : tabs) {
            tab.customView.setSelected(tab.position == position);
        }
        View view = tabs.get(position).customView;
        // Centres the tab: a 100-wide tab at left 500 in a 400-wide view scrolls to 500 - 150 =
        // 350. HorizontalScrollView clamps values that fall out of range.
        smoothScrollTo(view.getLeft() - (getWidth() - view.getWidth()) / 2, 0);
        invalidate();
        for (OnTabSelectedListener listener : listeners) {
            listener.onTabSelected(tabs.get(position));
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children so the bar sits over the tab views along the bottom edge, from
        // the selected tab's left to its right.
        super.dispatchDraw(canvas);
        if (selected >= 0) {
            View view = tabs.get(selected).customView;
            canvas.drawRect(view.getLeft(), getHeight() - indicatorHeight, view.getRight(), getHeight(), indicatorPaint);
        }
    }

    public static final class Tab {
        private View customView;
        private int position;

        public Tab setCustomView(View view) {
            customView = view;
            return this;
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);
    }

    /**
     * Selects the tab of the page the pager turned to.
     */
    public static class TabLayoutOnPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        private final TabLayout tabLayout;

        public TabLayoutOnPageChangeListener(TabLayout tabLayout) {
            this.tabLayout = tabLayout;
        }

        @Override
        public void onPageSelected(int position) {
            // The nested class can call this private method because it sits inside TabLayout.
            // selectTab returns early when the page's tab is already selected.
            tabLayout.selectTab(position);
        }
    }

    /**
     * Turns the pager to the page of the selected tab.
     */
    public static class ViewPagerOnTabSelectedListener implements OnTabSelectedListener {
        private final ViewPager viewPager;

        public ViewPagerOnTabSelectedListener(ViewPager viewPager) {
            this.viewPager = viewPager;
        }

        @Override
        public void onTabSelected(Tab tab) {
            viewPager.setCurrentItem(tab.position);
        }
    }
}
