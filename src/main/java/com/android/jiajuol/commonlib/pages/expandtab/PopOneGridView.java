package com.android.jiajuol.commonlib.pages.expandtab;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.biz.dtos.TypeList;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The options of one filter group in ExpandTabView's popup, one cell per option drawn with the
 * given item layout (expand_tab_item_name, and expand_tab_item_icon where the layout has it). The
 * picked option is shown in the highlight colour and handed to the listener.
 */
public class PopOneGridView extends GridView {

    public interface OnSelectListener {
        void getValue(TypeList typeList);

        void onPopShow();
    }

    private final List<TypeList> items;
    private final OnSelectListener listener;
    private int selectedPosition;

    public PopOneGridView(Context context, final List<TypeList> items, final int layoutId, OnSelectListener listener) {
        super(context);
        this.items = items;
        this.listener = listener;
        setNumColumns(4);
        setBackgroundColor(getResources().getColor(R.color.views_expand_tab_background));
        setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
                }
                TextView name = (TextView) convertView.findViewById(R.id.expand_tab_item_name);
                name.setText(items.get(position).getName());
                name.setTextColor(getResources().getColor(position == selectedPosition
                        ? R.color.views_expand_tab_selected : R.color.views_expand_tab_text));
                ImageView icon = (ImageView) convertView.findViewById(R.id.expand_tab_item_icon);
                if (icon != null) {
                    ImageLoader.getInstance().displayImage(items.get(position).getIcon(), icon);
                }
                return convertView;
            }
        });
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                select(position);
            }
        });
    }

    /**
     * Marks the option and hands it to the listener.
     */
    void select(int position) {
        mark(position);
        listener.getValue(items.get(position));
    }

    /**
     * Tells the listener that the popup with these options is showing.
     */
    void popShown() {
        listener.onPopShow();
    }

    /**
     * Marks the option without telling the listener.
     */
    void mark(int position) {
        selectedPosition = position;
        ((BaseAdapter) getAdapter()).notifyDataSetChanged();
    }
}
