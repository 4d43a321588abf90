/*
 * Feeds a RecyclerView with a mix of advertisement rows and decoration case rows. getItemViewType
 * marks a case whose ad_type is "1" as AD_ITEM. onCreateViewHolder inflates either the ad layout
 * or the case layout to match, and onBindViewHolder branches on the holder class. Ad rows report
 * an exposure on every bind, through DecorationCaseBiz and the analytics agent, and pass taps to
 * OnADListener. Case rows show the cover, designer avatar, counts and tags, and pass taps and long
 * presses to OnItemClickListener when one is set.
 */
package com.android.jiajuol.commonlib.pages.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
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
import com.android.jiajuol.commonlib.util.UmengEventUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jiajuol.analyticslib.AnalyzeAgent;
import com.jiajuol.analyticslib.bean.AnalyEventMap;

import java.util.HashMap;
import java.util.List;

import rx.Observer;

public class MyRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These are the only view types getItemViewType returns, and onCreateViewHolder compares
     * against AD_ITEM alone. Any other type gets the case layout.
     */
    public static final int AD_ITEM = 1;
    public static final int NORMAL_ITEM = -1;
    private List<DecorationCase> mDatas;
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    private LayoutInflater inflater;
    private OnADListener adListener;


    public MyRecyclerAdapter(Context context, List<DecorationCase> datas) {
        this.mContext = context;
        this.mDatas = datas;
        this.inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getItemViewType(int position) {
        // Calling equals on the literal means a null ad_type falls through to NORMAL_ITEM instead
        // of throwing.
        if ("1".equals(mDatas.get(position).getAd_type())) {
            return AD_ITEM;
        }
        return NORMAL_ITEM;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final DecorationCase decorationCase = mDatas.get(position);
        // This relies on onCreateViewHolder having built an AdViewHolder for every AD_ITEM
        // position and a MyViewHolder for every other position.
        if (viewHolder instanceof AdViewHolder) {
            AdViewHolder holder = (AdViewHolder) viewHolder;
            // Ad images are 75% of the screen width tall. For example, 1080 wide gives 810 high.
            ViewGroup.LayoutParams layoutParams = holder.adPhoto.getLayoutParams();
            layoutParams.width = ActivityUtil.getScreenWidth(mContext);
            layoutParams.height = (int) (layoutParams.width * 0.75);
            holder.adPhoto.setLayoutParams(layoutParams);
            // A null or empty ad image URL clears the image.
            if (!TextUtils.isEmpty(decorationCase.getContent().getImages().getUrl_m())) {
                holder.adPhoto.setImageURI(Uri.parse(decorationCase.getContent().getImages().getUrl_m()));
            } else {
                holder.adPhoto.setImageURI("");
            }

            holder.tvName.setText(decorationCase.getContent().getTitle() + "");
            holder.tvDes.setText(decorationCase.getContent().getDescription() + "");

            // adListener is called without a null check, so setAdListener must be called before an
            // ad row can be tapped.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    adListener.onAdClick(decorationCase);
                }
            });
            // The exposure is recorded on each bind, so an ad scrolled out and back in is reported
            // again. The "3" is passed through as the event value.
            sendRecordFlowAd(decorationCase, "3");

        } else {
            final MyViewHolder holder = (MyViewHolder) viewHolder;
            ViewGroup.LayoutParams layoutParams = holder.case_photo.getLayoutParams();
            layoutParams.width = ActivityUtil.getScreenWidth(mContext);
            layoutParams.height = (int) (layoutParams.width * 0.75);
            holder.case_photo.setLayoutParams(layoutParams);
            if (!TextUtils.isEmpty(decorationCase.getSubject_title_img_m())) {
                holder.case_photo.setImageURI(Uri.parse(decorationCase.getSubject_title_img_m()));
            } else {
                holder.case_photo.setImageURI("");
            }

            // Rows without a designer id hide the avatar with GONE, so it takes no space and
            // cannot be tapped.
            if (!TextUtils.isEmpty(decorationCase.getDesigner_id())) {
                holder.case_designer_photo.setVisibility(View.VISIBLE);
                holder.case_designer_photo.setImageURI(decorationCase.getDesigner_logo());
                holder.case_designer_photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A search selection event is logged only when the adapter is hosted in a
                        // SearchSubjectBaseActivity.
                        if (mContext instanceof SearchSubjectBaseActivity) {
                            UmengEventUtil.onEvent(mContext, "SET_SEARCH_SELECT");
                        }
                        DesignerDetailActivity.startActivity(mContext, decorationCase.getDesigner_id());
                    }
                });
            } else {
                holder.case_designer_photo.setVisibility(View.GONE);
            }

            holder.tv_pic_count.setText(decorationCase.getSubject_nums() + "");
            holder.tv_collection_count.setText(decorationCase.getSubject_fav_nums() + "");

            holder.subject.setText(decorationCase.getSubject_name());

            // Builds the tag line from house type and style, each prefixed with " #". For example,
            // "Loft" and "Modern" become " #Loft #Modern". When both are empty the tag view is
            // hidden.
            StringBuilder builder = new StringBuilder();
            if (!TextUtils.isEmpty(decorationCase.getHouse_type_name())) {
                builder.append(" #" + decorationCase.getHouse_type_name());

            }
            if (!TextUtils.isEmpty(decorationCase.getStyle_name())) {
                builder.append(" #" + decorationCase.getStyle_name());
            }

            if (TextUtils.isEmpty(builder)) {
                holder.labels.setVisibility(View.GONE);
            } else {
                holder.labels.setVisibility(View.VISIBLE);
                holder.labels.setText(builder);
            }
            // Click handlers are attached only if a listener exists at bind time. Set it before
            // rows bind, because rows bound earlier get no handlers until they are rebound.
            if (mOnItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The reported position is the one captured at bind time.
                        mOnItemClickListener.onClick(position, holder.itemView);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        mOnItemClickListener.onLongClick(position, holder.itemView);
                        // Returning false leaves the long press unconsumed, so the view can still
                        // deliver a normal click when the finger lifts.
                        return false;
                    }
                });
            }
        }
    }


    /**
     * Sends the ad exposure to the server with action, ad_id and event, then records the same ad
     * to the analytics agent. The whole body sits inside a try block, so any exception, including
     * missing ad content, is printed and swallowed and never interrupts binding.
     */
    private void sendRecordFlowAd(final DecorationCase dc, String event) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("action", "record_flow_ad");
            params.put("ad_id", dc.getContent().getAd_id());
            params.put("event", event);
            DecorationCaseBiz decorationCaseBiz = new DecorationCaseBiz(mContext.getApplicationContext());
            // The observer ignores the result, errors and completion, so the request is
            // fire-and-forget.
            decorationCaseBiz.sendRecordFlowAd(params, new Observer<BaseResponse>() {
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

            AnalyEventMap eventMap = new AnalyEventMap();
            eventMap.put("id", dc.getContent().getAd_id());
            eventMap.put("title", dc.getContent().getTitle());
            eventMap.put("type", dc.getAd_type());
            // The native page link is used as the analytics url when it is non-empty; otherwise
            // the H5 url is used.
            eventMap.put("url", !TextUtils.isEmpty(dc.getContent().getNative_page()) ? dc.getContent().getNative_page() : dc.getContent().getH5_url());
            AnalyzeAgent.getInstance().onCustomEvent("__sys_ui_real_show_advertisement", "", eventMap);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View view;
        RecyclerView.ViewHolder viewHolder;
        // type is the value getItemViewType returned for that position.
        if (AD_ITEM == type) {
            view = inflater.inflate(R.layout.list_item_4_decoration_ad, viewGroup, false);
            viewHolder = new AdViewHolder(view);
        } else {
            view = inflater.inflate(R.layout.list_item_4_decoration_case, viewGroup, false);
            viewHolder = new MyViewHolder(view);
        }
        return viewHolder;
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Must be set before an ad row is tapped; see the click handler in onBindViewHolder.
     */
    public void setAdListener(OnADListener adListener) {
        this.adListener = adListener;
    }

    public interface OnItemClickListener {
        void onClick(int position, View view);

        void onLongClick(int position, View view);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView case_photo;
        SimpleDraweeView case_designer_photo;
        TextView subject;
        TextView labels;
        TextView tv_pic_count;
        TextView tv_collection_count;

        public MyViewHolder(View view) {
            super(view);
            case_photo = (SimpleDraweeView) view.findViewById(R.id.case_photo);
            case_designer_photo = (SimpleDraweeView) view.findViewById(R.id.case_designer_photo);
            subject = (TextView) view.findViewById(R.id.case_subject);
            labels = (TextView) view.findViewById(R.id.case_labels);
            tv_pic_count = (TextView) view.findViewById(R.id.tv_pic_count);
            tv_collection_count = (TextView) view.findViewById(R.id.tv_collection_count);
        }
    }

    /**
     * Holds the cover image, title and description views of an ad row, looked up once per inflated
     * row.
     */
    class AdViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView adPhoto;
        private TextView tvName;
        private TextView tvDes;

        public AdViewHolder(View itemView) {
            super(itemView);
            adPhoto = (SimpleDraweeView) itemView.findViewById(R.id.ad_photo);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvDes = (TextView) itemView.findViewById(R.id.tv_des);
        }
    }

    public interface OnADListener {
        void onAdClick(DecorationCase decorationCase);
    }


}
