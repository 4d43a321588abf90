package com.android.jiajuol.commonlib.pages.expandtab;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.biz.dtos.TypeList;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of filter tabs, one per condition group. A tap on a tab opens its options in a popup under
 * the row (a second tap, a tap on the dimmed area or onCollapsePopView closes it); a pick closes
 * the popup, puts the option's name on the tab (the group title for the "all" option, whose id is
 * empty) and hands the option to the tab's listener. A pick in a section tab puts every other tab
 * back to its first option; a pick in an "other" tab puts the section tab back.
 */
public class ExpandTabView extends LinearLayout {
    private static final int PLAIN = 0;
    private static final int SECTION = 1;
    private static final int OTHER = 2;

    private final List<Tab> tabs = new ArrayList<>();
    private PopupWindow popup;
    private Tab openTab;

    public ExpandTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(getResources().getColor(R.color.views_expand_tab_background));
    }

    public int getTabCount() {
        return tabs.size();
    }

    /**
     * Styles are picked by picture, the other groups by name.
     */
    public int getLayoutId(String conditionKey) {
        return "style_id".equals(conditionKey) ? R.layout.expand_tab_popview_item1_layout
                : R.layout.expand_tab_popview_item_layout;
    }

    public void addItemToExpandTab(String title, List<TypeList> items, int layoutId, PopOneGridView.OnSelectListener listener) {
        addTab(title, items, layoutId, listener, PLAIN);
    }

    public void addSectionItemToExpandTab(String title, List<TypeList> items, int layoutId, PopOneGridView.OnSelectListener listener) {
        addTab(title, items, layoutId, listener, SECTION);
    }

    public void addOtherItemToExpandTab(String title, List<TypeList> items, int layoutId, PopOneGridView.OnSelectListener listener) {
        addTab(title, items, layoutId, listener, OTHER);
    }

    private void addTab(final String title, List<TypeList> items, int layoutId,
                        final PopOneGridView.OnSelectListener listener, int kind) {
        final Tab tab = new Tab();
        tab.title = title;
        tab.kind = kind;
        tab.button = new TextView(getContext());
        tab.button.setGravity(Gravity.CENTER);
        tab.button.setText(title);
        tab.button.setTextColor(getResources().getColor(R.color.views_expand_tab_text));
        tab.button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean wasOpen = openTab == tab;
                onCollapsePopView();
                if (!wasOpen) {
                    showPopup(tab);
                }
            }
        });
        addView(tab.button, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        tab.grid = new PopOneGridView(getContext(), items, layoutId, new PopOneGridView.OnSelectListener() {
            @Override
            public void getValue(TypeList typeList) {
                onCollapsePopView();
                tab.button.setText(TextUtils.isEmpty(typeList.getId()) ? title : typeList.getName());
                for (Tab other : tabs) {
                    if (other != tab && (tab.kind == SECTION || tab.kind == OTHER && other.kind == SECTION)) {
                        other.grid.mark(0);
                        other.button.setText(other.title);
                    }
                }
                listener.getValue(typeList);
            }

            @Override
            public void onPopShow() {
                listener.onPopShow();
            }
        });
        tab.content = new FrameLayout(getContext());
        tab.content.setBackgroundColor(getResources().getColor(R.color.views_expand_tab_dim));
        tab.content.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onCollapsePopView();
            }
        });
        tab.content.addView(tab.grid, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        tabs.add(tab);
    }

    private void showPopup(final Tab tab) {
        popup = new PopupWindow(tab.content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tab.button.setTextColor(getResources().getColor(R.color.views_expand_tab_text));
                openTab = null;
            }
        });
        popup.showAsDropDown(this);
        openTab = tab;
        tab.button.setTextColor(getResources().getColor(R.color.views_expand_tab_selected));
        tab.grid.popShown();
    }

    /**
     * Closes the open popup; false when none was open.
     */
    public boolean onCollapsePopView() {
        if (openTab == null) {
            return false;
        }
        popup.dismiss();
        return true;
    }

    /**
     * Picks an option of a tab as the user would, popup aside.
     */
    public void setCurrentItem(int tabIndex, int optionIndex) {
        tabs.get(tabIndex).grid.select(optionIndex);
    }

    private static class Tab {
        String title;
        int kind;
        TextView button;
        PopOneGridView grid;
        FrameLayout content;
    }
}
