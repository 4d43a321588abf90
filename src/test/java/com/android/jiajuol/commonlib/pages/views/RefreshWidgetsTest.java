/*
 * Robolectric tests of the refresh and list widgets. Each test builds a view in code, sizes it
 * through layout() and feeds it touches through drag() or direct calls. It then checks the
 * listener callbacks gathered in the calls list. JUnit makes a new instance of the class for each
 * test method, so calls starts empty in every test.
 */
package com.android.jiajuol.commonlib.pages.views;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.pages.views.pull2refresh.PullToRefreshBase;
import com.android.jiajuol.commonlib.pages.views.pull2refresh.PullToRefreshListView;
import com.android.jiajuol.commonlib.pages.views.swipe.OnLoadMoreListener;
import com.android.jiajuol.commonlib.pages.views.swipe.OnRefreshListener;
import com.android.jiajuol.commonlib.pages.views.swipe.SwipeToLoadLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RefreshWidgetsTest {
    /**
     * The application context Robolectric sets up, shared by every view built in this class.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Listeners append a name per callback in order, and tests compare its toString, so two
     * callbacks read as "[load more, refresh]".
     */
    private final List<String> calls = new ArrayList<>();

    @Test
    public void setRefreshingStartsARefreshOnlyWhenIdle() {
        SwipeToLoadLayout layout = swipeLayout();
        layout.setRefreshing(true);
        assertTrue(layout.isRefreshing());
        // A second setRefreshing(true) while already refreshing must not call onRefresh again, so
        // calls still holds one "refresh".
        layout.setRefreshing(true);
        assertEquals("[refresh]", calls.toString());
        layout.setRefreshing(false);
        assertFalse(layout.isRefreshing());
    }

    @Test
    public void pullUpLoadsMoreAndBlocksARefresh() {
        SwipeToLoadLayout layout = swipeLayout();
        // Dragging from y=400 to y=100 is a 300 px upward pull on the 800 px tall layout, and the
        // test expects it to start load-more.
        drag(layout, 400, 100);
        assertEquals("[load more]", calls.toString());
        // A list asks for the refresh indicator at the start of every fetch, load-more included.
        layout.setRefreshing(true);
        // While load-more is running, the refresh request is expected to be ignored.
        assertFalse(layout.isRefreshing());
        layout.setLoadingMore(false);
        // Once setLoadingMore(false) ends the load, the same request starts a refresh and appends
        // "refresh" after "load more".
        layout.setRefreshing(true);
        assertEquals("[load more, refresh]", calls.toString());
    }

    @Test
    public void pullToRefreshTellsOnlyPulls() {
        PullToRefreshListView list = new PullToRefreshListView(context, null);
        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onPullDownRefresh() {
                calls.add("down");
            }

            @Override
            public void onPullUpRefresh() {
                calls.add("up");
            }
        });
        list.setMode(1);
        layout(list);
        // Refreshing started and ended through code is expected to call neither listener method,
        // so calls stays "[]".
        list.setRefreshing(true);
        assertTrue(list.isRefreshing());
        list.onRefreshComplete();
        assertEquals("[]", calls.toString());
        // The downward pull is expected to call onPullDownRefresh. The upward pull after it adds
        // nothing, and the list is still refreshing at the end.
        drag(list, 100, 400);
        drag(list, 400, 100);
        assertEquals("[down]", calls.toString());
        assertTrue(list.isRefreshing());
    }

    @Test
    public void headViewBuiltInCodeShowsItsTitle() {
        HeadView head = new HeadView(context);
        head.setTitle("设置");
        // setTitle is expected to reach the TextView with id head_text_title inside the head view.
        assertEquals("设置", ((TextView) head.findViewById(R.id.head_text_title)).getText().toString());
    }

    @Test
    public void popGridViewHandsATouchOnEmptyAreaToItsListener() {
        PopGridView grid = new PopGridView(context);
        // The adapter holds a single item, so most of the 800 px tall grid is empty.
        grid.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new String[]{"一居"}));
        grid.setOnTouchInvalidPositionListener(position -> {
            calls.add("empty " + position);
            return true;
        });
        layout(grid);
        // A press at y=700 lands below the one item, and the listener is expected to get -1,
        // AdapterView's invalid position. onTouchEvent is expected to return the listener's true.
        assertTrue(grid.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 700, 0)));
        assertEquals("[empty -1]", calls.toString());
    }

    /**
     * Builds a layout with one plain View as content and listeners that write to calls. It lays
     * the layout out before returning, so drags have a real area to act on.
     */
    private SwipeToLoadLayout swipeLayout() {
        SwipeToLoadLayout layout = new SwipeToLoadLayout(context, null);
        layout.addView(new View(context));
        layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                calls.add("refresh");
            }
        });
        layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                calls.add("load more");
            }
        });
        layout(layout);
        return layout;
    }

    /**
     * Measures at exactly 480×800 and places the view at the origin, as a parent would. Without
     * this its width and height stay zero.
     */
    private static void layout(ViewGroup view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    /**
     * Sends DOWN at fromY, MOVE to toY after 10 ms and UP at toY after 20 ms, all at x=100. The
     * arguments to obtain are downTime, eventTime, action, x, y and metaState.
     */
    private static void drag(ViewGroup view, float fromY, float toY) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, toY, 0));
    }
}
