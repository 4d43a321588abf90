/*
 * Shows avatars of users who liked a case, capped at maxIamgeCount cells. Once the list reaches
 * the cap, the last cell shows a "more" drawable instead of that user's avatar. Each row's root
 * view carries the user's id and nickname as tags.
 */
package com.android.jiajuol.commonlib.pages.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.biz.dtos.LikeUserList;

public class CaseLikeUserAdapter extends BaseAdapter<LikeUserList> {

    /**
     * Cap on the number of cells shown, including the final "more" cell.
     */
    private int maxIamgeCount = 14;

    public CaseLikeUserAdapter(Context context) {
        super(context);
    }


    @Override
    protected BaseDataViewHolder getDataViewHolder(View convertView) {
        return new DataViewHolder(convertView);
    }

    @Override
    protected void initDataView(BaseDataViewHolder viewHolder, int position) {
        DataViewHolder dataViewHolder = (DataViewHolder) viewHolder;
        // Stores the id and nickname on the row under tag_first and tag_second for code that reads
        // the view later.
        dataViewHolder.rootView.setTag(R.id.tag_first, datas.get(position).getUser_base_id());
        dataViewHolder.rootView.setTag(R.id.tag_second, datas.get(position).getUser_nickname());

        // Position 13 exists only when there are at least 14 users, because getCount stops at the
        // cap.
        if (position == maxIamgeCount - 1) {
            // Resource URI for the like_user_more drawable.
            dataViewHolder.ivCover.setImageURI(Uri.parse("res://com.jiajuol.decoration/" + R.drawable.like_user_more));
        } else {
            dataViewHolder.ivCover.setImageURI(Uri.parse(datas.get(position).getUser_imgfile()));
        }
    }

    @Override
    public int getCount() {
        // Overrides the base count, so an empty list gives 0 rows and the base placeholder row
        // never appears.
        if (datas != null && datas.size() >= maxIamgeCount) {
            return maxIamgeCount;
        }
        return datas.size();
    }

    public int getMaxIamgeCount() {
        return maxIamgeCount;
    }

    @Override
    protected int getDataViewLayout() {
        return R.layout.item_like_user;
    }

    public static class DataViewHolder extends BaseDataViewHolder {
        public View rootView;

        private ImageView ivCover;

        public DataViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            ivCover = (ImageView) itemView.findViewById(R.id.iv_cover);
        }
    }

}
