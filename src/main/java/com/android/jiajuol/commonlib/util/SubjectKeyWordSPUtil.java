/*
 * Stores the case search hot words as one JSON list; saveAllWords replaces the whole list, and
 * getAllWords returns an empty list when none is stored.
 */
package com.android.jiajuol.commonlib.util;

import android.content.Context;

import java.util.List;

/**
 * The cached hot words of the case search.
 */
public class SubjectKeyWordSPUtil {
    private static final String SP_NAME = "subject_keyword_hot";

    public static List<String> getAllWords(Context context) {
        return WordListSPUtil.get(context, SP_NAME);
    }

    public static void saveAllWords(Context context, List<String> words) {
        WordListSPUtil.save(context, SP_NAME, words);
    }
}
