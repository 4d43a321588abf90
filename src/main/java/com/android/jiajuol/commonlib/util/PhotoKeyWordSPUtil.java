/*
 * Stores the photo search hot words as one JSON list; putAllHotWord replaces the whole list, and
 * getAllWords returns an empty list when none is stored.
 */
package com.android.jiajuol.commonlib.util;

import android.content.Context;

import java.util.List;

/**
 * The cached hot words of the photo search.
 */
public class PhotoKeyWordSPUtil {
    private static final String SP_NAME = "photo_keyword_hot";

    public static List<String> getAllWords(Context context) {
        return WordListSPUtil.get(context, SP_NAME);
    }

    public static void putAllHotWord(Context context, List<String> words) {
        WordListSPUtil.save(context, SP_NAME, words);
    }
}
