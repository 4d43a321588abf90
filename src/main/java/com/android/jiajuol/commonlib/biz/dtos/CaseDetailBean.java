/*
 * Holds one case as plain string fields plus nested lists and neighbour objects, each with a
 * getter and a setter, the shape fastjson fills from JSON keys. Counts, area and price are kept as
 * text. Photos, floor plans and the neighbouring cases are nested objects, and any of them stays
 * null when it was never set.
 */
package com.android.jiajuol.commonlib.biz.dtos;

import java.util.List;

/**
 * One case in full: designer, labels, photos and floor plans, and the cases before and after it
 * (prev, next; an empty id means none).
 */
public class CaseDetailBean {
    /**
     * subject_id is the case's own id; the neighbouring cases carry theirs in PrevNextBean.id.
     */
    private String subject_id;
    private String subject_name;
    private String subject_description;
    /**
     * The favourite count is a string, so showing it needs no conversion, but comparing or adding
     * to it does.
     */
    private String subject_fav_nums;
    /**
     * The title image comes as three separate urls, the _s, _m and _l fields; each is set on its
     * own, and one may be absent while the others are present.
     */
    private String subject_title_img_s;
    private String subject_title_img_m;
    private String subject_title_img_l;
    /**
     * h5_page_url is a web page address for the case, held apart from the native fields around it.
     */
    private String h5_page_url;
    /**
     * label is one string, not a list; any splitting into several labels is up to the reader.
     */
    private String label;
    /**
     * The designer is flattened into four fields here rather than held as a nested object.
     */
    private String designer_id;
    private String designer_name;
    private String designer_logo;
    private String designer_company_name;
    private String house_type_name;
    private String style_name;
    /**
     * area, price and building are text, with no unit or number format applied here.
     */
    private String area;
    private String price;
    private String building;
    /**
     * Photos use the shared Photo type; the list is null, not empty, when it was never set.
     */
    private List<Photo> subject_photo_list;
    /**
     * Floor plans are typed as the nested SubjectHousemapListBean, which adds nothing to
     * HouseMapPhoto, so each element has the three image urls plus width and height.
     */
    private List<SubjectHousemapListBean> subject_housemap_list;
    /**
     * prev and next are objects, not ids, so a reader checks the object for null before looking at
     * its id.
     */
    private PrevNextBean prev;
    private PrevNextBean next;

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

    public String getSubject_description() {
        return subject_description;
    }

    public void setSubject_description(String subject_description) {
        this.subject_description = subject_description;
    }

    public String getSubject_fav_nums() {
        return subject_fav_nums;
    }

    public void setSubject_fav_nums(String subject_fav_nums) {
        this.subject_fav_nums = subject_fav_nums;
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

    public String getH5_page_url() {
        return h5_page_url;
    }

    public void setH5_page_url(String h5_page_url) {
        this.h5_page_url = h5_page_url;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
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

    public String getDesigner_company_name() {
        return designer_company_name;
    }

    public void setDesigner_company_name(String designer_company_name) {
        this.designer_company_name = designer_company_name;
    }

    public String getHouse_type_name() {
        return house_type_name;
    }

    public void setHouse_type_name(String house_type_name) {
        this.house_type_name = house_type_name;
    }

    public String getStyle_name() {
        return style_name;
    }

    public void setStyle_name(String style_name) {
        this.style_name = style_name;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getBuilding() {
        return building;
    }

    public void setBuilding(String building) {
        this.building = building;
    }

    public List<Photo> getSubject_photo_list() {
        return subject_photo_list;
    }

    public void setSubject_photo_list(List<Photo> subject_photo_list) {
        this.subject_photo_list = subject_photo_list;
    }

    public List<SubjectHousemapListBean> getSubject_housemap_list() {
        return subject_housemap_list;
    }

    public void setSubject_housemap_list(List<SubjectHousemapListBean> subject_housemap_list) {
        this.subject_housemap_list = subject_housemap_list;
    }

    public PrevNextBean getPrev() {
        return prev;
    }

    public void setPrev(PrevNextBean prev) {
        this.prev = prev;
    }

    public PrevNextBean getNext() {
        return next;
    }

    public void setNext(PrevNextBean next) {
        this.next = next;
    }

    /**
     * One floor plan of the case.
     */
    public static class SubjectHousemapListBean extends HouseMapPhoto {
    }

    /**
     * The case before or after this one.
     */
    public static class PrevNextBean {
        /**
         * The only field of a neighbouring case; its title, images and the rest are not carried
         * here.
         */
        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
