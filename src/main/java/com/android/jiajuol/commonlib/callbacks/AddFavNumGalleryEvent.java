package com.android.jiajuol.commonlib.callbacks;

/**
 * Posted when the user likes (status 1) or unlikes (status -1) a photo.
 */
public class AddFavNumGalleryEvent {
    public String photoId;
    public int status;

    public AddFavNumGalleryEvent(String photoId, int status) {
        this.photoId = photoId;
        this.status = status;
    }
}
