/*
 * Backs a ViewPager of full-screen photos, creating one PhotoViewFragment per photo. Each fragment
 * gets its photo as JSON and the parent photo id in its arguments, plus a reference back to this
 * adapter. setPrimaryItem records the page on screen and its index. Fragments call switchFooter
 * and exitFullScreen, which forward to the ImageViewClickInterface given to the constructor.
 */
package com.android.jiajuol.commonlib.pages.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.android.jiajuol.commonlib.biz.dtos.Photo;
import com.android.jiajuol.commonlib.callbacks.ImageViewClickInterface;
import com.android.jiajuol.commonlib.pages.PhotoViewFragment;
import com.android.jiajuol.commonlib.util.JsonConverter;

import java.util.List;

public class PhotoViewAdapter extends FragmentStatePagerAdapter {
    private PhotoViewFragment mCurrentFragment;
    private List<Photo> photoList;
    private Context mContext;
    ImageViewClickInterface viewClickInterface;
    private int mPosition;

    String parentsPhotoId;

    /**
     * This constructor leaves parentsPhotoId null, so each fragment receives null under
     * PARENTS_PHOTO_ID.
     */
    public PhotoViewAdapter(FragmentManager fm, Context context, List<Photo> list, ImageViewClickInterface viewClickInterface) {
        super(fm);
        this.photoList = list;
        this.mContext = context;
        this.viewClickInterface = viewClickInterface;
    }

    public PhotoViewAdapter(FragmentManager fm, Context context, List<Photo> list, String parentsPhotoId, ImageViewClickInterface viewClickInterface) {
        super(fm);
        this.photoList = list;
        this.mContext = context;
        this.viewClickInterface = viewClickInterface;
        this.parentsPhotoId = parentsPhotoId;
    }

    @Override
    public int getCount() {
        return photoList.size();
    }

    @Override
    public Fragment getItem(int position) {

        // The back reference lets the fragment call switchFooter and exitFullScreen on this
        // adapter.
        PhotoViewFragment photoViewFragment = new PhotoViewFragment();
        photoViewFragment.setAdapter(this);

        Photo photo = photoList.get(position);
        Bundle bundle = new Bundle();
        // A Bundle cannot hold the Photo object directly here, so it travels as a JSON string
        // under "image_data".
        bundle.putString("image_data", JsonConverter.toJsonString(photo));

        bundle.putString("PARENTS_PHOTO_ID", parentsPhotoId);
        photoViewFragment.setArguments(bundle);

        return photoViewFragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        mCurrentFragment = (PhotoViewFragment) object;
        this.mPosition = position;
    }

    public PhotoViewFragment getCurrentFragment() {
        return mCurrentFragment;
    }

    public int getCurrentIndex() {
        return mPosition;
    }

    public void switchFooter() {
        viewClickInterface.onGestureImageViewClick();
    }

    public void exitFullScreen() {
        viewClickInterface.onClickExitFullScreen();
    }
}
