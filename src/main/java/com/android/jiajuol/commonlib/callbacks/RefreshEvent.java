package com.android.jiajuol.commonlib.callbacks;

/**
 * Posted when the logged-in user changes, so the liked lists load again.
 */
public class RefreshEvent {
}
