/*
 * A title bar that inflates head_view into itself and controls its left image, centre title, two
 * right images and right text. Each setter shows a child, sets its image or text and wraps the
 * caller's listener in a click handler, and the *Gone methods hide that child again. setCustomView
 * replaces all of these children with a view supplied by the caller.
 */
package com.android.jiajuol.commonlib.pages.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.jiajuol.commonlib.R;

public class HeadView extends LinearLayout {
    private static final String TAG = "HeadView";
    private Context mContext;
    private ImageView mLeft;
    private TextView mTitle;
    private ImageView mRightImg1;
    private ImageView mRightImg2;
    private TextView mRightText;

    public HeadView(Context context) {
        this(context, null);
    }

    /**
     * Every constructor inflates head_view and binds the child views; every setter and getter
     * below dereferences those fields.
     */
    public HeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.head_view, this);
        initView();
    }

    public void setCustomView(View view) {
        // This removes every child, including the inflated title bar. The m* fields still hold the
        // removed views, so later setters change views that are no longer on screen.
        this.removeAllViews();
        this.addView(view);
    }

    private void initView() {
        mLeft = (ImageView) findViewById(R.id.head_left_img);
        mTitle = (TextView) findViewById(R.id.head_text_title);
        mRightImg1 = (ImageView) findViewById(R.id.head_right_img1);
        mRightImg2 = (ImageView) findViewById(R.id.head_right_img2);
        mRightText = (TextView) findViewById(R.id.head_right_text);
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
    }

    public HeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.head_view, this);
        initView();
    }

    public void setLeftBtn(int resId, final OnButtonClickListener listener) {
        mLeft.setVisibility(VISIBLE);
        mLeft.setImageResource(resId);
        mLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener makes the left button act as back by finishing the host. That
                // needs mContext to be an Activity, or the cast throws ClassCastException.
                if (listener == null) {
                    ((Activity)mContext).finish();
                } else {
                    listener.onClick(v);
                }
            }
        });
    }

    public void setLeftBtnGone() {
        // INVISIBLE rather than GONE, so the left slot keeps its space in the layout.
        mLeft.setVisibility(INVISIBLE);
    }

    public void setRightOneBtn(int resId, final OnButtonClickListener listener) {
        mRightImg1.setVisibility(VISIBLE);
        mRightImg1.setImageResource(resId);
        mRightImg1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so a non-null listener is required
                // here, and likewise in setRightTwoBtn and setRightText.
                listener.onClick(v);
            }
        });
    }

    public void setRightOneBtnGone() {
        mRightImg1.setVisibility(INVISIBLE);
    }

    public void setRightTwoBtn(int resId, final OnButtonClickListener listener) {
        mRightImg2.setVisibility(VISIBLE);
        mRightImg2.setImageResource(resId);
        mRightImg2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
    }

    /**
     * This shows the second right image without touching its click handler, so a listener set
     * earlier by the two-argument overload stays active.
     */
    public void setRightTwoBtn(int resId) {
        mRightImg2.setVisibility(VISIBLE);
        mRightImg2.setImageResource(resId);
    }

    public ImageView getRightOneBtn() {
        // Fetching the first right image also makes it visible, and getRightTwoBtn does the same;
        // getLeftBtn does not.
        mRightImg1.setVisibility(VISIBLE);
        return mRightImg1;
    }

    public ImageView getRightTwoBtn() {
        mRightImg2.setVisibility(VISIBLE);
        return mRightImg2;
    }

    public ImageView getLeftBtn() {
        return mLeft;
    }

    public void setTitle(String title) {
        mTitle.setText(title);
        mTitle.setVisibility(VISIBLE);
    }

    public void setTitleColor(int colorRes) {
        // colorRes is a color resource id, resolved through getResources, not a color value. It
        // colors the right text as well as the title.
        mTitle.setTextColor(getResources().getColor(colorRes));
        mRightText.setTextColor(getResources().getColor(colorRes));
    }

    public void setRightText(String text, final OnButtonClickListener listener) {
        mRightText.setVisibility(VISIBLE);
        mRightText.setText(text);
        mRightText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
    }

    public void setRightTextGone() {
        // GONE here, unlike the INVISIBLE used for the left and first right images, so the right
        // text gives up its space.
        mRightText.setVisibility(GONE);
    }

    public void setRightTwoBtnGone() {
        mRightImg2.setVisibility(GONE);
    }

    public interface OnButtonClickListener {
        void onClick(View v);
    }
}
