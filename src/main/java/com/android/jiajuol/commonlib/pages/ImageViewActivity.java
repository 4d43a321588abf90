package com.android.jiajuol.commonlib.pages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.jiajuol.commonlib.BaseActivity;
import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.biz.dtos.BaseListResponseData;
import com.android.jiajuol.commonlib.biz.dtos.BaseResponse;
import com.android.jiajuol.commonlib.biz.dtos.Photo;
import com.android.jiajuol.commonlib.biz.newBiz.GalleryBiz;
import com.android.jiajuol.commonlib.callbacks.AddFavNumGalleryEvent;
import com.android.jiajuol.commonlib.callbacks.ImageViewClickInterface;
import com.android.jiajuol.commonlib.pages.adapter.PhotoViewAdapter;
import com.android.jiajuol.commonlib.pages.decorationsubject.DecorationDetailActivity;
import com.android.jiajuol.commonlib.pages.views.HeadView;
import com.android.jiajuol.commonlib.pages.views.ToastView;
import com.android.jiajuol.commonlib.util.JsonConverter;
import com.android.jiajuol.commonlib.util.PhotoLoveSPUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observer;

/**
 * The photo viewer: swipes through the photos handed in, from the tapped one on. A tap on a photo
 * hides or shows the header and the footer (label, like heart with count, the photo's case).
 * Opened from a photo list ("picture") with the list's query, it loads the query's next page when
 * the last photo is reached; opened from a case ("case"), it shows that case's photos.
 */
public class ImageViewActivity extends BaseActivity implements ImageViewClickInterface {
    private static final String PHOTOS = "photos";
    private static final String POSITION = "position";
    private static final String FROM = "from";
    private static final String QUERY = "query";
    private static final String SUBJECT_ID = "subject_id";

    private List<Photo> photos;
    private String from;
    private HashMap<String, String> query;
    private String subjectId;
    private int current;

    private PhotoViewAdapter adapter;
    private HeadView headView;
    private View footer;
    private TextView tvLabel;
    private View llLike;
    private ImageView ivLike;
    private TextView tvLikeCount;
    private TextView tvCase;

    private boolean fullScreen;
    /**
     * loading: a next page is on its way; lastPage: the server had no more photos for the query.
     */
    private boolean loading, lastPage;

    /**
     * from "picture": query is the photo list's request (action, filters or q, and the page it has
     * reached); without a "page" nothing more is loaded.
     */
    public static void startActivity(Context context, List<Photo> photos, int position, String from, Map<String, String> query) {
        Intent intent = newIntent(context, photos, position, from);
        intent.putExtra(QUERY, new HashMap<>(query));
        context.startActivity(intent);
    }

    /**
     * from "case": the photos of the case subjectId.
     */
    public static void startActivity(Context context, List<Photo> photos, int position, String from, String subjectId) {
        Intent intent = newIntent(context, photos, position, from);
        intent.putExtra(SUBJECT_ID, subjectId);
        context.startActivity(intent);
    }

    private static Intent newIntent(Context context, List<Photo> photos, int position, String from) {
        Intent intent = new Intent(context, ImageViewActivity.class);
        intent.putExtra(PHOTOS, JsonConverter.toJsonString(photos));
        intent.putExtra(POSITION, position);
        intent.putExtra(FROM, from);
        // The search screen starts the viewer from the application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);
        Intent intent = getIntent();
        photos = JSON.parseArray(intent.getStringExtra(PHOTOS), Photo.class);
        from = intent.getStringExtra(FROM);
        query = (HashMap<String, String>) intent.getSerializableExtra(QUERY);
        subjectId = intent.getStringExtra(SUBJECT_ID);

        headView = (HeadView) findViewById(R.id.head_view);
        headView.setLeftBtn(R.drawable.back_white, null);
        footer = findViewById(R.id.ll_footer);
        tvLabel = (TextView) findViewById(R.id.tv_label);
        llLike = findViewById(R.id.ll_like);
        ivLike = (ImageView) findViewById(R.id.iv_like);
        tvLikeCount = (TextView) findViewById(R.id.tv_like_count);
        tvCase = (TextView) findViewById(R.id.tv_case);
        llLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Photo photo = photos.get(current);
                new ImageLikeHelp(ImageViewActivity.this, llLike).likePhoto(photo.getPhoto_id(), photo.getLabel());
            }
        });
        tvCase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DecorationDetailActivity.startActivity(ImageViewActivity.this, getCaseId(photos.get(current)), "image_view");
            }
        });

        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        adapter = new PhotoViewAdapter(getSupportFragmentManager(), this, photos, this);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPhoto(position);
            }
        });
        current = intent.getIntExtra(POSITION, 0);
        viewPager.setCurrentItem(current, false);
        showPhoto(current);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The liked ids may have changed meanwhile, e.g. by a login.
        showLike(photos.get(current));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected String getPageId() {
        return "details_photo";
    }

    /**
     * The photo's own case, else the case the viewer was opened from.
     */
    private String getCaseId(Photo photo) {
        return TextUtils.isEmpty(photo.getSubject_id()) ? subjectId : photo.getSubject_id();
    }

    private void showPhoto(int position) {
        current = position;
        Photo photo = photos.get(position);
        tvLabel.setText(photo.getLabel());
        showLike(photo);
        tvCase.setVisibility(TextUtils.isEmpty(getCaseId(photo)) ? View.GONE : View.VISIBLE);
        if (position == photos.size() - 1 && "picture".equals(from) && query.containsKey("page")) {
            loadMore();
        }
    }

    private void showLike(Photo photo) {
        tvLikeCount.setText(photo.getPhoto_fav_nums());
        ivLike.setImageResource(PhotoLoveSPUtil.isPhotoLoved(this, photo.getPhoto_id())
                ? R.mipmap.ic_image_heart : R.mipmap.ic_image_heart_normal);
    }

    /**
     * Asks for the page after the query's page, with the query's own action and conditions, and
     * appends it. The query's page moves on only when the page arrives.
     */
    private void loadMore() {
        if (loading || lastPage) {
            return;
        }
        loading = true;
        final String page = String.valueOf(Integer.parseInt(query.get("page")) + 1);
        Map<String, String> params = new HashMap<>(query);
        params.put("page", page);
        params.put("page_size", "24");
        new GalleryBiz(this).getGalleryLibraryPhotos(params, new Observer<BaseResponse<BaseListResponseData<Photo>>>() {
            @Override
            public void onCompleted() {
                loading = false;
            }

            @Override
            public void onError(Throwable e) {
                loading = false;
                ToastView.showNetWorkExceptionAutoDissmiss(ImageViewActivity.this, e);
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<Photo>> response) {
                if ("1000".equals(response.getCode())) {
                    query.put("page", page);
                    List<Photo> list = response.getData().getList();
                    if (list == null || list.isEmpty()) {
                        lastPage = true;
                    } else {
                        photos.addAll(list);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    ToastView.showAutoDismiss(ImageViewActivity.this, response.getDescription());
                }
            }
        });
    }

    @Subscribe
    public void onAddFavEvent(AddFavNumGalleryEvent event) {
        // Status 1 adds one, -1 takes one away, never below zero.
        for (Photo photo : photos) {
            if (event.photoId.equals(photo.getPhoto_id())) {
                int num = Integer.parseInt(photo.getPhoto_fav_nums()) + event.status;
                photo.setPhoto_fav_nums(String.valueOf(Math.max(0, num)));
            }
        }
        showLike(photos.get(current));
    }

    @Override
    public void onGestureImageViewClick() {
        setFullScreen(!fullScreen);
    }

    @Override
    public void onClickExitFullScreen() {
        setFullScreen(false);
    }

    private void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        int visibility = fullScreen ? View.GONE : View.VISIBLE;
        headView.setVisibility(visibility);
        footer.setVisibility(visibility);
    }
}
