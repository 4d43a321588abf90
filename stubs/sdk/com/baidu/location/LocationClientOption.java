package com.baidu.location;

/**
 * Stand-in of the Baidu location SDK for this project: what a LocationClient asks for, whether it
 * may use the GPS provider and whether it resolves the address (city) of a fix.
 */
public class LocationClientOption {
    boolean openGps;
    boolean needAddress;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }
}
