package com.android.jiajuol.commonlib.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.android.jiajuol.commonlib.biz.dtos.TypeBean;

import java.util.List;

/**
 * The cached filter groups of the photo library (the server's photo types), kept as JSON.
 */
public class TypeSPUtil {
    private static final String KEY = "types";
    private final SharedPreferences preferences;

    public TypeSPUtil(Context context) {
        this(context, "photo_types");
    }

    protected TypeSPUtil(Context context, String spName) {
        preferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public boolean isHaveData() {
        return preferences.contains(KEY);
    }

    /**
     * A fresh copy of the stored groups (callers add their own options to it), or null when none is stored.
     */
    public List<TypeBean> getValueByKey() {
        String json = preferences.getString(KEY, null);
        return json == null ? null : JSON.parseArray(json, TypeBean.class);
    }

    public void putData(List<TypeBean> types) {
        preferences.edit().putString(KEY, JSON.toJSONString(types)).apply();
    }
}
