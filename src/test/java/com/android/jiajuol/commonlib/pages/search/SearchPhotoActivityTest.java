/*
 * Runs the shared search tests against the photo search, which is opened from the gallery library
 * tab. Its hooks read the photo keyword stores, search a photo's label and description, and expect
 * a tapped result to open the image viewer.
 */
package com.android.jiajuol.commonlib.pages.search;

import android.content.Intent;
import android.decorate.jiajuol.com.pages.gallery.GalleryLibraryFragment;
import android.decorate.jiajuol.com.pages.gallery.SearchPhotoActivity;

import com.android.jiajuol.commonlib.R;
import com.android.jiajuol.commonlib.biz.dtos.Photo;
import com.android.jiajuol.commonlib.pages.ImageViewActivity;
import com.android.jiajuol.commonlib.util.PhotoKeyWordHistorySPUtil;
import com.android.jiajuol.commonlib.util.PhotoKeyWordSPUtil;

import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The photo search, from the search icon of the photos tab.
 */
public class SearchPhotoActivityTest extends SearchScreenTest {

    public SearchPhotoActivityTest() {
        // 卧室 labels 20 photos, 客厅 30.
        super("卧室", 20, "客厅", R.id.gridview_search_result, GalleryLibraryFragment.class, SearchPhotoActivity.class);
    }

    @Override
    List<String> storedHotWords() {
        return PhotoKeyWordSPUtil.getAllWords(app);
    }

    @Override
    void storeHotWords(List<String> words) {
        PhotoKeyWordSPUtil.putAllHotWord(app, words);
    }

    @Override
    List<String> storedHistory() {
        return PhotoKeyWordHistorySPUtil.getAllWords(app);
    }

    @Override
    String textOf(Object item) {
        Photo photo = (Photo) item;
        // The label and description are joined with a space, so a keyword counts as found in
        // either field.
        return photo.getLabel() + " " + photo.getPhoto_des();
    }

    @Override
    void assertOpens(Object item, Intent started) {
        // The started intent is built into an ImageViewActivity, whose label view must show the
        // tapped photo's label.
        assertEquals(((Photo) item).getLabel(), text(open(started, ImageViewActivity.class), R.id.tv_label));
    }
}
