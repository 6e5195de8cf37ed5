/*
 * Holds a single integer sex value as a kept, serializable result object.
 */
package com.lanrovan.android.bbs.lib.profession.pigeon.vo;

import android.support.annotation.Keep;

@Keep public class BBSRNResultForSex {
    public int sex;
}
