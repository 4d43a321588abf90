package com.android.jiajuol.commonlib.biz.dtos;

import java.io.Serializable;

/**
 * One page of the service tab: its title, the native page it opens (appurl) or the web page
 * (h5url).
 */
public class ServiceInfo implements Serializable {
    private String title;
    private String appurl;
    private String h5url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAppurl() {
        return appurl;
    }

    public void setAppurl(String appurl) {
        this.appurl = appurl;
    }

    public String getH5url() {
        return h5url;
    }

    public void setH5url(String h5url) {
        this.h5url = h5url;
    }
}
