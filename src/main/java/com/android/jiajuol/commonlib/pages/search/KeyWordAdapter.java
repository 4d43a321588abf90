package com.android.jiajuol.commonlib.pages.search;

import android.app.Activity;
import android.widget.ArrayAdapter;

import com.android.jiajuol.commonlib.R;

import java.util.List;

/**
 * Backs the hot-keyword grid of the search screens, one list_item_4_hotkeyword cell each. It keeps
 * the caller's list itself, so the activity's clear/addAll on that list appear here after
 * notifyDataSetChanged.
 */
public class KeyWordAdapter extends ArrayAdapter<String> {

    public KeyWordAdapter(Activity activity, List<String> keyWords) {
        super(activity, R.layout.list_item_4_hotkeyword, keyWords);
    }
}
