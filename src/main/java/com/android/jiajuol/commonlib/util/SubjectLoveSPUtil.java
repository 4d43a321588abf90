package com.android.jiajuol.commonlib.util;

import android.content.Context;

import java.util.List;

/**
 * The ids of the subjects the logged-in user likes, as the server listed them at login or start-up and as the user
 * likes and unlikes them since.
 */
public class SubjectLoveSPUtil {
    private static final String SP_NAME = "subject_love";

    public static boolean isSubjectLoved(Context context, String subjectId) {
        return IdSetSPUtil.contains(context, SP_NAME, subjectId);
    }

    public static void putOneSubject(Context context, String subjectId) {
        IdSetSPUtil.put(context, SP_NAME, subjectId);
    }

    public static void removeOneSubject(Context context, String subjectId) {
        IdSetSPUtil.remove(context, SP_NAME, subjectId);
    }

    /**
     * Replaces the stored ids with the server's list.
     */
    public static void saveAll(Context context, List<String> subjectIds) {
        IdSetSPUtil.save(context, SP_NAME, subjectIds);
    }

    public static void clear(Context context) {
        IdSetSPUtil.clear(context, SP_NAME);
    }
}
