/*
 * Plain data holder for a designer: id, name, two logo fields, price, description, label and a
 * list of DecorationCase entries. Each value is exposed through a getter and setter that store and
 * return it unchanged.
 */
package com.android.jiajuol.commonlib.biz.dtos;

import java.util.List;

public class DesignerInfo {

    private String designer_id;
    private String designer_name;
    private String designer_logo;

    /**
     * A second logo field next to designer_logo; the two are set independently.
     */
    private String designer_logo_l;

    /**
     * Price is a string, so any numeric use needs parsing by the caller.
     */
    private String designer_price;
    private String designer_description;

    /**
     * Has no initializer, so it is null until set, and the getter returns the stored list itself.
     */
    private List<DecorationCase> subject_list;

    /**
     * Stored as given; DecorationCase and Photo also carry a label field.
     */
    private String label;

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

    public String getDesigner_price() {
        return designer_price;
    }

    public void setDesigner_price(String designer_price) {
        this.designer_price = designer_price;
    }

    public String getDesigner_description() {
        return designer_description;
    }

    public void setDesigner_description(String designer_description) {
        this.designer_description = designer_description;
    }

    public List<DecorationCase> getSubject_list() {
        return subject_list;
    }

    public void setSubject_list(List<DecorationCase> subject_list) {
        this.subject_list = subject_list;
    }

    public String getDesigner_logo_l() {
        return designer_logo_l;
    }

    public void setDesigner_logo_l(String designer_logo_l) {
        this.designer_logo_l = designer_logo_l;
    }
}
