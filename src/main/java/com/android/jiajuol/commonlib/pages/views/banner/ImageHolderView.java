package com.android.jiajuol.commonlib.pages.views.banner;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/**
 * Draws one banner page: the picture of a drawable resource, filling the page.
 */
public class ImageHolderView {

    public View createView(Context context, Integer drawableId) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(drawableId);
        return imageView;
    }
}
