/*
 * Binds a list of search-history keyword strings to list rows. Each row is inflated once from the
 * history keyword layout, and its icon and text views are kept in a holder stored as the view's
 * tag. Only the text is rebound on each call. The list is held by reference, so callers change its
 * contents in place and then call notifyDataSetChanged.
 */
package com.android.jiajuol.commonlib.pages.search;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.jiajuol.commonlib.R;

import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter {
    // 列表数据
    private List<String> historyKeyWords;
    private Activity activity;
    private final LayoutInflater inflater;

    public SearchHistoryAdapter(Activity activity, List<String> historyKeyWords) {
        this.activity = activity;
        this.historyKeyWords = historyKeyWords;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return historyKeyWords.size();
    }

    @Override
    public Object getItem(int i) {
        return historyKeyWords.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the row position, so a row's id changes when entries are added or removed
        // above it.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        String keyword = historyKeyWords.get(position);
        // A recycled row already carries its holder as its tag, so the findViewById lookups run
        // only when a new row is inflated.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_item_4_historykeyword, null);
            viewHolder.searchHistoryIcon = (ImageView) convertView.findViewById(R.id.search_history_icon);
            viewHolder.searchHistoryWord = (TextView) convertView.findViewById(R.id.search_history_word);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // 显示关键字
        viewHolder.searchHistoryWord.setText(keyword);
        return convertView;
    }

    private class ViewHolder {
        private ImageView searchHistoryIcon;
        private TextView searchHistoryWord;
    }
}
