/*
 * Feeds a two-level ExpandableListView, with provinces as groups and each province's city list as
 * its children. Group rows show the province name and an arrow that points down when expanded and
 * right when collapsed. Child rows show the city name. Both row kinds inflate a fresh view on
 * every call instead of reusing convertView.
 */
package com.android.jiajuol.commonlib.pages.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.biz.dtos.City;
import com.android.jiajuol.commonlib.biz.dtos.Province;

import java.util.List;

public class ProvinceCityExpendAdapter extends BaseExpandableListAdapter {

    private final Activity activity;
    private final LayoutInflater inflater;
    private final List<Province> provinces;


    public ProvinceCityExpendAdapter(Activity activity, List<Province> provinces) {
        this.activity = activity;
        this.provinces = provinces;
        this.inflater = LayoutInflater.from(activity);
    }


    @Override
    public int getGroupCount() {
        return provinces.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each province's city list is read directly, so it must not be null. An empty list gives
        // a group with no children.
        return provinces.get(groupPosition).getCity_list().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return provinces.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return provinces.get(groupPosition).getCity_list().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are positions, and hasStableIds below reports them as stable.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // A child id is the child position alone, so the same id appears in every group.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup
            parent) {


        Province group = (Province) getGroup(groupPosition);

        // A new view is inflated on each call, and the convertView passed in is overwritten.
        convertView = inflater.inflate(R.layout.list_item_4_province, null);

        ImageView customIndicator = (ImageView) convertView.findViewById(R.id
                .custom_indicator);

        TextView tv_province = (TextView) convertView.findViewById(R.id.tv_province);
        tv_province.setText(group.getProvince_name());


        // The parent is cast to ExpandableListView to ask for the expanded state, which chooses
        // between the two arrow drawables.
        ExpandableListView eLV = (ExpandableListView) parent;
        if (eLV.isGroupExpanded(groupPosition)) {
            customIndicator.setImageResource(R.drawable.arrow_down);
        } else {
            customIndicator.setImageResource(R.drawable.arrow_right);
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View
            convertView, ViewGroup parent) {
        City c = provinces.get(groupPosition).getCity_list().get(childPosition);

        // A new city row is inflated on each call, the same as for groups.
        convertView = inflater.inflate(R
                .layout.list_item_4_city, null);
        TextView textView = (TextView) convertView.findViewById(R.id.tv_city);
        textView.setText(c.getCity_name());

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every city can be selected, so child click events reach the list's listener.
        return true;
    }
}
