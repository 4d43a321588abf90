/*
 * Plain data holder for one photo: its id, description, owner, three image sizes, dimensions,
 * favorite data, label, recommendation fields and a nested CaseInfoInPhoto. Every getter returns
 * its field as stored, and every setter replaces it with no checks.
 */
package com.android.jiajuol.commonlib.biz.dtos;

public class Photo {
    private String photo_id;
    private String subject_id;
    private String photo_des;
    /**
     * Owner id, nickname and image string mirror the same-named fields in DecorationCase and
     * LikeUserList.
     */
    private String user_base_id;
    private String user_nickname;
    private String user_imgfile;
    /**
     * The image comes in small, medium and large variants as separate strings, and any of them may
     * be null on its own.
     */
    private String photo_img_s;
    private String photo_img_m;
    private String photo_img_l;
    /**
     * favorite_id and favorite_time are separate strings; nothing here keeps them consistent with
     * each other.
     */
    private String favorite_id;
    private String favorite_time;
    /**
     * The favorite count is kept as a string and is null if not set.
     */
    private String photo_fav_nums;
    private String label;
    /**
     * Width and height are strings. Code that computes an aspect ratio must parse them first and
     * handle a null value.
     */
    private String width;
    private String height;

    /**
     * The recommendation flag is text, not a boolean.
     */
    private String is_recommended;
    private String recommend_algorithm;

    /**
     * This field is public and is also exposed by getSubject_info and setSubject_info, so it can
     * be changed without going through the setter.
     */
    public CaseInfoInPhoto subject_info;


    /**
     * Accessors for is_jiatu_processed, whose field is declared below them. The field is null
     * until set.
     */
    public String getIs_jiatu_processed() {
        return is_jiatu_processed;
    }

    public void setIs_jiatu_processed(String is_jiatu_processed) {
        this.is_jiatu_processed = is_jiatu_processed;
    }

    private String is_jiatu_processed;

    public CaseInfoInPhoto getSubject_info() {
        return subject_info;
    }

    public void setSubject_info(CaseInfoInPhoto subject_info) {
        this.subject_info = subject_info;
    }

    public String getIs_recommended() {
        return is_recommended;
    }

    public void setIs_recommended(String is_recommended) {
        this.is_recommended = is_recommended;
    }

    public String getRecommend_algorithm() {
        return recommend_algorithm;
    }

    public void setRecommend_algorithm(String recommend_algorithm) {
        this.recommend_algorithm = recommend_algorithm;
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

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getPhoto_id() {
        return photo_id;
    }

    public void setPhoto_id(String photo_id) {
        this.photo_id = photo_id;
    }

    public String getPhoto_des() {
        return photo_des;
    }

    public void setPhoto_des(String photo_des) {
        this.photo_des = photo_des;
    }

    public String getPhoto_img_s() {
        return photo_img_s;
    }

    public void setPhoto_img_s(String photo_img_s) {
        this.photo_img_s = photo_img_s;
    }

    public String getPhoto_img_m() {
        return photo_img_m;
    }

    public void setPhoto_img_m(String photo_img_m) {
        this.photo_img_m = photo_img_m;
    }

    public String getPhoto_img_l() {
        return photo_img_l;
    }

    public void setPhoto_img_l(String photo_img_l) {
        this.photo_img_l = photo_img_l;
    }

    public String getSubject_id() {
        return subject_id;
    }

    public void setSubject_id(String subject_id) {
        this.subject_id = subject_id;
    }


    public String getFavorite_id() {
        return favorite_id;
    }

    public void setFavorite_id(String favorite_id) {
        this.favorite_id = favorite_id;
    }

    public String getFavorite_time() {
        return favorite_time;
    }

    public void setFavorite_time(String favorite_time) {
        this.favorite_time = favorite_time;
    }

    public String getUser_base_id() {
        return user_base_id;
    }

    public void setUser_base_id(String user_base_id) {
        this.user_base_id = user_base_id;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public String getUser_imgfile() {
        return user_imgfile;
    }

    public void setUser_imgfile(String user_imgfile) {
        this.user_imgfile = user_imgfile;
    }

    public String getPhoto_fav_nums() {
        return photo_fav_nums;
    }

    public void setPhoto_fav_nums(String photo_fav_nums) {
        this.photo_fav_nums = photo_fav_nums;
    }
}
