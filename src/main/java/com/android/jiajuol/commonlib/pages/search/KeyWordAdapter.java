package com.android.jiajuol.commonlib.pages.search;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.jiajuol.commonlib.R;

import java.util.List;

/**
 * Backs the hot-keyword grid of the search screens. It keeps the caller's list itself, so the
 * activity's clear/addAll on that list appear here after notifyDataSetChanged.
 */
public class KeyWordAdapter extends BaseAdapter {
    private List<String> keyWords;
    private final LayoutInflater inflater;

    public KeyWordAdapter(Activity activity, List<String> keyWords) {
        this.keyWords = keyWords;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return keyWords.size();
    }

    @Override
    public Object getItem(int i) {
        return keyWords.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_4_hotkeyword, parent, false);
        }
        // The item layout is the keyword's TextView alone.
        ((TextView) convertView).setText(keyWords.get(position));
        return convertView;
    }
}
