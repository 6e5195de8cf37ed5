/*
 * Holds a single animated value, typed as a String rather than a boolean.
 */
package com.lanrovan.android.bbs.lib.profession.pigeon.vo;

import android.support.annotation.Keep;

@Keep public class BBSParamsForClosePage {
    public String animated;
}
