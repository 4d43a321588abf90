/*
 * Turns a caller-owned list of DecorationCase into a feed that mixes ad rows and case rows,
 * picking each row's type from its ad_type. getView creates or reuses a holder of the matching
 * type and then binds it. Ad rows get a full-width 4:3 image with a title and description, and
 * report an exposure each time they are bound. Case rows get a 5:3 cover, a designer avatar that
 * opens the designer's page when a designer id is present, "#" labels for house type and style,
 * and photo and favourite counts. sendRecordFlowAd sends each exposure twice: as a network record
 * through DecorationCaseBiz and as an AnalyzeAgent custom event.
 */
package com.android.jiajuol.commonlib.pages.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.biz.dtos.BaseResponse;
import com.android.jiajuol.commonlib.biz.dtos.DecorationCase;
import com.android.jiajuol.commonlib.biz.newBiz.DecorationCaseBiz;
import com.android.jiajuol.commonlib.pages.decorationsubject.DesignerDetailActivity;
import com.android.jiajuol.commonlib.pages.search.SearchSubjectBaseActivity;
import com.android.jiajuol.commonlib.util.ActivityUtil;
import com.android.jiajuol.commonlib.util.JLog;
import com.android.jiajuol.commonlib.util.UmengEventUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.jiajuol.analyticslib.bean.AnalyEventMap;

import java.util.HashMap;
import java.util.List;

import rx.Observer;

public class DecorationCaseAdapter extends android.widget.BaseAdapter {
    private static final String TAG = DecorationCaseAdapter.class.getSimpleName();
    private LayoutInflater layoutInflater;
    private Context mContext;

    /**
     * Held directly, not copied, so the caller's changes show once notifyDataSetChanged runs.
     */
    private List<DecorationCase> mData;
    final int TYPE_AD = 1;
    final int TYPE_CASE = 2;

    public DecorationCaseAdapter(Context context,
                                 List<DecorationCase> data) {
        this.mContext = context;
        layoutInflater = LayoutInflater.from(mContext);
        this.mData = data;
    }

    /**
     * 获得list的个数
     */
    @Override
    public int getCount() {
        return mData.size();
    }

    /**
     * 获得每个list的item
     */
    @Override
    public DecorationCase getItem(int position) {
        return mData.get(position);
    }

    /**
     * 获得每个item的id
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the string "1" marks an ad; any other value, null included, is a case.
        return "1".equals(mData.get(position).getAd_type()) ? TYPE_AD : TYPE_CASE;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * 获得view
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A position past the end of the list gets a blank View instead of an exception.
        if (mData.size() <= position) {
            return new View(mContext);
        }
        final DecorationCase item = getItem(position);
        int type = getItemViewType(position);
        ViewHolder holder = null;
        AdViewHolder adHolder = null;
        if (convertView == null) {
            switch (type) {
                case TYPE_AD:
                    adHolder = new AdViewHolder();
                    // Inflated with no parent, so the layout_ attributes on the XML root are not
                    // applied.
                    convertView = layoutInflater.inflate(R.layout.list_item_4_decoration_ad, null);
                    adHolder.adPhoto = (SimpleDraweeView) convertView
                            .findViewById(R.id.ad_photo);
                    adHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                    adHolder.tvDes = (TextView) convertView.findViewById(R.id.tv_des);
                    convertView.setTag(adHolder);
                    // Exposure is sent here on inflation and again on reuse below, so every bind
                    // of an ad row reports event "3", including when it scrolls back into view.
                    sendRecordFlowAd(item, "3");//开始曝光
                    break;
                case TYPE_CASE:
                    holder = new ViewHolder();
                    convertView = layoutInflater.inflate(R.layout.list_item_4_decoration_case, null);
                    holder.case_photo = (SimpleDraweeView) convertView
                            .findViewById(R.id.case_photo);
                    holder.case_designer_photo = (SimpleDraweeView) convertView
                            .findViewById(R.id.case_designer_photo);
                    holder.subject = (TextView) convertView
                            .findViewById(R.id.case_subject);
                    holder.labels = (TextView) convertView
                            .findViewById(R.id.case_labels);
                    holder.tv_pic_count = (TextView) convertView.findViewById(R.id.tv_pic_count);
                    holder.tv_collection_count = (TextView) convertView.findViewById(R.id.tv_collection_count);
                    convertView.setTag(holder);
                    break;
            }

        } else {
            switch (type) {
                case TYPE_AD:
                    // Reuse relies on the list returning a convertView of the same type, so the
                    // tag cast matches.
                    adHolder = (AdViewHolder) convertView.getTag();
                    sendRecordFlowAd(item, "3");//开始曝光
                    break;
                case TYPE_CASE:
                    holder = (ViewHolder) convertView.getTag();
                    break;
            }
        }

        switch (type) {
            case TYPE_AD:
                ViewGroup.LayoutParams params = adHolder.adPhoto.getLayoutParams();
                params.width = ActivityUtil.getScreenWidth(mContext);
                // 4:3 image, e.g. a 1080 px width gives 810 px.
                params.height = (int) (params.width * 0.75);
                adHolder.adPhoto.setLayoutParams(params);

                // This branch runs outside any try, so a null content or images object throws out
                // of getView.
                if (!TextUtils.isEmpty(item.getContent().getImages().getUrl_m())) {
                    adHolder.adPhoto
                            .setImageURI(Uri.parse(item.getContent().getImages().getUrl_m()));
                } else {
                    // An empty URI is set in place of any image left on a recycled row.
                    adHolder.adPhoto.setImageURI("");
                }

                // String concatenation shows a null title or description as the text "null".
                adHolder.tvName.setText("" + item.getContent().getTitle());
                adHolder.tvDes.setText("" + item.getContent().getDescription());
                break;
            case TYPE_CASE:
                // Any exception while binding a case row is logged, and the row keeps whatever was
                // bound before it.
                try {
                    ViewGroup.LayoutParams layoutParams = holder.case_photo.getLayoutParams();
                    layoutParams.width = ActivityUtil.getScreenWidth(mContext);
                    // 5:3 cover, e.g. a 1080 px width gives 648 px.
                    layoutParams.height = (int) (layoutParams.width * 0.6);
                    holder.case_photo.setLayoutParams(layoutParams);
                    holder.case_photo.setImageURI(item.getSubject_title_img_m());
                    // Visibility is set on every bind because recycled rows would otherwise keep
                    // the previous row's avatar.
                    if (!TextUtils.isEmpty(item.getDesigner_id())) {
                        holder.case_designer_photo.setVisibility(View.VISIBLE);
                        holder.case_designer_photo.setImageURI(item.getDesigner_logo());
                        holder.case_designer_photo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opening a designer from a search screen also logs the
                                // "SET_SEARCH_SELECT" event.
                                if (mContext instanceof SearchSubjectBaseActivity) {
                                    UmengEventUtil.onEvent(mContext, "SET_SEARCH_SELECT");//进入设计师详情
                                }
                                DesignerDetailActivity.startActivity(mContext, item.getDesigner_id());
                            }
                        });
                    } else {
                        holder.case_designer_photo.setVisibility(View.GONE);
                    }
                    holder.subject.setText(item.getSubject_name());

                    // Example: house type "三室" and style "北欧" give " #三室 #北欧" with a leading
                    // space; when both are empty, the label view is hidden.
                    StringBuilder labels = new StringBuilder();
                    if (!TextUtils.isEmpty(item.getHouse_type_name())) {
                        labels.append(" #" + item.getHouse_type_name());
                    }
                    if (!TextUtils.isEmpty(item.getStyle_name())) {
                        labels.append(" #" + item.getStyle_name());
                    }
                    if (TextUtils.isEmpty(labels)) {
                        holder.labels.setVisibility(View.GONE);
                    } else {
                        holder.labels.setVisibility(View.VISIBLE);
                        holder.labels.setText(labels);
                    }
                    holder.tv_pic_count.setText(item.getSubject_nums() + "");
                    holder.tv_collection_count.setText(item.getSubject_fav_nums() + "");

                } catch (Exception e) {
                    JLog.e(TAG, e.toString());
                }
                break;
        }


        return convertView;
    }

    class ViewHolder {
        SimpleDraweeView case_photo, case_designer_photo;
        TextView subject, labels, tv_pic_count, tv_collection_count;
    }

    class AdViewHolder {
        SimpleDraweeView adPhoto;
        TextView tvName, tvDes;
    }

    /**
     * 发送流量广告的记录
     *
     * @param event 事件类型
     */
    private void sendRecordFlowAd(DecorationCase dc, String event) {
        try {
            HashMap<String, String> data = new HashMap<>();
            data.put("action", "record_flow_ad");
            data.put("ad_id", dc.getContent().getAd_id());
            data.put("event", event);
            // A new DecorationCaseBiz is built for each call using the application context; the
            // observer ignores every callback, so the result and any error are dropped.
            new DecorationCaseBiz(mContext.getApplicationContext()).sendRecordFlowAd(data, new Observer<BaseResponse>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(BaseResponse baseResponse) {

                }
            });
            AnalyEventMap customEventMap = new AnalyEventMap();
            customEventMap.put("id", dc.getContent().getAd_id());
            customEventMap.put("title", dc.getContent().getTitle());
            customEventMap.put("type", dc.getAd_type());
            // The reported URL is native_page when it is non-empty and h5_url otherwise.
            customEventMap.put("url", TextUtils.isEmpty(dc.getContent().getNative_page()) ? dc.getContent().getH5_url() : dc.getContent().getNative_page());
            AnalyzeAgent.getInstance().onCustomEvent("__sys_ui_real_show_advertisement", "", customEventMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
