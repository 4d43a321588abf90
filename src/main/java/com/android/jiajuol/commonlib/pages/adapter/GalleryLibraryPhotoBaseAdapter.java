/*
 * Shows photos in square cells, each half the screen width, with the photo's getPhoto_fav_nums
 * value beneath. getView reuses rows through a ViewHolder in the view's tag, resizes the Fresco
 * view, then sets the image and the count inside a try block that only logs failures. The fields
 * are protected and final, so subclasses can reach the inflater, list and activity but not replace
 * them.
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
import com.android.jiajuol.commonlib.util.ActivityUtil;
import com.android.jiajuol.commonlib.util.JLog;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class GalleryLibraryPhotoBaseAdapter extends android.widget.BaseAdapter {
    protected static final String TAG = GalleryLibraryPhotoBaseAdapter.class.getSimpleName();
    protected final LayoutInflater layoutInflater;
    protected final List<Photo> mData;
    protected final Activity activity;

    /**
     * Holds the photo view and count label so they are found once per inflated row.
     */
    class ViewHolder {
        SimpleDraweeView photoView;
        TextView tv_collection_count;
    }

    public GalleryLibraryPhotoBaseAdapter(Activity activity, List<Photo> mData) {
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
        Photo photo = mData.get(i);

        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.list_item_4_gallery_library_photo, null);

            viewHolder.photoView = (SimpleDraweeView) view.findViewById(R.id.gallery_photo);
            //添加收藏个数
            viewHolder.tv_collection_count = (TextView) view.findViewById(R.id.tv_collection_count);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        try {
            ViewGroup.LayoutParams photoPara = viewHolder.photoView.getLayoutParams();
            // Both sides are half the screen width, e.g. 1080 px gives 540 x 540; integer division
            // drops an odd pixel.
            photoPara.width = ActivityUtil.getScreenWidth(activity) / 2;
            photoPara.height = photoPara.width;
            viewHolder.photoView.setLayoutParams(photoPara);

            // The image and the count share one try block, so an exception here skips the count
            // update and the row keeps its previous text.
            viewHolder.photoView.setImageURI(Uri.parse(photo.getPhoto_img_m()));
            // Appending an empty string turns the value into its string form for the label.
            viewHolder.tv_collection_count.setText(photo.getPhoto_fav_nums() + "");

        } catch (Exception e) {
            JLog.e(TAG, e.toString());
        }

        return view;
    }
}
