/*
 * Keeps the case search history as one JSON word list in its own SharedPreferences file through
 * WordListSPUtil; adding a word moves it to the front and drops its earlier copy.
 */
package com.android.jiajuol.commonlib.util;

import android.content.Context;

import java.util.List;

/**
 * The case search history: searched words, newest first, each once.
 */
public class SubjectKeyWordHistorySPUtil {
    private static final String SP_NAME = "subject_keyword_history";

    public static void putOneWordtoHistory(Context context, String word) {
        WordListSPUtil.putFirst(context, SP_NAME, word);
    }

    public static void deleteAll(Context context) {
        WordListSPUtil.clear(context, SP_NAME);
    }

    /**
     * Returns an empty list, never null, when nothing is stored.
     */
    public static List<String> getAllWords(Context context) {
        return WordListSPUtil.get(context, SP_NAME);
    }
}
