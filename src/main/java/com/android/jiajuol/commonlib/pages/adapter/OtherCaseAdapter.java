/*
 * A ListView adapter that shows decoration cases with a cover image, title, tag line, counts and a
 * like icon. getView reuses rows through a ViewHolder stored in the row's tag. It reads the like
 * state for each case from SubjectLoveSPUtil. The like icon carries the subject id and label as
 * tags for the shared click listener supplied by the caller. resetLoveImage redraws every row,
 * which re-reads the stored like state.
 */
package com.android.jiajuol.commonlib.pages.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.biz.dtos.DecorationCase;
import com.android.jiajuol.commonlib.callbacks.DoLikeInterface;
import com.android.jiajuol.commonlib.util.ActivityUtil;
import com.android.jiajuol.commonlib.util.SubjectLoveSPUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class OtherCaseAdapter extends BaseAdapter implements DoLikeInterface {
    private static final String TAG = DecorationCaseAdapter.class.getSimpleName();
    private List<DecorationCase> mData;
    private Context mContext;
    private LayoutInflater layoutInflater;
    private View.OnClickListener listener;


    /**
     * The given listener is attached to each row's like icon, and it can read the subject id and
     * label from the icon's tags.
     */
    public OtherCaseAdapter(Context context, List<DecorationCase> data, View.OnClickListener listener) {
        this.mContext = context;
        this.layoutInflater = LayoutInflater.from(this.mContext);
        this.mData = data;
        this.listener = listener;
    }

    class ViewHolder {
        SimpleDraweeView case_photo;
        SimpleDraweeView case_designer_photo;
        TextView subject;
        TextView labels;
        ImageView img_love;
        TextView tv_pic_count;
        TextView tv_collection_count;
    }

    public int getCount() {
        return this.mData.size();
    }

    public Object getItem(int i) {
        return mData.get(i);
    }

    /**
     * The item id is just the position, so ids follow list order rather than the case.
     */
    public long getItemId(int i) {
        return i;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        DecorationCase dc = mData.get(i);
        // A new row is inflated and its views cached in a holder stored in the row's tag. A
        // recycled row gets its holder back from that tag and skips the view lookups.
        if (view == null) {
            holder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.list_item_4_decoration_case, null);
            holder.case_photo = (SimpleDraweeView) view.findViewById(R.id.case_photo);
            holder.case_designer_photo = (SimpleDraweeView) view.findViewById(R.id.case_designer_photo);
            holder.subject = (TextView) view.findViewById(R.id.case_subject);
            holder.labels = (TextView) view.findViewById(R.id.case_labels);
            holder.img_love = (ImageView) view.findViewById(R.id.img_love);
            holder.tv_pic_count = (TextView) view.findViewById(R.id.tv_pic_count);
            holder.tv_collection_count = (TextView) view.findViewById(R.id.tv_collection_count);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        ViewGroup.LayoutParams layoutParams = holder.case_photo.getLayoutParams();
        layoutParams.width = ActivityUtil.getScreenWidth(mContext);
        // The cover is 60% of the screen width tall. For example, 720 wide gives 432 high.
        layoutParams.height = (int) (layoutParams.width * 0.6);
        holder.case_photo.setLayoutParams(layoutParams);
        if (dc.getSubject_title_img_m() != null) {
            holder.case_photo.setImageURI(Uri.parse(dc.getSubject_title_img_m()));
        }

        // The like state is read from stored preferences on every bind, so a change made elsewhere
        // appears once the list redraws.
        if (SubjectLoveSPUtil.isSubjectLoved(mContext.getApplicationContext(), dc.getSubject_id())) {
            holder.img_love.setImageResource(R.mipmap.like);
        } else {
            holder.img_love.setImageResource(R.mipmap.unlike);
        }

        // Keying the tags by resource id lets one view carry both values, the subject id and the
        // label, for the click listener.
        holder.img_love.setTag(R.id.tag_first, dc.getSubject_id());
        holder.img_love.setTag(R.id.tag_second, dc.getLabel());
        holder.img_love.setOnClickListener(listener);


        holder.subject.setText(dc.getSubject_name() + "");
        StringBuilder builder = new StringBuilder();
        // These checks test for null only, unlike TextUtils checks that also treat an empty string
        // as missing.
        if (dc.getHouse_type_name() != null) {
            builder.append(" #" + dc.getHouse_type_name());

        }
        if (dc.getStyle_name() != null) {
            builder.append(" #" + dc.getStyle_name());
        }
        if (StringUtils.isEmpty(builder)) {
            holder.labels.setVisibility(View.GONE);
        } else {
            holder.labels.setVisibility(View.VISIBLE);
            holder.labels.setText(builder);
        }
        holder.tv_pic_count.setText(dc.getSubject_nums() + "");
        holder.tv_collection_count.setText(dc.getSubject_fav_nums() + "");

        return view;
    }

    @Override
    public void resetLoveImage(String subject_id) {
        notifyDataSetChanged();
    }
}
