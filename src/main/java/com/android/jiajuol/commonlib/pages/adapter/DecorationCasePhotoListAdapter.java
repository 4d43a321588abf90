/*
 * Binds a list of photos to rows that each show the image at full screen width in the photo's own
 * aspect ratio, an optional description and a 1-based position number. getView reuses recycled
 * rows through a ViewHolder kept in the view's tag. It then resizes the ImageView from height over
 * width, loads the image through Universal Image Loader, and sets top and bottom margins on the
 * photo. Every binding step runs in one try block, so an exception is logged and the row is
 * returned as far as it was bound.
 */
package com.android.jiajuol.commonlib.pages.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.biz.dtos.Photo;
import com.android.jiajuol.commonlib.util.ActivityUtil;
import com.android.jiajuol.commonlib.util.JLog;
import com.android.jiajuol.commonlib.util.RunTimeConstant;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class DecorationCasePhotoListAdapter extends android.widget.BaseAdapter {
    private static final String TAG = DecorationCasePhotoListAdapter.class.getSimpleName();
    private LayoutInflater layoutInflater;
    /**
     * The list passed in is read directly on every call, so its size and order define the rows.
     */
    private List<Photo> mData;
    private Context mContext;

    /**
     * Holds a row's child views so findViewById runs once per inflated row, not on every bind.
     */
    class ViewHolder {
        ImageView photo;
        TextView photo_description;
        TextView ll_num;
    }

    public DecorationCasePhotoListAdapter(Context context, List<Photo> data) {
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
        // The id is just the position, so it does not follow an item when the list changes.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        Photo photo = mData.get(i);
        ViewHolder viewHolder;
        // A null view means no recycled row is available; otherwise the holder is read back from
        // the tag set when that row was inflated.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.list_item_4_decoration_photo_list, null);

            viewHolder.photo = (ImageView) view.findViewById(R.id.photo);
            viewHolder.photo_description = (TextView) view.findViewById(R.id.photo_description);
            viewHolder.ll_num = (TextView) view.findViewById(R.id.ll_num);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        try {
            // With a blank URL the photo is cleared and hidden at zero size, so a recycled row
            // doesn't keep the last row's image and size.
            if (StringUtils.isNotBlank(photo.getPhoto_img_m())) {
                ViewGroup.LayoutParams photoPara = viewHolder.photo.getLayoutParams();
                // Height over width, e.g. 1200 / 800 = 1.5, so on a 1080 px wide screen the photo
                // becomes 1080 x 1620. A zero width gives Infinity, or NaN when the height is zero
                // too, and the photo is then collapsed to 0 x 0.
                float ratio = Float.valueOf(photo.getHeight()) / Float.valueOf(photo.getWidth());
                //处理无穷大及NaN的问题
                if (Float.isInfinite(ratio) || Float.isNaN(ratio)) {
                    photoPara.width = 0;
                    photoPara.height = 0;
                } else {
                    photoPara.width = ActivityUtil.getScreenWidth(mContext);
                    photoPara.height = (int) (photoPara.width * ratio);
                }

                // Setting the params back on the view makes it lay out again with the changed
                // size.
                viewHolder.photo.setLayoutParams(photoPara);

                // The options are rebuilt on each bind: a stub drawable while loading, another on
                // failure, exact scaling to the view's size, and in-memory caching.
                DisplayImageOptions op = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.photo_rectangle_loading) // default stub image
                        .showImageOnFail(R.drawable.photo_rectangle_loading_failed) // default error image
                        .imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true).build();
                // All four callbacks are empty, so loading progress shows only through the
                // drawables set in op.
                ImageLoader.getInstance().displayImage(photo.getPhoto_img_m(), viewHolder.photo, op, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
            } else {
                ViewGroup.LayoutParams photoPara = viewHolder.photo.getLayoutParams();
                photoPara.width = 0;
                photoPara.height = 0;
                viewHolder.photo.setLayoutParams(photoPara);
                // A null URI makes the loader cancel any pending load for this view, so an earlier
                // request from the recycled row does not land here.
                ImageLoader.getInstance().displayImage(null, viewHolder.photo);
            }

            // Only null hides the text; an empty string still leaves the view visible and blank.
            if (photo.getPhoto_des() != null) {
                viewHolder.photo_description.setVisibility(View.VISIBLE);
                viewHolder.photo_description.setText(photo.getPhoto_des());
            } else {
                viewHolder.photo_description.setVisibility(View.GONE);
            }

            // The numeric addition runs before the string concatenation, so position 0 shows "1".
            viewHolder.ll_num.setText(i + 1 + "");

            //最后一行底部需要有60dp的间隔，顶部都是10dp
            if (RunTimeConstant.APP_NAME != "zxal") {
                if (i + 1 == mData.size()) {
                    // The cast requires the photo's params to be RelativeLayout params; otherwise
                    // the ClassCastException is caught and logged and the margins stay as they
                    // were. Both branches set the bottom margin, so a recycled former last row
                    // loses its large gap when it is reused higher up.
                    RelativeLayout.LayoutParams relParars = (RelativeLayout.LayoutParams) viewHolder.photo.getLayoutParams();
                    // The dimension resources resolve to pixel sizes for the current screen
                    // density.
                    relParars.setMargins(0, mContext.getResources().getDimensionPixelSize(R.dimen.dimen_10), 0, mContext.getResources().getDimensionPixelSize(R.dimen.dimen_60));
                    viewHolder.photo.setLayoutParams(relParars);
                } else {
                    RelativeLayout.LayoutParams relParars = (RelativeLayout.LayoutParams) viewHolder.photo.getLayoutParams();
                    relParars.setMargins(0, mContext.getResources().getDimensionPixelSize(R.dimen.dimen_10), 0, 0);
                    viewHolder.photo.setLayoutParams(relParars);
                }
            }
        } catch (Exception e) {
            JLog.e(TAG, e.toString());
        }
        return view;
    }

    /**
     * Sets all four margins only when the view's params support margins, then requests a layout so
     * they take effect; a view with other params is left unchanged.
     */
    public static void setMargins(View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }
}
