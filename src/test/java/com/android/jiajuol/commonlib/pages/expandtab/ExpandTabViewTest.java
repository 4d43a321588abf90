/*
 * Exercises ExpandTabView inside a bare Activity with two tabs, a section tab and a style tab,
 * each backed by a two-entry option list shown in a PopOneGridView popup. Every listener callback
 * is appended to picks as the group name plus an id or "shown", so the assertions check the order
 * of callbacks as one string.
 */
package com.android.jiajuol.commonlib.pages.expandtab;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.jiajuol.commonlib.biz.dtos.TypeList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExpandTabViewTest {
    /**
     * JUnit makes a new instance for each test, so picks starts empty every time.
     */
    private final List<String> picks = new ArrayList<>();

    @Test
    public void popupHandsBackThePickedConditionAndResetsTheOtherTabs() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ExpandTabView tabs = new ExpandTabView(activity, null);
        activity.setContentView(tabs);
        // Each tab gets its own layout id from getLayoutId and a listener tagged with its group
        // name.
        tabs.addSectionItemToExpandTab("部位", options("客厅"), tabs.getLayoutId("section_id"), listener("section"));
        tabs.addOtherItemToExpandTab("风格", options("北欧"), tabs.getLayoutId("style_id"), listener("style"));
        TextView sectionTab = (TextView) tabs.getChildAt(0);
        TextView styleTab = (TextView) tabs.getChildAt(1);

        // setCurrentItem(0, 1) picks entry 1 of tab 0 without any popup. The tab shows 客厅, the
        // listener gets id 2, and with no popup open onCollapsePopView returns false.
        tabs.setCurrentItem(0, 1);
        assertEquals("客厅", sectionTab.getText().toString());
        assertFalse(tabs.onCollapsePopView());

        // Tapping the style tab reports onPopShow. The grid clicked next is the first child of the
        // latest PopupWindow's content.
        styleTab.performClick();
        assertEquals("[section 2, style shown]", picks.toString());
        ViewGroup content = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        PopOneGridView grid = (PopOneGridView) content.getChildAt(0);
        grid.performItemClick(null, 1, 1);
        // Choosing 北欧, id 3, sets the style tab's text, and the section tab falls back to its own
        // title 部位. The popup has closed, so collapse returns false.
        assertEquals("[section 2, style shown, style 3]", picks.toString());
        assertEquals("北欧", styleTab.getText().toString());
        assertEquals("部位", sectionTab.getText().toString());
        assertFalse(tabs.onCollapsePopView());

        // A second tap reopens the popup, which onCollapsePopView then closes, returning true.
        styleTab.performClick();
        assertTrue(tabs.onCollapsePopView());
    }

    private static List<TypeList> options(String name) {
        TypeList all = new TypeList();
        all.setName("全部");
        all.setId("");
        TypeList one = new TypeList();
        one.setName(name);
        // 北欧 gets id 3 and any other name gets 2, which is what the expected picks strings
        // contain.
        one.setId(name.equals("北欧") ? "3" : "2");
        return Arrays.asList(all, one);
    }

    /**
     * The returned listener logs picks as "group id" and popup openings as "group shown".
     */
    private PopOneGridView.OnSelectListener listener(final String group) {
        return new PopOneGridView.OnSelectListener() {
            @Override
            public void getValue(TypeList typeList) {
                picks.add(group + " " + typeList.getId());
            }

            @Override
            public void onPopShow() {
                picks.add(group + " shown");
            }
        };
    }
}
