package com.android.jiajuol.commonlib.util;

import android.content.Context;

import java.util.List;

/**
 * The ids of the photos the logged-in user likes, as the server listed them at login or start-up and as the user
 * likes and unlikes them since.
 */
public class PhotoLoveSPUtil {
    private static final String SP_NAME = "photo_love";

    public static boolean isPhotoLoved(Context context, String photoId) {
        return IdSetSPUtil.contains(context, SP_NAME, photoId);
    }

    public static void putOnePhoto(Context context, String photoId) {
        IdSetSPUtil.put(context, SP_NAME, photoId);
    }

    public static void removeOnePhoto(Context context, String photoId) {
        IdSetSPUtil.remove(context, SP_NAME, photoId);
    }

    /**
     * Replaces the stored ids with the server's list.
     */
    public static void saveAll(Context context, List<String> photoIds) {
        IdSetSPUtil.save(context, SP_NAME, photoIds);
    }

    public static void clear(Context context) {
        IdSetSPUtil.clear(context, SP_NAME);
    }
}
