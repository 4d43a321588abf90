/*
 * Shows liked photos in square cells, each half the screen width, with the photo's
 * getPhoto_fav_nums value beneath. Tapping a photo sends an analytics event and opens
 * ImageViewActivity on the whole list at that position. getView reuses rows through a ViewHolder
 * in the view's tag and binds inside a try block that only logs failures.
 */
package com.android.jiajuol.commonlib.pages.adapter;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.biz.dtos.Photo;
import com.android.jiajuol.commonlib.pages.ImageViewActivity;
import com.android.jiajuol.commonlib.util.ActivityUtil;
import com.android.jiajuol.commonlib.util.JLog;
import com.android.jiajuol.commonlib.util.UmengEventUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.List;

public class MineLikePhotoAdapter extends android.widget.BaseAdapter {
    private static final String TAG = MineLikePhotoAdapter.class.getSimpleName();
    private final LayoutInflater layoutInflater;
    private final List<Photo> mData;
    private final Activity activity;

    /**
     * Holds the photo view and count label so they are found once per inflated row.
     */
    class ViewHolder {
        SimpleDraweeView photoView;
        TextView tv_collection_count;
    }

    public MineLikePhotoAdapter(Activity activity, List<Photo> mData) {
        this.activity = activity;
        this.mData = mData;
        layoutInflater = LayoutInflater.from(this.activity);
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
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final Photo photo = mData.get(i);

        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.list_item_4_mine_like_photo, null);

            viewHolder.photoView = (SimpleDraweeView) view.findViewById(R.id.gallery_photo);
            //添加收藏个数
            viewHolder.tv_collection_count = (TextView) view.findViewById(R.id.tv_collection_count);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        try {
            ViewGroup.LayoutParams photoPara = viewHolder.photoView.getLayoutParams();
            // Both sides are half the screen width, e.g. 1080 px gives 540 x 540.
            photoPara.width = ActivityUtil.getScreenWidth(activity) / 2;
            photoPara.height = photoPara.width;
            viewHolder.photoView.setLayoutParams(photoPara);

            viewHolder.photoView.setImageURI(Uri.parse(photo.getPhoto_img_m()));
            // A new listener replaces the old one on every bind, so a recycled cell opens the
            // position it now shows.
            viewHolder.photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The event is sent before the detail screen starts, which gets the full list,
                    // the tapped index, the source "picture" and an empty map.
                    UmengEventUtil.onEvent(activity,"clickInspirationList");
                    //点击效果图，进入图片详情页
                    ImageViewActivity.startActivity(activity, mData, i, "picture", new HashMap<String, String>());
                }
            });

            // The count is set after the click listener, so an exception in the image or listener
            // steps leaves the previous text.
            viewHolder.tv_collection_count.setText(photo.getPhoto_fav_nums() + "");

        } catch (Exception e) {
            JLog.e(TAG, e.toString());
        }

        return view;
    }
}
