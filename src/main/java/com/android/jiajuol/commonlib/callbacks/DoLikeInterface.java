package com.android.jiajuol.commonlib.callbacks;

/**
 * Redraws the like state of the case with this id.
 */
public interface DoLikeInterface {
    void resetLoveImage(String subjectId);
}
