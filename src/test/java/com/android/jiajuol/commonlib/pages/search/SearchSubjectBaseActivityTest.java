/*
 * Runs the shared search tests against the case search, which is opened from the home page tab.
 * The hooks read the case keyword stores, search a case's name, label and description, and check
 * that a tapped case opens with its name as the title. A separate test drives
 * DecorationCaseAdapter directly to check how it reuses rows.
 */
package com.android.jiajuol.commonlib.pages.search;

import android.content.Intent;
import android.decorate.jiajuol.com.pages.gallery.HomePageFragment;
import android.view.View;

import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.biz.dtos.DecorationCase;
import com.android.jiajuol.commonlib.pages.adapter.DecorationCaseAdapter;
import com.android.jiajuol.commonlib.util.RunTimeConstant;
import com.android.jiajuol.commonlib.util.SubjectKeyWordHistorySPUtil;
import com.android.jiajuol.commonlib.util.SubjectKeyWordSPUtil;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The case search, from the search icon of the cases tab.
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
        // Name, label and description are joined, so the keyword may sit in any of the three.
        return c.getSubject_name() + " " + c.getLabel() + " " + c.getSubject_description();
    }

    @Override
    void assertOpens(Object item, Intent started) {
        // showCase from ServerTest opens the started intent, and its title must read the tapped
        // case's name.
        assertEquals(((DecorationCase) item).getSubject_name(), text(showCase(started), R.id.tv_title));
    }

    @Test
    public void aRecycledRowOfACaseWithADesignerButNoLogoShowsThatCase() {
        DecorationCase first = result("1", RunTimeConstant.HOST + "img/designer_1_s.png", "现代简约两居", "北欧");
        DecorationCase noLogo = result("2", null, "新中式三居", null);
        DecorationCaseAdapter adapter = new DecorationCaseAdapter(app, Arrays.asList(first, noLogo));
        // The row built for case 0, which has a designer logo and a style, is passed back as the
        // convertView for case 1, which has neither. That row must be rebound to case 1: its name
        // shows and the labels row is hidden.
        View row = adapter.getView(1, adapter.getView(0, null, null), null);
        assertEquals("新中式三居", text(row, R.id.case_subject));
        assertEquals(View.GONE, row.findViewById(R.id.case_labels).getVisibility());
    }

    /**
     * Builds a case with only the fields the adapter test reads. The designer id also names the
     * cover image, so "1" gives img/subject_101_m.png.
     */
    private static DecorationCase result(String designer, String logo, String name, String style) {
        DecorationCase result = new DecorationCase();
        result.setSubject_title_img_m(RunTimeConstant.HOST + "img/subject_10" + designer + "_m.png");
        result.setDesigner_id(designer);
        result.setDesigner_logo(logo);
        result.setSubject_name(name);
        result.setStyle_name(style);
        return result;
    }
}
