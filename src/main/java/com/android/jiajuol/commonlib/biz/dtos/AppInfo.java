package com.android.jiajuol.commonlib.biz.dtos;

/**
 * The app's own settings from the server; app_tel is the service phone the service pages dial.
 */
public class AppInfo {
    private String app_tel;

    public String getApp_tel() {
        return app_tel;
    }

    public void setApp_tel(String app_tel) {
        this.app_tel = app_tel;
    }
}
