/*
 * Holds a named group, a condition key and a list of TypeList entries.
 */
package com.android.jiajuol.commonlib.biz.dtos;

import java.util.ArrayList;
import java.util.List;

public class TypeBean {
    private String group_name;
    private String condition_key;
    /**
     * Starts as an empty list, so the getter returns null only if null is passed to the setter.
     * The field is also public and can be replaced directly.
     */
    public List<TypeList> condition_list = new ArrayList<>();

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public String getCondition_key() {
        return condition_key;
    }

    public void setCondition_key(String condition_key) {
        this.condition_key = condition_key;
    }


    public List<TypeList> getCondition_list() {
        return condition_list;
    }

    public void setCondition_list(List<TypeList> condition_list) {
        this.condition_list = condition_list;
    }
}
