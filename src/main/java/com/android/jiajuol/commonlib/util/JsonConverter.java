package com.android.jiajuol.commonlib.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

/**
 * JSON to and from objects, through fastjson.
 */
public class JsonConverter {

    public static String toJsonString(Object object) {
        return JSON.toJSONString(object);
    }

    /**
     * The object read from json, or null when json is null or not valid JSON for the type.
     */
    public static <T> T parseObjectFromJsonString(String json, Class<T> clazz) {
        try {
            return JSON.parseObject(json, clazz);
        } catch (JSONException e) {
            JLog.e("JsonConverter", e.toString());
            return null;
        }
    }
}
