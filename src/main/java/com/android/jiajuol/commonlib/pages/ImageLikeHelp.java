/*
 * Each instance is made for one tap with the screen's context and the view that holds the heart,
 * and is then used once through likePhoto. The stored liked ids are read before the request goes
 * out. That same value later picks the stored-id change, the heart image and the toast, so nothing
 * changes locally until the server answers "1000".
 */
package com.android.jiajuol.commonlib.pages;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.biz.dtos.BaseResponse;
import com.android.jiajuol.commonlib.biz.newBiz.MineBiz;
import com.android.jiajuol.commonlib.callbacks.AddFavNumGalleryEvent;
import com.android.jiajuol.commonlib.pages.mine.login.LoginActivity;
import com.android.jiajuol.commonlib.pages.views.ToastView;
import com.android.jiajuol.commonlib.util.LoginUtil;
import com.android.jiajuol.commonlib.util.PhotoLoveSPUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

import rx.Observer;

/**
 * Likes or unlikes one photo for the logged-in user (logged out, it opens the login). On success it
 * updates the stored liked ids and the heart iv_like inside the tapped view, and posts
 * AddFavNumGalleryEvent so every screen showing the photo changes its count.
 */
public class ImageLikeHelp {
    private Context context;
    /**
     * Must contain a view with id iv_like, which is looked up only when a request succeeds; the
     * photo viewer passes its like area.
     */
    private View view;

    public ImageLikeHelp(Context context, View view) {
        this.context = context;
        this.view = view;
    }

    /**
     * The stored liked ids, not the heart on screen, decide between like and unlike.
     */
    public void likePhoto(final String photoId, String label) {
        // When logged out, no request is sent and nothing is stored.
        if (!LoginUtil.isUserLogin(context)) {
            LoginActivity.startActivity(context);
            return;
        }
        // Example: if "42" is among the stored ids, loved is true, removeFavouritePhoto is sent,
        // and on success 42 is removed, the normal heart is shown and status -1 is posted.
        final boolean loved = PhotoLoveSPUtil.isPhotoLoved(context, photoId);
        Map<String, String> params = new HashMap<>();
        params.put("photo_id", photoId);
        Observer<BaseResponse<Object>> observer = new Observer<BaseResponse<Object>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // A network failure shows a toast and changes neither the stored ids nor the
                // heart.
                ToastView.showNetWorkExceptionAutoDissmiss(context, e);
            }

            @Override
            public void onNext(BaseResponse<Object> response) {
                if ("1000".equals(response.getCode())) {
                    ImageView heart = (ImageView) view.findViewById(R.id.iv_like);
                    if (loved) {
                        PhotoLoveSPUtil.removeOnePhoto(context, photoId);
                        heart.setImageResource(R.mipmap.ic_image_heart_normal);
                        ToastView.showAutoDismiss(context, context.getString(R.string.remove_love_photo_success));
                    } else {
                        PhotoLoveSPUtil.putOnePhoto(context, photoId);
                        heart.setImageResource(R.mipmap.ic_image_heart);
                        ToastView.showAutoDismiss(context, context.getString(R.string.add_love_photo_success));
                    }
                    // The photo viewer adds this status to the photo's count and never lets it go
                    // below zero.
                    EventBus.getDefault().post(new AddFavNumGalleryEvent(photoId, loved ? -1 : 1));
                } else if ("1002".equals(response.getCode())) {
                    // "1002" is the code LoginBiz treats as a lapsed login, so the user is sent to
                    // log in again with a forced exit.
                    LoginActivity.startActivityWithForceExit(context);
                } else {
                    ToastView.showAutoDismiss(context, response.getDescription());
                }
            }
        };
        // Unlike sends photo_id to user_photo_del, and like sends it to user_photo_add.
        if (loved) {
            new MineBiz(context).removeFavouritePhoto(params, observer);
        } else {
            new MineBiz(context).addFavouritePhoto(params, observer);
        }
    }
}
