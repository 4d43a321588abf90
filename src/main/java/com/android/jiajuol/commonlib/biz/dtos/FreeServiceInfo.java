package com.android.jiajuol.commonlib.biz.dtos;

/**
 * The free design service's number, shown digit by digit on the application forms.
 */
public class FreeServiceInfo {
    private String serviceNum;

    public String getServiceNum() {
        return serviceNum;
    }

    public void setServiceNum(String serviceNum) {
        this.serviceNum = serviceNum;
    }
}
