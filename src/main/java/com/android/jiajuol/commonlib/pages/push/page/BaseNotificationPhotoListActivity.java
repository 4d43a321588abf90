/*
 * Shows the photos of one push batch in a two-column staggered grid. items, params, initList and
 * the fetch hook come from NotificationBatchListActivity. This class supplies the layout, the
 * adapter, the click handling and the GalleryBiz request.
 */
package com.android.jiajuol.commonlib.pages.push.page;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.biz.dtos.BaseListResponseData;
import com.android.jiajuol.commonlib.biz.dtos.BaseResponse;
import com.android.jiajuol.commonlib.biz.dtos.Photo;
import com.android.jiajuol.commonlib.biz.newBiz.GalleryBiz;
import com.android.jiajuol.commonlib.pages.ImageLikeHelp;
import com.android.jiajuol.commonlib.pages.ImageViewActivity;
import com.android.jiajuol.commonlib.pages.adapter.GalleryLibraryRecyclerAdpter;

import java.util.HashMap;

import rx.Observer;

/**
 * The photos of one push batch. A tap on a photo opens the big-image browser on the same query; a tap on its heart
 * likes it.
 */
public class BaseNotificationPhotoListActivity extends NotificationBatchListActivity<Photo> {

    public static void startActivity(Context context, HashMap<String, String> params) {
        // params becomes the batch's query; the same map is later passed to GalleryBiz and to the
        // image browser.
        startActivity(context, BaseNotificationPhotoListActivity.class, params);
    }

    @Override
    protected String getPageId() {
        return "push_photo_list";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_photo_list);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.gridview_library_photo);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // The adapter is given the list that the parent class fills, so loaded photos show once
        // the adapter is notified.
        GalleryLibraryRecyclerAdpter adapter = new GalleryLibraryRecyclerAdpter(this, items);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new GalleryLibraryRecyclerAdpter.OnItemClickListener() {
            @Override
            public void onClick(int position, View view) {
                // A click on ll_container is the heart and likes the photo; a click anywhere else
                // opens the browser.
                if (view.getId() == R.id.ll_container) {
                    new ImageLikeHelp(BaseNotificationPhotoListActivity.this, view)
                            .likePhoto(items.get(position).getPhoto_id(), items.get(position).getLabel());
                } else {
                    // Passing items, position and params lets the browser start at the tapped
                    // photo and continue with the same query.
                    ImageViewActivity.startActivity(BaseNotificationPhotoListActivity.this, items, position, "picture", params);
                }
            }

            @Override
            public void onLongClick(int position, View view) {
            }
        });
        // Called after the adapter and its click listener are set, and passed that same adapter.
        initList(R.string.notification_photo_title, "get_photo_list", adapter);
    }

    @Override
    protected void fetch(Observer<BaseResponse<BaseListResponseData<Photo>>> observer) {
        // Each load uses the params the page was started with.
        new GalleryBiz(this).getGalleryLibraryPhotos(params, observer);
    }
}
