/*
 * Keeps a copy of a case's name, area, house type, style, price and three title image urls as
 * strings. It has setters only and no getters.
 */
package com.android.jiajuol.commonlib.biz.dtos;

/**
 * The case a photo belongs to, as the case page sets it on each of its photos.
 */
public class CaseInfoInPhoto {
    private String subject_name;
    private String area;
    private String house_type_name;
    private String style_name;
    private String price;
    /**
     * The three title image fields match the ones of the same names in CaseDetailBean, so each can
     * be copied across one for one.
     */
    private String subject_title_img_s;
    private String subject_title_img_m;
    private String subject_title_img_l;

    public void setSubject_name(String subject_name) {
        this.subject_name = subject_name;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setHouse_type_name(String house_type_name) {
        this.house_type_name = house_type_name;
    }

    public void setStyle_name(String style_name) {
        this.style_name = style_name;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSubject_title_img_s(String subject_title_img_s) {
        this.subject_title_img_s = subject_title_img_s;
    }

    public void setSubject_title_img_m(String subject_title_img_m) {
        this.subject_title_img_m = subject_title_img_m;
    }

    public void setSubject_title_img_l(String subject_title_img_l) {
        this.subject_title_img_l = subject_title_img_l;
    }
}
