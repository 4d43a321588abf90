/*
 * Supplies the notification list's rows from a list of PushMessage owned by the caller. Each
 * message gets one item_notification row showing its title and a relative time built from its add
 * date.
 */
package com.android.jiajuol.commonlib.pages.push.page;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.biz.dtos.PushMessage;
import com.android.jiajuol.commonlib.util.DateHelper;

import java.util.List;

/**
 * Rows of the notification list: each message's title and when it came. It shows the caller's own list, so the
 * caller changes that list and calls notifyDataSetChanged.
 */
public class NotificationListAdapter extends BaseAdapter {
    private List<PushMessage> datas;

    public NotificationListAdapter(List<PushMessage> datas) {
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public PushMessage getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; both texts are rewritten below, so nothing from its
        // old message stays.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification, parent, false);
        }
        PushMessage message = datas.get(position);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(message.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_date)).setText(DateHelper.getInstance().getRencentTime(message.getAdd_date()));
        return convertView;
    }
}
