/*
 * A RecyclerView adapter for a photo feed of half-width cells: each item shows the image sized to
 * its aspect ratio, its getPhoto_fav_nums value and a heart whose icon depends on PhotoLoveSPUtil.
 * onCreateViewHolder inflates the item, and MyViewHolder looks up its views once. onBindViewHolder
 * then sizes and fills those views, records each bound photo's id with its getRecommend_algorithm
 * value in idsMap, and wires clicks to an optional OnItemClickListener. Binding has no try block,
 * so exceptions reach the RecyclerView.
 */
package com.android.jiajuol.commonlib.pages.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.biz.dtos.Photo;
import com.android.jiajuol.commonlib.util.ActivityUtil;
import com.android.jiajuol.commonlib.util.DensityUtil;
import com.android.jiajuol.commonlib.util.JLog;
import com.android.jiajuol.commonlib.util.PhotoLoveSPUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GalleryLibraryRecyclerAdpter extends RecyclerView.Adapter<GalleryLibraryRecyclerAdpter.MyViewHolder> {
    private Context mContext;
    private List<Photo> mDatas;
    private LayoutInflater inflater;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Filled as items are bound, so it holds only photos shown so far; a repeated id keeps the
     * last value. getIdsMap returns this same map, so callers see later additions.
     */
    private Map<String, String> idsMap = new HashMap<>();

    public Map<String, String> getIdsMap() {
        return idsMap;
    }

    /**
     * 条目点击回调接口
     */
    public interface OnItemClickListener {
        //条目被点击的回调
        void onClick(int position, View view);

        //条目被长按的回调
        void onLongClick(int postion, View view);
    }


    public GalleryLibraryRecyclerAdpter(Context context, List<Photo> mDatas) {
        this.mContext = context;
        this.mDatas = mDatas;
        inflater = LayoutInflater.from(this.mContext);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching gives the item layout params from the
        // RecyclerView.
        View view = inflater.inflate(R.layout.list_item_4_gallery_library_photo, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final Photo photo = mDatas.get(position);
        ViewGroup.LayoutParams photoPara = holder.photoView.getLayoutParams();
        // Height over width, e.g. 1200 / 800 = 1.5; a zero width gives Infinity, or NaN when both
        // are zero, and the cell is then collapsed to 0 x 0.
        float ratio = Float.valueOf(photo.getHeight()) / Float.valueOf(photo.getWidth());
        //处理无穷大及NaN的问题
        if (Float.isInfinite(ratio) || Float.isNaN(ratio)) {
            photoPara.width = 0;
            photoPara.height = 0;
        } else {
            // The cell is half of the screen width minus 20 dp; e.g. a 1080 px screen with 20 dp
            // as 60 px gives 510, and a ratio of 1.5 makes it 765 tall.
            photoPara.width = (ActivityUtil.getScreenWidth(mContext) - DensityUtil.dp2px(mContext, 20)) / 2;
            photoPara.height = (int) (photoPara.width * ratio);
        }

        idsMap.put(photo.getPhoto_id(), photo.getRecommend_algorithm());
        // Logs the ratio and the final size on every bind.
        JLog.e("width-height", ratio + "-"+photoPara.width+"-"+photoPara.height);
        holder.photoView.setLayoutParams(photoPara);
        holder.photoView.setImageURI(Uri.parse(photo.getPhoto_img_m()));
        //如果设置了回调，则设置点击事件
        if (mOnItemClickListener != null) {
            holder.photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnItemClickListener.onClick(position, view);
                }
            });
            holder.photoView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    mOnItemClickListener.onLongClick(position, view);
                    // Returning false leaves the long press unconsumed, so the view can still
                    // deliver a normal click after it.
                    return false;
                }
            });
        }

        holder.tv_collection_count.setText(photo.getPhoto_fav_nums() + "");

        // This listener is set on every bind and checks for a callback at click time, so it works
        // even if the callback is set after binding.
        holder.ll_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClick(position, view);
                }
            }
        });


        // The stored liked state is read on each bind, and both branches set an icon, so a
        // recycled holder never keeps the previous photo's heart.
        if (PhotoLoveSPUtil.isPhotoLoved(mContext, photo.getPhoto_id())) {
            holder.iv_like.setImageResource(R.mipmap.ic_image_heart);
        } else {
            holder.iv_like.setImageResource(R.mipmap.ic_image_heart_normal);
        }

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }


    /**
     * Resolves its four child views once, when the holder is created; binding then only updates
     * them.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView photoView;
        TextView tv_collection_count;
        LinearLayout ll_container;//点击的容器
        ImageView iv_like;

        public MyViewHolder(View view) {
            super(view);

            photoView = (SimpleDraweeView) view.findViewById(R.id.gallery_photo);
            tv_collection_count = (TextView) view.findViewById(R.id.tv_collection_count);
            ll_container = (LinearLayout) view.findViewById(R.id.ll_container);
            iv_like = (ImageView) view.findViewById(R.id.iv_like);

        }
    }

}
