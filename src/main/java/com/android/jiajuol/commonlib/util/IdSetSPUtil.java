/*
 * Keeps one set of string ids under a single key in a private SharedPreferences file named by each
 * caller. Reads return the stored set, or an empty one when nothing is stored. put and remove copy
 * the set, change the copy and write it back through save, which replaces the whole set.
 */
package com.android.jiajuol.commonlib.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * A set of ids kept in its own SharedPreferences file; the liked photo and case stores keep theirs through it.
 */
class IdSetSPUtil {
    private static final String KEY = "ids";

    private static SharedPreferences sp(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    static boolean contains(Context context, String name, String id) {
        return sp(context, name).getStringSet(KEY, new HashSet<String>()).contains(id);
    }

    static void put(Context context, String name, String id) {
        // The copy is needed because the set getStringSet returns must not be modified in place.
        Set<String> ids = new HashSet<>(sp(context, name).getStringSet(KEY, new HashSet<String>()));
        ids.add(id);
        save(context, name, ids);
    }

    static void remove(Context context, String name, String id) {
        Set<String> ids = new HashSet<>(sp(context, name).getStringSet(KEY, new HashSet<String>()));
        ids.remove(id);
        save(context, name, ids);
    }

    /**
     * Replaces the stored ids with these.
     */
    static void save(Context context, String name, Collection<String> ids) {
        sp(context, name).edit().putStringSet(KEY, new HashSet<>(ids)).apply();
    }

    static void clear(Context context, String name) {
        sp(context, name).edit().clear().apply();
    }
}
