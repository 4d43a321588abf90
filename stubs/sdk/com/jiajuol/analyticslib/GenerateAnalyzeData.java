package com.jiajuol.analyticslib;

/**
 * Stand-in of the app maker's analytics library for this project: what the app tells it about
 * each event it makes.
 */
public final class GenerateAnalyzeData {

    /** Asked for the current user id each time an event is recorded. */
    public interface OnSendEventDataListenr {
        String getUserId();
    }
}
