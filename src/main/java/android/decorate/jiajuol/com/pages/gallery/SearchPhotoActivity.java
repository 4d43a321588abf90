/*
 * Supplies two hooks of SearchPhotoBaseActivity: the photo-search layout, and a
 * GalleryLibraryPhotoBaseAdapter over the inherited searchGalleryPhotos list, stored in
 * searchGalleryAdapter.
 */
package android.decorate.jiajuol.com.pages.gallery;

import android.decorate.jiajuol.com.R;

import com.android.jiajuol.commonlib.pages.adapter.GalleryLibraryPhotoBaseAdapter;
import com.android.jiajuol.commonlib.pages.search.SearchPhotoBaseActivity;

public class SearchPhotoActivity extends SearchPhotoBaseActivity {

  @Override protected int getContentViewID() {
    return R.layout.activity_photo_search;
  }

  @Override protected void initGalleryLibraryAdapter() {
    searchGalleryAdapter = new GalleryLibraryPhotoBaseAdapter(this, searchGalleryPhotos);
  }

}
