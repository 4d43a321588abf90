package com.evsano.pager.views;

import android.support.v4.view.ViewPager;

/**
 * Base of the page animations given to ViewPager.setPageTransformer; subclasses write
 * transformPage.
 */
public abstract class PageTransformer implements ViewPager.PageTransformer {
}
