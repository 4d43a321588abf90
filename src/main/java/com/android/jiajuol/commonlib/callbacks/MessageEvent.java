package com.android.jiajuol.commonlib.callbacks;

/**
 * Tells the mine page to hide (message true) or show its header area.
 */
public class MessageEvent {
    public boolean message;
}
