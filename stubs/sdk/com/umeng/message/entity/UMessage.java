package com.umeng.message.entity;

import org.json.JSONObject;

/**
 * Stand-in of the Umeng push SDK's message for this project: the title and text a notification
 * shows, and the custom content the app reads (here the page the message opens).
 */
public class UMessage {
    public String title;
    public String text;
    public String custom;

    public UMessage(JSONObject json) {
        title = json.optString("title");
        text = json.optString("text");
        custom = json.optString("custom");
    }
}
