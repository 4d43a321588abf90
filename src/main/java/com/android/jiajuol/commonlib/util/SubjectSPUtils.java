package com.android.jiajuol.commonlib.util;

import android.content.Context;

/**
 * The cached filter groups of the case list (the server's case types); stored as TypeSPUtil stores the photo ones.
 */
public class SubjectSPUtils extends TypeSPUtil {

    public SubjectSPUtils(Context context) {
        super(context, "subject_types");
    }
}
