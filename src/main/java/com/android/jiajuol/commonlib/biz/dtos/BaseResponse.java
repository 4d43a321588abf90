package com.android.jiajuol.commonlib.biz.dtos;

/**
 * The server's answer: code ("1000" success, "1002" login lapsed), the description shown to the
 * user, and the data of type T.
 */
public class BaseResponse<T> {
    private String code;
    private String description;
    private T data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
