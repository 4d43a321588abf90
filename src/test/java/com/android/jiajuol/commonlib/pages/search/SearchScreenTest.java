/*
 * Holds the search tests shared by both search screens. Each subclass constructor supplies the
 * keywords, the expected counts, the results view id, the tab and the screen class, and the
 * abstract hooks read that screen's own stores and item texts. Every test must call open() first,
 * because it sets screen, which all the helpers read. search, clickItem and open end with
 * finishRequests so that server replies are applied before the assertions run.
 */
package com.android.jiajuol.commonlib.pages.search;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;

import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.ServerTest;
import com.android.jiajuol.commonlib.pages.views.pull2refresh.PullToRefreshBase;
import com.android.jiajuol.commonlib.util.RunTimeConstant;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What both search screens do, each opened as the app opens it: the search icon in its tab's header.
 */
public abstract class SearchScreenTest extends ServerTest {
    /** A keyword that wordCount items hold, and one that 30 hold. */
    private final String word;
    /**
     * The number of items expected for word. Both subclasses use counts under the page size of 24,
     * so one page holds every hit.
     */
    private final int wordCount;
    private final String manyWord;
    /**
     * The id of the pull-to-refresh wrapper. results() unwraps the list inside it.
     */
    private final int resultsId;
    /** The tab whose search icon opens the screen. */
    private final Class<? extends Fragment> tab;
    private final Class<? extends Activity> screenClass;
    /**
     * Null until open() runs.
     */
    private Activity screen;

    SearchScreenTest(String word, int wordCount, String manyWord, int resultsId, Class<? extends Fragment> tab,
            Class<? extends Activity> screenClass) {
        this.word = word;
        this.wordCount = wordCount;
        this.manyWord = manyWord;
        this.resultsId = resultsId;
        this.tab = tab;
        this.screenClass = screenClass;
    }

    /**
     * Reads back the hot words the screen stored, which are compared with the words it shows.
     */
    abstract List<String> storedHotWords();

    /**
     * Seeds the hot-word store before open(), so the screen shows these words without asking the
     * server.
     */
    abstract void storeHotWords(List<String> words);

    abstract List<String> storedHistory();

    /** The texts the server searches in. */
    abstract String textOf(Object item);

    /** Checks that the started intent opens the item, and the page it opens shows it. */
    abstract void assertOpens(Object item, Intent started);

    @Test
    public void aKeywordFindsItsItemsAndAnUnknownOrBlankOneNone() throws Exception {
        open();
        // The hot-word grid has no header or footer rows, so every position is a word.
        List<String> hot = items(R.id.gridview_keyword, 0, 0);
        assertFalse(hot.isEmpty());
        assertEquals(storedHotWords(), hot);
        // A blank keyword neither searches nor joins the history.
        search("  ");
        // A blank search leaves the results list hidden.
        assertEquals(View.GONE, screen.findViewById(resultsId).getVisibility());
        assertTrue(storedHistory().isEmpty());

        search(word);
        assertEquals(wordCount, results().getCount());
        for (int i = 0; i < results().getCount(); i++) {
            // Every result must contain the keyword in the text that textOf joins.
            assertTrue(textOf(results().getItemAtPosition(i)).contains(word));
        }
        // The keyword panel is hidden while results are shown.
        assertEquals(View.GONE, screen.findViewById(R.id.rl_searchkey).getVisibility());

        search("没有这种装修");
        assertEquals(0, results().getCount());
        // With no results, the list hides again and the keyword panel returns alongside the toast.
        assertEquals(View.GONE, screen.findViewById(resultsId).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_searchkey).getVisibility());
        assertEquals("没有找到相关结果", toast());
    }

    @Test
    public void resultsPageBy24UntilNoMoreAndATapOpensOne() throws Exception {
        open();
        search(manyWord);
        // The first page holds 24 items, and a pull up (false) loads the remaining 6, for 30.
        assertEquals(24, results().getCount());
        pull(false);
        assertEquals(30, results().getCount());
        assertTrue(textOf(results().getItemAtPosition(29)).contains(manyWord));
        // Position 25 lies on the second page, so the tap reaches an item that load-more added.
        clickItem(resultsId, 25);
        assertOpens(results().getItemAtPosition(25), shadowOf(app).getNextStartedActivity());
        pull(false);
        // A further pull finds no more items, so the count stays at 30 and a toast says so.
        assertEquals(30, results().getCount());
        assertEquals("已经到底了", toast());
        pull(true);
        // A pull down (true) reloads from the first page, so the count drops back to 24.
        assertEquals(24, results().getCount());
    }

    // A failed load-more is asked again on the next pull.
    @Test
    public void loadMoreRetriesAFailedPage() throws Exception {
        open();
        search(manyWord);
        // Port 1 on loopback refuses the connection, so this load-more request fails. HOST is
        // static and shared, so it is reset before the retry.
        RunTimeConstant.HOST = "http://127.0.0.1:1/";
        pull(false);
        assertEquals(24, results().getCount());
        RunTimeConstant.init(app);
        pull(false);
        // The retry after a failure fetches the same second page, bringing the count to 30.
        assertEquals(30, results().getCount());
    }

    @Test
    public void historyRecordsEachSearchAndClears() throws Exception {
        // Kept hot keywords are shown as they are, without asking the server.
        storeHotWords(Arrays.asList("现代简约", "北欧"));
        open();
        assertEquals(Arrays.asList("现代简约", "北欧"), items(R.id.gridview_keyword, 0, 0));
        // A hot keyword searches and is recorded too.
        clickItem(R.id.gridview_keyword, 1);
        assertEquals("北欧", text(screen, R.id.search_edit));
        assertTrue(textOf(results().getItemAtPosition(0)).contains("北欧"));
        search(word);
        // An unknown keyword brings the panel back with the history it has just joined.
        search("没有这种装修");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.listview_search_history).getVisibility());
        // Newest first. The hot-word tap was recorded too, below the two typed searches.
        List<String> history = Arrays.asList("没有这种装修", word, "北欧");
        // One header row and one footer row frame the history words.
        assertEquals(history, items(R.id.listview_search_history, 1, 1));
        assertEquals(history, storedHistory());

        // A history entry searches its word and keeps its place.
        clickItem(R.id.listview_search_history, 2);
        assertEquals(word, text(screen, R.id.search_edit));
        assertTrue(textOf(results().getItemAtPosition(0)).contains(word));
        screen.findViewById(R.id.search_delete).performClick();
        finishRequests();
        // Searching an existing entry again neither moves it nor adds a duplicate.
        assertEquals(history, items(R.id.listview_search_history, 1, 1));

        // The last row is the footer. Its view is built here and clicked, which clears the
        // history, hides the list and empties the store.
        AbsListView list = screen.findViewById(R.id.listview_search_history);
        ((HeaderViewListAdapter) list.getAdapter()).getView(list.getCount() - 1, null, list).performClick();
        finishRequests();
        assertEquals(View.GONE, list.getVisibility());
        assertTrue(storedHistory().isEmpty());
    }

    private void open() throws Exception {
        Activity home = startMain();
        // main is the MainActivity controller from ServerTest, and the search icon lives in the
        // tab fragment's header.
        View searchIcon = fragment(main.get().getSupportFragmentManager(), tab).getView().findViewById(R.id.head_right_img1);
        // The tap must start screenClass, and finishRequests then applies the hot-word reply.
        screen = tap(home, searchIcon, screenClass);
        finishRequests();
    }

    private void search(String keyword) throws Exception {
        type(screen, R.id.search_edit, keyword);
        screen.findViewById(R.id.start_search).performClick();
        finishRequests();
    }

    private PullToRefreshBase<? extends AbsListView> list() {
        return screen.findViewById(resultsId);
    }

    private AbsListView results() {
        return list().getRefreshableView();
    }

    /**
     * true pulls down to refresh, false pulls up to load the next page.
     */
    private void pull(boolean down) throws Exception {
        pull(list(), down);
    }

    private void clickItem(int id, int position) throws Exception {
        // The results view is a pull-to-refresh wrapper rather than an AdapterView, so its inner
        // list is used instead.
        AdapterView<?> view = id == resultsId ? results() : (AdapterView<?>) screen.findViewById(id);
        // A null view is passed, and the position doubles as the row id.
        view.performItemClick(null, position, position);
        finishRequests();
    }

    /** The words an AdapterView shows, without its header and footer rows. */
    private List<String> items(int id, int headers, int footers) {
        AdapterView<?> view = screen.findViewById(id);
        List<String> words = new ArrayList<>();
        // Skips headers rows at the start and footers rows at the end. The cast to String means
        // this only suits word lists.
        for (int i = headers; i < view.getCount() - footers; i++) {
            words.add((String) view.getItemAtPosition(i));
        }
        return words;
    }
}
