package com.android.jiajuol.commonlib.pages;

import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.biz.dtos.Photo;
import com.android.jiajuol.commonlib.pages.adapter.PhotoViewAdapter;
import com.android.jiajuol.commonlib.util.JsonConverter;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * One page of the photo viewer: the photo of the "image_data" argument (large size, else medium)
 * fitted to the page. A tap on the photo switches the viewer's full screen, a tap beside it leaves
 * full screen; both go through the adapter.
 */
public class PhotoViewFragment extends Fragment {
    private PhotoViewAdapter adapter;
    private float downX, downY;

    public void setAdapter(PhotoViewAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final SimpleDraweeView photoView = (SimpleDraweeView) inflater.inflate(R.layout.fragment_photo_view, container, false);
        Photo photo = JsonConverter.parseObjectFromJsonString(getArguments().getString("image_data"), Photo.class);
        photoView.setImageURI(TextUtils.isEmpty(photo.getPhoto_img_l()) ? photo.getPhoto_img_m() : photo.getPhoto_img_l());
        photoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = event.getX();
                    downY = event.getY();
                }
                return false;
            }
        });
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A page restored by the pager after the activity was recreated has no adapter.
                if (adapter == null) {
                    return;
                }
                // Until the photo has loaded, the whole page counts as the photo.
                RectF bounds = new RectF();
                photoView.getHierarchy().getActualImageBounds(bounds);
                if (bounds.isEmpty() || bounds.contains(downX, downY)) {
                    adapter.switchFooter();
                } else {
                    adapter.exitFullScreen();
                }
            }
        });
        return photoView;
    }
}
