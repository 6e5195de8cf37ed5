/*
 * @Keep stops shrinking from removing or renaming the class, so the field names id and name
 * survive as written.
 */
package com.lanrovan.android.bbs.sdk.vo;

import android.support.annotation.Keep;

/**
 * The group chosen on the RN select-tag page, posted through the "BBSSelectTag" pigeon.
 */
@Keep public class BBSParamsForSelectTag {
    public int id;
    public String name;
}
