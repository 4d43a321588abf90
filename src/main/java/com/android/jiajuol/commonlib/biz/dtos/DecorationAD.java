/*
 * Holds one feed ad as strings plus a nested Images object, each field with a getter and a setter.
 * The target comes from two separate fields, native_page and h5_url. This class does not choose
 * between them or check that either is set.
 */
package com.android.jiajuol.commonlib.biz.dtos;

/**
 * An ad in the case feed: its title, description, image and where it leads (a native page or
 * h5_url).
 */
public class DecorationAD {
    private String ad_id;
    private String title;
    private String description;
    private String native_page;
    private String h5_url;
    /**
     * images is a nested object rather than a url, so a reader checks it for null before calling
     * getUrl_m.
     */
    private Images images;

    public String getAd_id() {
        return ad_id;
    }

    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getNative_page() {
        return native_page;
    }

    public void setNative_page(String native_page) {
        this.native_page = native_page;
    }

    public String getH5_url() {
        return h5_url;
    }

    public void setH5_url(String h5_url) {
        this.h5_url = h5_url;
    }

    public Images getImages() {
        return images;
    }

    public void setImages(Images images) {
        this.images = images;
    }

    /**
     * The ad's image.
     */
    public static class Images {
        /**
         * url_m is the only image field, so no other version of the picture is carried.
         */
        private String url_m;

        public String getUrl_m() {
            return url_m;
        }

        public void setUrl_m(String url_m) {
            this.url_m = url_m;
        }
    }
}
