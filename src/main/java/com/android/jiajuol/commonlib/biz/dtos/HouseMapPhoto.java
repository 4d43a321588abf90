/*
 * Holds one floor plan's three image urls and its width and height, all as strings with getters
 * and setters. CaseDetailBean.SubjectHousemapListBean extends it without adding fields.
 */
package com.android.jiajuol.commonlib.biz.dtos;

/**
 * One floor plan of a case: its image in three sizes and its size in pixels.
 */
public class HouseMapPhoto {
    private String housemap_img_s;
    private String housemap_img_m;
    private String housemap_img_l;
    /**
     * width and height are text, so sizing a view needs parsing first: "800" and "600" give a
     * height-to-width ratio of 0.75.
     */
    private String width;
    private String height;

    public String getHousemap_img_s() {
        return housemap_img_s;
    }

    public void setHousemap_img_s(String housemap_img_s) {
        this.housemap_img_s = housemap_img_s;
    }

    public String getHousemap_img_m() {
        return housemap_img_m;
    }

    public void setHousemap_img_m(String housemap_img_m) {
        this.housemap_img_m = housemap_img_m;
    }

    public String getHousemap_img_l() {
        return housemap_img_l;
    }

    public void setHousemap_img_l(String housemap_img_l) {
        this.housemap_img_l = housemap_img_l;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }
}
