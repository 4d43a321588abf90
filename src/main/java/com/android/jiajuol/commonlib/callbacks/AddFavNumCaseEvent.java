package com.android.jiajuol.commonlib.callbacks;

/**
 * Posted when the user likes (status 1) or unlikes (status -1) a case; message is the case's id.
 */
public class AddFavNumCaseEvent {
    public String message;
    public int status;

    public AddFavNumCaseEvent(String message, int status) {
        this.message = message;
        this.status = status;
    }
}
