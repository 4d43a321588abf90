/*
 * Builds the pager inside a RelativeLayout that does not clip its children, and lays a row of dots
 * over the bottom centre; each page change repaints the dots through updateIndicator. setPages
 * must come before setPageIndicator, because the dots are counted from the page list held at that
 * moment. The turning runnable, startTurning, the touch handling and the attach and detach hooks
 * share turningTime. Each post of turning from outside is preceded by removeCallbacks, so only one
 * post is queued at a time.
 */
package com.android.jiajuol.commonlib.pages.views.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.pages.views.banner.holder.CBViewHolderCreator;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner of pictures in a ViewPager (centred in its own container, which callers may resize)
 * with a row of dots for the current page. Once startTurning is called it turns to the next page,
 * after the last back to the first, every given interval, pausing while the user touches it.
 */
public class ConvenientBanner extends FrameLayout {
    private final ViewPager viewPager;
    private final LinearLayout indicator;
    /**
     * Starts empty, so calling setPageIndicator before setPages makes no dots, and turning cannot
     * advance.
     */
    private List<Integer> pages = new ArrayList<>();
    /**
     * Null until setPageIndicator is called. Index 0 is drawn on ordinary dots and index 1 on the
     * current page's dot.
     */
    private int[] indicatorIds;
    /**
     * Stays 0 until startTurning is called; touch and attach only restart turning when it is above
     * 0.
     */
    private long turningTime;
    private final Runnable turning = new Runnable() {
        @Override
        public void run() {
            // With zero or one page nothing moves, but the runnable still posts itself again, so a
            // later setPages with more pages starts turning with no further call.
            if (pages.size() > 1) {
                // Wraps around the end: with 3 pages, item 2 moves to (2 + 1) % 3 = 0.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % pages.size());
            }
            // Posts itself again after every run, until a touch down or a detach removes it.
            postDelayed(this, turningTime);
        }
    };

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        RelativeLayout container = new RelativeLayout(context);
        container.setClipChildren(false);
        viewPager = new ViewPager(context);
        RelativeLayout.LayoutParams pagerParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Keeps the pager centred if callers give it a smaller size through getViewPager().
        pagerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.addView(viewPager, pagerParams);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        indicator = new LinearLayout(context);
        // Added after the container, so the dots draw on top of the pages.
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator();
            }
        });
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * The adapter and the field share the list that is passed in, so getCount, the dots and
     * turning all count the same pages. The dots are not rebuilt here, and the method returns this
     * so calls can be chained.
     */
    public ConvenientBanner setPages(final CBViewHolderCreator<ImageHolderView> holderCreator, final List<Integer> pages) {
        this.pages = pages;
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as the key, so identity is the
                // right test.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Makes a new holder for every page the pager builds; the list entry is the
                // drawable id.
                View page = holderCreator.createHolder().createView(getContext(), pages.get(position));
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        return this;
    }

    /**
     * One dot per page: the first drawable for the others, the second for the current page.
     */
    public void setPageIndicator(int[] indicatorIds) {
        this.indicatorIds = indicatorIds;
        indicator.removeAllViews();
        int padding = getResources().getDimensionPixelSize(R.dimen.views_banner_dot_padding);
        // One dot per page in the list held now; a later setPages leaves the count unchanged until
        // this is called again.
        for (int i = 0; i < pages.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(padding, padding, padding, padding);
            indicator.addView(dot);
        }
        // Paints the first state straight away instead of waiting for a page change.
        updateIndicator();
    }

    private void updateIndicator() {
        if (indicatorIds == null) {
            return;
        }
        // For example, with 4 dots and current item 2, dot 2 gets indicatorIds[1] and the rest get
        // indicatorIds[0].
        for (int i = 0; i < indicator.getChildCount(); i++) {
            ((ImageView) indicator.getChildAt(i)).setImageResource(
                    indicatorIds[i == viewPager.getCurrentItem() ? 1 : 0]);
        }
    }

    /**
     * The first turn comes one full interval after the call, and calling again restarts the wait.
     */
    public void startTurning(long turningTime) {
        this.turningTime = turningTime;
        turnLater();
    }

    private void turnLater() {
        // Removing first means repeated calls never leave two posts queued.
        removeCallbacks(turning);
        postDelayed(turning, turningTime);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Before startTurning, touches leave turning alone.
        if (turningTime > 0) {
            int action = ev.getActionMasked();
            // A finger down stops turning; lifting or cancelling restarts a full interval from the
            // release.
            if (action == MotionEvent.ACTION_DOWN) {
                removeCallbacks(turning);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                turnLater();
            }
        }
        // Always passes the event on, so the pager still swipes.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes turning after a reattach, because the detach removed the pending post.
        if (turningTime > 0) {
            turnLater();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the posts while the view is off the window.
        removeCallbacks(turning);
        super.onDetachedFromWindow();
    }
}
