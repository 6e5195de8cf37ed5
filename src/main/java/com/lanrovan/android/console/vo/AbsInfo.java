/*
 * Base for named info nodes; the constructor rejects a null or empty name and any name that
 * contains an underscore.
 */
package com.lanrovan.android.console.vo;

import android.text.TextUtils;

public abstract class AbsInfo {
    public final String name;

    public AbsInfo(String name) {
        if (TextUtils.isEmpty(name)) throw new NullPointerException("name 不可为空");
        if (name.contains("_")) throw new NullPointerException("name 不可包含 \"_\" ");
        this.name = name;
    }

}
