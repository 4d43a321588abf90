package com.baidu.location;

/**
 * Stand-in of the Baidu location SDK for this project: receives the fixes of a LocationClient.
 */
public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
