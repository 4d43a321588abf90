package com.android.jiajuol.commonlib.biz.dtos;

/**
 * One push notification in the message list; type "1" leads to photos and "2" to cases of
 * its batch.
 */
public class PushMessage {
    private String batch;
    private String type;
    private String title;
    private String add_date;

    public String getBatch() {
        return batch;
    }

    public void setBatch(String batch) {
        this.batch = batch;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAdd_date() {
        return add_date;
    }

    public void setAdd_date(String add_date) {
        this.add_date = add_date;
    }
}
