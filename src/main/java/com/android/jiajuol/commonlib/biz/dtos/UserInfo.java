/*
 * Holds three strings, phone, nickname and imgfile, each with a getter and a setter and no checks
 * on format or emptiness.
 */
package com.android.jiajuol.commonlib.biz.dtos;

/**
 * The logged-in user's profile: phone, nickname and avatar url (imgfile).
 */
public class UserInfo {
    private String phone;
    private String nickname;
    /**
     * imgfile holds the avatar's address as text; no image data is kept here.
     */
    private String imgfile;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getImgfile() {
        return imgfile;
    }

    public void setImgfile(String imgfile) {
        this.imgfile = imgfile;
    }
}
