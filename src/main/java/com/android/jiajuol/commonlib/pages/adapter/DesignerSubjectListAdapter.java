/*
 * Binds decoration cases to rows showing a cover image sized to the screen width, the subject's
 * name and description, and a click that opens the case's detail page. getView reuses rows through
 * a ViewHolder in the view's tag, sizes the cover before handing its URL to the Fresco view, and
 * hides text fields whose value is null. Binding runs in a try block whose exceptions are only
 * logged.
 */
package com.android.jiajuol.commonlib.pages.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.biz.dtos.DecorationCase;
import com.android.jiajuol.commonlib.pages.decorationsubject.DecorationDetailActivity;
import com.android.jiajuol.commonlib.util.ActivityUtil;
import com.android.jiajuol.commonlib.util.JLog;
import com.android.jiajuol.commonlib.util.UmengEventUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class DesignerSubjectListAdapter extends android.widget.BaseAdapter {
    private static final String TAG = DesignerSubjectListAdapter.class.getSimpleName();
    private LayoutInflater layoutInflater;
    private List<DecorationCase> mData;
    private Context mContext;

    /**
     * Keeps the row's three child views so they are looked up only when the row is first inflated.
     */
    class ViewHolder {
        SimpleDraweeView subject_photo;
        TextView subject_title;
        TextView subject_description;
    }

    public DesignerSubjectListAdapter(Context context, List<DecorationCase> data) {
        this.mContext = context;
        layoutInflater = LayoutInflater.from(mContext);
        this.mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position, not the case's subject id.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        DecorationCase decorationCase = mData.get(i);
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.list_item_4_designer_subject_list, null);

            viewHolder.subject_photo = (SimpleDraweeView) view.findViewById(R.id.subject_photo);
            viewHolder.subject_title = (TextView) view.findViewById(R.id.subject_title);
            viewHolder.subject_description = (TextView) view.findViewById(R.id.subject_description);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        try {
            // The cover spans the screen width and is 0.6 of that tall, e.g. 1080 px wide gives
            // 648 px; the int cast drops any fraction.
            ViewGroup.LayoutParams photoPara = viewHolder.subject_photo.getLayoutParams();
            photoPara.width = ActivityUtil.getScreenWidth(mContext);
            photoPara.height = (int) (photoPara.width * 0.6);
            viewHolder.subject_photo.setLayoutParams(photoPara);
            // A null URL string clears the cover.
            viewHolder.subject_photo.setImageURI(decorationCase.getSubject_title_img_m());

            // Null fields are hidden, so a recycled row doesn't keep the text it showed before.
            if (decorationCase.getSubject_name() != null) {
                viewHolder.subject_title.setVisibility(View.VISIBLE);
                viewHolder.subject_title.setText(decorationCase.getSubject_name());
            } else {
                viewHolder.subject_title.setVisibility(View.GONE);
            }

            if (decorationCase.getSubject_description() != null) {
                viewHolder.subject_description.setVisibility(View.VISIBLE);
                viewHolder.subject_description.setText(decorationCase.getSubject_description());
            } else {
                viewHolder.subject_description.setVisibility(View.GONE);
            }

            // The listener is installed only for cases with an id and cleared otherwise, so a
            // recycled row never opens the case it showed before.
            if (decorationCase.getSubject_id() != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The analytics event is sent before the detail page starts. The id is
                        // read from mData at click time through the bound position, not from the
                        // case captured at bind time.
                        UmengEventUtil.onEvent(mContext, "DESIGNER_DETAIL_CELL_CLICK");
                        DecorationDetailActivity.startActivity(mContext, mData.get(i).getSubject_id(), "designer_detail");
                    }
                });
            } else {
                view.setOnClickListener(null);
            }
        } catch (Exception e) {
            JLog.e(TAG, e.toString());
        }
        return view;
    }

}
