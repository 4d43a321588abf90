package com.android.jiajuol.commonlib.biz.dtos;

/**
 * One option of a filter group: its id (the value sent for the group's condition key), name and icon.
 */
public class TypeList {
    private String id;
    private String name;
    private String icon;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
