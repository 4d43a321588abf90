package com.android.jiajuol.commonlib.shadows;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host side of Fresco under Robolectric: the JVM host has no native library dir and can load no
 * Android .so file, so SoLoader's init does nothing and loadLibrary loads nothing.
 */
@Implements(SoLoader.class)
public class ShadowSoLoader {

    @Implementation
    protected static void init(Context context, int flags) {
    }

    @Implementation
    protected static boolean loadLibrary(String shortName, int loadFlags) {
        return false;
    }
}
