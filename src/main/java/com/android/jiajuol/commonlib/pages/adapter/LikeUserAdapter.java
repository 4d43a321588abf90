/*
 * Lists users with an avatar, a nickname and a time text that DateHelper builds from
 * getFavorite_time. getView reuses rows through a ViewHolder in the view's plain tag. It also
 * stores the user's id and nickname under the keyed tags tag_first and tag_second on the same row,
 * where code holding the view can read them. Avatars load through Universal Image Loader with one
 * shared option set. An exception during binding prints its stack trace, and the row is returned
 * as far as it was bound.
 */
package com.android.jiajuol.commonlib.pages.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.biz.dtos.LikeUserList;
import com.android.jiajuol.commonlib.util.DateHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class LikeUserAdapter extends android.widget.BaseAdapter {
    private LayoutInflater layoutInflater;
    private List<LikeUserList> mData;
    private Context mContext;

    /**
     * Built once per adapter and shared by every row: the default logo covers loading, an empty
     * URL and failure, and the image is drawn with rounded corners of radius 100.
     */
    DisplayImageOptions op = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_logo) // 在ImageView加载过程中显示图片
            .showImageForEmptyUri(R.drawable.default_logo) // image连接地址为空时
            .showImageOnFail(R.drawable.default_logo) // image加载失败
            .imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true) // 加载图片时会在内存中加载缓存
            .displayer(new RoundedBitmapDisplayer(100)).build(); // 设置用户加载图片task(这里是圆角图片显示)


    /**
     * Keeps the row's four child views so they are looked up only on inflation.
     */
    class ViewHolder {
        ImageView userPhoto;
        TextView userName;
        TextView userLocation;
        TextView userTime;
    }

    public LikeUserAdapter(Context context, List<LikeUserList> data) {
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
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        LikeUserList likeUserList = mData.get(i);

        ViewHolder viewHolder;
        // A null view means a fresh row is inflated; otherwise the holder comes back from the
        // plain tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.item_like_user_list, null);

            viewHolder.userPhoto = (ImageView) view.findViewById(R.id.user_photo);
            viewHolder.userName = (TextView) view.findViewById(R.id.user_name);
            viewHolder.userLocation = (TextView) view.findViewById(R.id.user_location);
            viewHolder.userTime = (TextView) view.findViewById(R.id.user_time);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        try {
            // Keyed tags are stored apart from the plain tag that holds the ViewHolder, so all
            // three live on the same view.
            view.setTag(R.id.tag_first, likeUserList.getUser_base_id());
            view.setTag(R.id.tag_second, likeUserList.getUser_nickname());

            // The shared options show the default logo when the URL is empty or the load fails.
            ImageLoader.getInstance().displayImage(likeUserList.getUser_imgfile(),
                    viewHolder.userPhoto, op);
            viewHolder.userName.setText(likeUserList.getUser_nickname());

            String showTime = DateHelper.getInstance().getRencentTime(
                    likeUserList.getFavorite_time());
            viewHolder.userTime.setText(showTime);

            // The avatar's tag carries the row position for whatever reads it from the image view.
            viewHolder.userPhoto.setTag(i);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }
}
