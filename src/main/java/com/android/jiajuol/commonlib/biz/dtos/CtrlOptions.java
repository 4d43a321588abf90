package com.android.jiajuol.commonlib.biz.dtos;

/**
 * Which main tabs have news: "1" in tab_subject_up or tab_photo_up shows the tab's red dot.
 */
public class CtrlOptions {
    private String tab_subject_up;
    private String tab_photo_up;

    public String getTab_subject_up() {
        return tab_subject_up;
    }

    public void setTab_subject_up(String tab_subject_up) {
        this.tab_subject_up = tab_subject_up;
    }

    public String getTab_photo_up() {
        return tab_photo_up;
    }

    public void setTab_photo_up(String tab_photo_up) {
        this.tab_photo_up = tab_photo_up;
    }
}
