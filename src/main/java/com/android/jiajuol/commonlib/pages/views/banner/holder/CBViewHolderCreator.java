package com.android.jiajuol.commonlib.pages.views.banner.holder;

/**
 * Makes the holder that draws one page of a ConvenientBanner.
 */
public interface CBViewHolderCreator<T> {
    T createHolder();
}
