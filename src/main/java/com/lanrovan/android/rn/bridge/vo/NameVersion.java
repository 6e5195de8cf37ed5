/*
 * Name and version pair that Gson fills from the "name" and "version" JSON keys and that is
 * compared by both fields.
 */
package com.lanrovan.android.rn.bridge.vo;

import com.google.gson.annotations.SerializedName;

/**
 * wax和rn的版本信息
 */

public class NameVersion {
    @SerializedName("name")
    public String name;
    @SerializedName("version")
    public String version;


    @Override
    public boolean equals(Object obj) {
        boolean res = false;
        if (obj != null && obj instanceof NameVersion) {
            NameVersion meta = (NameVersion) obj;
            // Uses String.equals on this object's fields, so both must be non-null here.
            if (this.name.equals(meta.name) && this.version.equals(meta.version)) {
                res = true;
            }
        }
        return res;
    }

}
