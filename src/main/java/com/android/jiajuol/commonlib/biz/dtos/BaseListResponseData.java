package com.android.jiajuol.commonlib.biz.dtos;

import java.util.List;

/**
 * One page of a list: count is the total on the server, list the items of this page.
 */
public class BaseListResponseData<T> {
    private int count;
    private List<T> list;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }
}
