package com.android.jiajuol.commonlib.pages.search;

import android.content.Intent;
import android.decorate.jiajuol.com.pages.gallery.HomePageFragment;

import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.biz.dtos.DecorationCase;
import com.android.jiajuol.commonlib.util.SubjectKeyWordHistorySPUtil;
import com.android.jiajuol.commonlib.util.SubjectKeyWordSPUtil;

import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * H4: the case search, from the search icon of the cases tab.
 */
public class SearchSubjectBaseActivityTest extends SearchScreenTest {

    public SearchSubjectBaseActivityTest() {
        // 三居 is in 8 cases. No word is in more than 24 of the 30, but the full-width comma is in every description.
        super("三居", 8, "，", R.id.listview_search_result, HomePageFragment.class, SearchSubjectBaseActivity.class);
    }

    @Override
    List<String> storedHotWords() {
        return SubjectKeyWordSPUtil.getAllWords(app);
    }

    @Override
    void storeHotWords(List<String> words) {
        SubjectKeyWordSPUtil.saveAllWords(app, words);
    }

    @Override
    List<String> storedHistory() {
        return SubjectKeyWordHistorySPUtil.getAllWords(app);
    }

    @Override
    String textOf(Object item) {
        DecorationCase c = (DecorationCase) item;
        return c.getSubject_name() + " " + c.getLabel() + " " + c.getSubject_description();
    }

    @Override
    void assertOpens(Object item, Intent started) {
        assertEquals(((DecorationCase) item).getSubject_name(), text(showCase(started), R.id.tv_title));
    }
}
