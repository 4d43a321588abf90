/*
 * Shrinks the side pages of a pager. Pages within one page of center scale linearly from full size
 * down to 0.85 and pivot toward the center, while farther pages stay at 0.85.
 */
package com.evsano.pager.views;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

public class ScalePageTransformer extends PageTransformer {

    private float minScale = 0.85f;

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void transformPage(View view, float position) {

        int pageWidth = view.getWidth();

        // Integer division on the height, so with an odd height the pivot sits half a pixel above
        // center.
        view.setPivotY(view.getHeight() / 2);
        view.setPivotX(pageWidth / 2);

        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            view.setScaleX(minScale);
            view.setScaleY(minScale);
            view.setPivotX(pageWidth);
        } else if (position <= 1) { // [-1,1]
            if (position < 0) {//[-1,0)
                // For position -0.5, the scale is 0.85 + 0.15 * 0.5 = 0.925, and the pivot lands
                // at 0.75 of the width, on the edge nearer the center.
                float scaleFactor = minScale + (1 - minScale) * (1 + position);
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);
                view.setPivotX(pageWidth * (0.5f * (-position) + 0.5f));
            } else { //[0,1]
                float scaleFactor = minScale + (1 - minScale) * (1 - position);
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);
                // Mirrors the left case. At 0.5 the scale is 0.925 and the pivot is at 0.25 of the
                // width; at 1 the pivot is 0, matching the far-right branch.
                view.setPivotX(pageWidth * (0.5f * (1 - position)));
            }
            // The page is off the screen to the right  (1, +Infinity]
        } else {
            view.setPivotX(0);
            view.setScaleX(minScale);
            view.setScaleY(minScale);
        }
    }

}
