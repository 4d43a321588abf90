/*
 * Adds one plain view to the top of the activity's decor view, sized to the system status bar
 * height and hidden until setStatusBarTintEnabled(true); setStatusBarTintColor paints it.
 */
package com.android.jiajuol.commonlib.util;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Tints a translucent status bar: a view of the status bar's height, at the top of the window, in the tint colour.
 */
public class SystemBarTintManager {
    private final View statusBarTintView;

    public SystemBarTintManager(Activity activity) {
        Resources res = activity.getResources();
        int heightId = res.getIdentifier("status_bar_height", "dimen", "android");
        // When the platform has no status_bar_height dimen, getIdentifier returns 0, so the view
        // gets height 0 and a tint shows nothing.
        int height = heightId > 0 ? res.getDimensionPixelSize(heightId) : 0;
        statusBarTintView = new View(activity);
        // Gravity.TOP in these FrameLayout params pins the view to the top edge of the decor view.
        statusBarTintView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.TOP));
        statusBarTintView.setVisibility(View.GONE);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(statusBarTintView);
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        statusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setStatusBarTintColor(int color) {
        statusBarTintView.setBackgroundColor(color);
    }
}
