package com.android.jiajuol.commonlib.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of words kept as JSON in its own SharedPreferences file; the search keyword utilities store through it.
 */
class WordListSPUtil {
    private static final String KEY = "words";

    private static SharedPreferences sp(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * The stored words, or an empty list; never null.
     */
    static List<String> get(Context context, String name) {
        String json = sp(context, name).getString(KEY, null);
        List<String> words = json == null ? null : JSON.parseArray(json, String.class);
        return words == null ? new ArrayList<String>() : words;
    }

    static void save(Context context, String name, List<String> words) {
        sp(context, name).edit().putString(KEY, JSON.toJSONString(words)).apply();
    }

    /**
     * Puts the word first; an earlier copy of it is removed.
     */
    static void putFirst(Context context, String name, String word) {
        List<String> words = get(context, name);
        words.remove(word);
        words.add(0, word);
        save(context, name, words);
    }

    static void clear(Context context, String name) {
        sp(context, name).edit().clear().apply();
    }
}
