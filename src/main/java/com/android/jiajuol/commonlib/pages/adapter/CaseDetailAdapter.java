/*
 * Binds case photos into full-width rows, each image sized from the photo's own height-to-width
 * ratio. The first houseMapSize items are labelled as floor plans, and the rest get a large red
 * number counting from 1 after them, followed by their description. Tapping an image opens
 * ImageViewActivity with the whole list, the tapped position and subjectId.
 */
package com.android.jiajuol.commonlib.pages.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.biz.dtos.Photo;
import com.android.jiajuol.commonlib.pages.ImageViewActivity;
import com.android.jiajuol.commonlib.util.ActivityUtil;
import com.android.jiajuol.commonlib.util.DensityUtil;
import com.android.jiajuol.commonlib.util.ImageLoaderManager;

/**
 * 案例详情图片列表适配器
 */
public class CaseDetailAdapter extends BaseAdapter<Photo> {

    private DataViewHolder dataViewHolder;

    private String subjectId;

    /**
     * Number of leading items that are floor plans; at its default of 0, every photo is numbered.
     */
    private int houseMapSize = 0;

    public CaseDetailAdapter(Context context, String subjectId) {
        super(context);
        this.subjectId = subjectId;
    }

    @Override
    protected BaseDataViewHolder getDataViewHolder(View convertView) {
        return new DataViewHolder(convertView);
    }

    @Override
    protected void initDataView(BaseDataViewHolder viewHolder, final int position) {
        // The field is overwritten on every bind and holds only the row bound last.
        dataViewHolder = (DataViewHolder) viewHolder;
        Photo photo = datas.get(position);

        ViewGroup.LayoutParams layoutParams = dataViewHolder.ivCover.getLayoutParams();
        // The real ratio is used only when both sizes are non-empty and not "0"; any other case
        // falls back to 0.75. A non-numeric size makes Float.valueOf throw.
        if (!TextUtils.isEmpty(photo.getWidth()) &&
                !TextUtils.isEmpty(photo.getHeight()) &&
                !photo.getWidth().equals("0") &&
                !photo.getHeight().equals("0")) {
            float scaleHeight = (Float.valueOf(photo.getHeight())) / (Float.valueOf(photo.getWidth()));
            layoutParams.width = ActivityUtil.getScreenWidth(context);
            // Example: an 800x600 photo gives 0.75; on a 1080 px screen where 30 dp is 90 px, the
            // height is (int)(0.75 * 990) = 742.
            layoutParams.height = (int) (scaleHeight * (layoutParams.width - DensityUtil.dp2px(context, 30.0F)));
        } else {
            layoutParams.width = ActivityUtil.getScreenWidth(context);
            layoutParams.height = (int) ((layoutParams.width - DensityUtil.dp2px(context, 30.0F)) * 0.75);
        }
        dataViewHolder.ivCover.setLayoutParams(layoutParams);

        ImageLoaderManager imageLoaderManager = new ImageLoaderManager();
        imageLoaderManager.show(photo.getPhoto_img_l(), dataViewHolder.ivCover);

        // With houseMapSize 2, positions 0 and 1 read "户型图", position 2 shows 1 and position 5
        // shows 4.
        if (position > houseMapSize - 1) {
            String text = "<font color='#ff4049'><big><big>" + (position + 1 - houseMapSize) + "</big></big></font>";
            String html = text + " " + photo.getPhoto_des();
            dataViewHolder.photoDescription.setText(Html.fromHtml(html));
        } else {
            dataViewHolder.photoDescription.setText("户型图");
        }

        dataViewHolder.ivCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the absolute position in the full list, floor plans included.
                ImageViewActivity.startActivity(context, datas, position, "case", subjectId);
            }
        });
    }


    @Override
    protected int getDataViewLayout() {
        return R.layout.item_case_detail;
    }

    public void setHouseMapSize(int houseMapSize) {
        this.houseMapSize = houseMapSize;
    }

    public static class DataViewHolder extends BaseDataViewHolder {

        private ImageView ivCover;

        /**
         * Hides the base class's rootView; both are set to the same view.
         */
        public View rootView;

        private TextView photoDescription;

        public DataViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            ivCover = (ImageView) itemView.findViewById(R.id.iv_cover);
            photoDescription = (TextView) itemView.findViewById(R.id.photo_description);
        }
    }

}
