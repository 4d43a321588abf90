package com.android.jiajuol.commonlib.util;

import android.content.Context;

import java.io.File;

/**
 * Clears the app's cache: the files in its internal and external cache folders (image caches included).
 */
public class DataCleanUtil {

    public static void cleanApplicationCacheData(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            deleteContents(file);
            file.delete();
        }
    }
}
