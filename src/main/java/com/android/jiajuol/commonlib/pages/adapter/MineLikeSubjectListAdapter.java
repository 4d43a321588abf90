/*
 * Shows a list of decoration cases in a RecyclerView. Each row has a cover photo sized to the
 * screen width, a title, a picture count, a favourite count and a collection icon.
 * onCreateViewHolder inflates one row layout, and MyViewHolder caches its child views.
 * onBindViewHolder fills those views from the case at that position. Tapping the photo opens the
 * case detail screen, but only when the case has a subject id.
 */
package com.android.jiajuol.commonlib.pages.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.biz.dtos.DecorationCase;
import com.android.jiajuol.commonlib.pages.decorationsubject.DecorationDetailActivity;
import com.android.jiajuol.commonlib.util.ActivityUtil;
import com.android.jiajuol.commonlib.util.RunTimeConstant;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class MineLikeSubjectListAdapter extends RecyclerView.Adapter<MineLikeSubjectListAdapter.MyViewHolder> {

    private static final String TAG = MineLikeSubjectListAdapter.class.getSimpleName();
    private List<DecorationCase> mData;
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    private LayoutInflater layoutInflater;
    private LayoutInflater inflater;


    /**
     * The list is kept by reference and read on every count and bind, so it must not be null. The
     * inflater is built once here and reused for every row.
     */
    public MineLikeSubjectListAdapter(Context context, List<DecorationCase> data) {
        this.mContext = context;
        this.mData = data;
        this.inflater = LayoutInflater.from(mContext);
    }

    public interface OnItemClickListener {
        void onClick(int position, View view);

        void onLongClick(int position, View view);
    }

    /**
     * Child views are looked up once per inflated row, so rebinding a recycled row needs no
     * further view searches.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView subject_photo;
        TextView subject_title;
        ImageView iv_collection;
        TextView tv_pic_count;
        TextView tv_collection_count;

        public MyViewHolder(View view) {
            super(view);
            subject_photo = (SimpleDraweeView) view.findViewById(R.id.subject_photo);
            subject_title = (TextView) view.findViewById(R.id.subject_title);
            tv_pic_count = (TextView) view.findViewById(R.id.tv_pic_count);
            tv_collection_count = (TextView) view.findViewById(R.id.tv_collection_count);
            iv_collection = (ImageView) view.findViewById(R.id.iv_collection);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        DecorationCase dc = mData.get(position);
        ViewGroup.LayoutParams layoutParams = holder.subject_photo.getLayoutParams();
        layoutParams.width = ActivityUtil.getScreenWidth(mContext);
        layoutParams.height = (int) (layoutParams.width * 0.6);
        holder.subject_photo.setLayoutParams(layoutParams);

        holder.subject_photo.setImageURI(dc.getSubject_title_img_m());
        // INVISIBLE rather than GONE keeps the title's space, so rows without a name keep the same
        // height.
        if(dc.getSubject_name()!=null){
            holder.subject_title.setVisibility(View.VISIBLE);
            holder.subject_title.setText(dc.getSubject_name());
        }else {
            holder.subject_title.setVisibility(View.INVISIBLE);
        }

        // Rows are recycled, so the else branch has to clear the listener. Otherwise a case
        // without an id would keep the previous case's click handler.
        if (dc.getSubject_id() != null) {
            holder.subject_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The id is read from the list at click time, using the position captured when
                    // the row was bound.
                    DecorationDetailActivity.startActivity(mContext, mData.get(position).getSubject_id(), "my_case_list");
                }
            });
        } else {
            holder.subject_photo.setOnClickListener(null);
        }
        // Concatenating with an empty string turns the count into text before it reaches setText.
        holder.tv_pic_count.setText(dc.getSubject_nums() + "");
        holder.tv_collection_count.setText(dc.getSubject_fav_nums() + "");

        // The "zxal" app name gets its own collection icon drawable, and every other app uses the
        // default icon.
        if(RunTimeConstant.APP_NAME.equals("zxal")){
            holder.iv_collection.setImageResource(R.mipmap.collection_count_zxal);
        }else {
            holder.iv_collection.setImageResource(R.mipmap.collection_count);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed with attachToRoot false, so the row gets layout params from the
        // RecyclerView and is attached by the RecyclerView itself.
        View v = inflater.inflate(R.layout.list_item_4_mine_like_subject_list, parent, false);
        MyViewHolder holder = new MyViewHolder(v);
        return holder;
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

}
