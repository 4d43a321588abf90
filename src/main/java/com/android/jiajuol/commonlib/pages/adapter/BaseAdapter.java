/*
 * Base list adapter that keeps its items in its own list and shows one placeholder row when that
 * list is empty. addItem replaces the contents and addMoreItem appends, and each notifies the
 * list. getView inflates a data row through the subclass's layout and holder factory, tags it with
 * the holder, and reuses a recycled view only when its tag is a BaseDataViewHolder. The
 * placeholder is the view passed to setEmptyView or a new EmptyView, sized to wrap its content or
 * to fill the parent's measured height.
 */
package com.android.jiajuol.commonlib.pages.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.android.jiajuol.commonlib.pages.views.EmptyView;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表的基础Adapter
 *
 * @param <T>
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {
    private static final int VIEW_TYPE_DATA = 1;
    private static final int VIEW_TYPE_EMPTY = 2;
    /**
     * Owned by the adapter; passed lists are copied in, so later changes to a caller's list do not
     * show here.
     */
    protected final ArrayList<T> datas;
    protected Context context;
    protected LayoutInflater mInflater;
    private View emptyView;
    private boolean isWrapContent = false;

    public BaseAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context.getApplicationContext());
        datas = new ArrayList<T>();
    }

    /**
     * Replaces, not adds: an empty list clears the data and brings up the placeholder row.
     */
    public void addItem(List<T> items) {
        datas.clear();
        datas.addAll(items);
        notifyDataSetChanged();
    }

    public void addMoreItem(List<T> items) {
        datas.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Empty data still reports one row so the placeholder is drawn; getRealItemCount gives the
        // true size.
        return datas.size() == 0 ? 1 : datas.size();
    }

    public int getRealItemCount() {
        return datas.size();
    }

    @Override
    public T getItem(int position) {
        // With no data, position 0 is the placeholder and datas.get throws; getRealItemCount tells
        // the two cases apart.
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on whether the list is empty, never on the position.
        return datas.size() == 0 ? VIEW_TYPE_EMPTY : VIEW_TYPE_DATA;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case VIEW_TYPE_DATA:
                BaseDataViewHolder viewHolder;
                if (convertView == null) {
                    convertView = mInflater.inflate(getDataViewLayout(), parent, false);
                    viewHolder = getDataViewHolder(convertView);
                    convertView.setTag(viewHolder);
                } else {
                    // A recycled view can be the placeholder, whose tag is not a holder, so a new
                    // data row is inflated in its place.
                    if (convertView.getTag() instanceof BaseDataViewHolder) {
                        viewHolder = (BaseDataViewHolder) convertView.getTag();
                    } else {
                        convertView = mInflater.inflate(getDataViewLayout(), parent, false);
                        viewHolder = getDataViewHolder(convertView);
                        convertView.setTag(viewHolder);
                    }
                }
                initDataView(viewHolder, position);
                break;
            case VIEW_TYPE_EMPTY:
                View empty;
                // The same emptyView instance is handed back on every call.
                if (emptyView != null) {
                    empty = emptyView;
                } else {
                    empty = new EmptyView(context);
                }
                if (isWrapContent) {
                    empty.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                } else {
                    // Fills the list's height; if the parent has not been measured yet, this
                    // height is 0.
                    empty.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.getMeasuredHeight()));
                }
                convertView = empty;
                break;
        }
        return convertView;
    }

    public void setEmptyView(View view) {
        this.emptyView = view;
    }

    public void setWrapContent(boolean isWrapContent) {
        this.isWrapContent = isWrapContent;
    }

    /**
     * Called once for each newly inflated row; the result is stored as that view's tag.
     */
    protected abstract BaseDataViewHolder getDataViewHolder(View convertView);

    protected abstract int getDataViewLayout();

    protected abstract void initDataView(BaseDataViewHolder viewHolder, int position);

    /**
     * 视图持有器
     */
    public static class BaseDataViewHolder {
        public View rootView;

        public BaseDataViewHolder(View itemView) {
            this.rootView = itemView;
        }
    }
}
