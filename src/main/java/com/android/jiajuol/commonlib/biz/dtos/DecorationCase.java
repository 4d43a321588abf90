/*
 * Plain data holder for one decoration case: its author, designer, style, house type, photo lists,
 * title images in three sizes, favorite data, and an ad payload with its type. Each field is read
 * and written only through a getter and setter that return or store the value as is, with no
 * checks or copies. The photo and house-map lists hold Photo and HouseMapPhoto entries, and
 * DesignerInfo in turn nests a list of these cases.
 */
package com.android.jiajuol.commonlib.biz.dtos;

import java.util.List;

public class DecorationCase {
    private String user_nickname;
    private String user_base_id;
    /**
     * Counts are kept as strings, so callers must parse them before doing arithmetic. A missing
     * count is null, not zero.
     */
    private String subject_fav_nums;
    private String subject_nums;
    private String user_imgfile;
    private String subject_description;
    /**
     * Add and modify dates are strings, so ordering or comparing them depends on the caller's
     * parsing.
     */
    private String subject_add_date;
    private String label;
    /**
     * Both flags default to false. Their accessors are isShowTodayTimeStart and
     * setShowTodayTimeStart, so the bean property is showTodayTimeStart, not the field name.
     */
    private boolean isShowTodayTimeStart;
    private boolean isShowTodayTimeEnd;
    private String subject_name;
    /**
     * The title image comes in small, medium and large variants, each a separate string that may
     * be null on its own.
     */
    private String subject_title_img_s;
    private String subject_title_img_m;
    private String subject_title_img_l;
    private String recommend_algorithm;
    /**
     * Kept as a string rather than a boolean, so callers compare its text.
     */
    private String is_recommended;
    /**
     * Stored as given; nothing here checks that it is a well-formed URL.
     */
    private String h5_page_url;
    private String subject_modi_date;
    private String subject_id;
    /**
     * Designer id, name and logo are carried on each case. DesignerInfo has fields with the same
     * names.
     */
    private String designer_id;
    private String designer_name;
    private String designer_logo;
    private String style_id;
    private String style_name;
    /**
     * Ids and display names for style and house type are separate fields, so setting one does not
     * update the other.
     */
    private String house_type_id;
    private String house_type_name;
    private String favorite_id;
    /**
     * Neither list has an initializer, so both are null until set, and callers must check before
     * iterating.
     */
    private List<Photo> subject_photo_list;
    private List<HouseMapPhoto> subject_housemap_list;

    /**
     * Object-valued ad content sits beside a string ad_type. Both stay null unless set, so a null
     * check on content shows whether an ad payload is present.
     */
    private DecorationAD content;
    private String ad_type;


    private String favorite_time;
    /**
     * The only numeric field. As a primitive it defaults to 0, so an unset cost cannot be told
     * apart from a cost of zero.
     */
    private long subject_cost;

    public DecorationAD getContent() {
        return content;
    }

    public void setContent(DecorationAD content) {
        this.content = content;
    }

    public String getAd_type() {
        return ad_type;
    }

    public void setAd_type(String ad_type) {
        this.ad_type = ad_type;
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

    public String getSubject_modi_date() {
        return subject_modi_date;
    }

    public void setSubject_modi_date(String subject_modi_date) {
        this.subject_modi_date = subject_modi_date;
    }

    public String getSubject_add_date() {
        return subject_add_date;
    }

    public void setSubject_add_date(String subject_add_date) {
        this.subject_add_date = subject_add_date;
    }

    public String getSubject_description() {
        return subject_description;
    }

    public void setSubject_description(String subject_description) {
        this.subject_description = subject_description;
    }

    public long getSubject_cost() {
        return subject_cost;
    }

    public void setSubject_cost(long subject_cost) {
        this.subject_cost = subject_cost;
    }

    public List<HouseMapPhoto> getSubject_housemap_list() {
        return subject_housemap_list;
    }

    /**
     * Stores the caller's list reference, so later changes the caller makes to that list show
     * here.
     */
    public void setSubject_housemap_list(List<HouseMapPhoto> subject_housemap_list) {
        this.subject_housemap_list = subject_housemap_list;
    }

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes show in this case.
     */
    public List<Photo> getSubject_photo_list() {
        return subject_photo_list;
    }

    public void setSubject_photo_list(List<Photo> subject_photo_list) {
        this.subject_photo_list = subject_photo_list;
    }

    public String getDesigner_id() {
        return designer_id;
    }

    public void setDesigner_id(String designer_id) {
        this.designer_id = designer_id;
    }

    public String getDesigner_name() {
        return designer_name;
    }

    public void setDesigner_name(String designer_name) {
        this.designer_name = designer_name;
    }

    public String getDesigner_logo() {
        return designer_logo;
    }

    public void setDesigner_logo(String designer_logo) {
        this.designer_logo = designer_logo;
    }

    public String getStyle_id() {
        return style_id;
    }

    public void setStyle_id(String style_id) {
        this.style_id = style_id;
    }

    public String getHouse_type_id() {
        return house_type_id;
    }

    public void setHouse_type_id(String house_type_id) {
        this.house_type_id = house_type_id;
    }

    public String getH5_page_url() {
        return h5_page_url;
    }

    public void setH5_page_url(String h5_page_url) {
        this.h5_page_url = h5_page_url;
    }

    public String getSubject_id() {
        return subject_id;
    }

    public void setSubject_id(String subject_id) {
        this.subject_id = subject_id;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public void setSubject_name(String subject_name) {
        this.subject_name = subject_name;
    }

    public String getSubject_title_img_s() {
        return subject_title_img_s;
    }

    public void setSubject_title_img_s(String subject_title_img_s) {
        this.subject_title_img_s = subject_title_img_s;
    }

    public String getSubject_title_img_m() {
        return subject_title_img_m;
    }

    public void setSubject_title_img_m(String subject_title_img_m) {
        this.subject_title_img_m = subject_title_img_m;
    }

    public String getSubject_title_img_l() {
        return subject_title_img_l;
    }

    public void setSubject_title_img_l(String subject_title_img_l) {
        this.subject_title_img_l = subject_title_img_l;
    }

    public String getStyle_name() {
        return style_name;
    }

    public void setStyle_name(String style_name) {
        this.style_name = style_name;
    }

    public String getHouse_type_name() {
        return house_type_name;
    }

    public void setHouse_type_name(String house_type_name) {
        this.house_type_name = house_type_name;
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

    public String getSubject_nums() {
        return subject_nums;
    }

    public void setSubject_nums(String subject_nums) {
        this.subject_nums = subject_nums;
    }

    public String getSubject_fav_nums() {
        return subject_fav_nums;
    }

    public void setSubject_fav_nums(String subject_fav_nums) {
        this.subject_fav_nums = subject_fav_nums;
    }

    public boolean isShowTodayTimeStart() {
        return isShowTodayTimeStart;
    }

    public void setShowTodayTimeStart(boolean showTodayTimeStart) {
        isShowTodayTimeStart = showTodayTimeStart;
    }

    public boolean isShowTodayTimeEnd() {
        return isShowTodayTimeEnd;
    }

    public void setShowTodayTimeEnd(boolean showTodayTimeEnd) {
        isShowTodayTimeEnd = showTodayTimeEnd;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
