package com.android.jiajuol.commonlib.biz.dtos;

/**
 * What the server answers to a login or registration: the user's id and the session token the later requests carry.
 */
public class LoginResult {
    private String user_base_id;
    private String token;

    public String getUser_base_id() {
        return user_base_id;
    }

    public void setUser_base_id(String user_base_id) {
        this.user_base_id = user_base_id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
