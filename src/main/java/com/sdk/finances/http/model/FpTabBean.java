/*
 * Describes one tab by its classification id and name, a type string and a URL, all read-only
 * here.
 */
package com.sdk.finances.http.model;

import com.sdk.finances.http.BaseBean;


public class FpTabBean extends BaseBean {
    private int classifyId;
    private String classifyName;
    private String type;
    private String url;

    public String getClassifyName() {
        return classifyName;
    }

    public int getClassifyId() {
        return classifyId;
    }

    public String getUrl() { return url; }

    public String getType() {
        return type;
    }

    /**
     * Prints only the name and the id, followed by BaseBean's toString; type and url are left out.
     */
    @Override
    public String toString() {
        return "FpTab{" +
                "classifyName='" + classifyName + '\'' +
                ", classifyId=" + classifyId +
                "} " + super.toString();
    }
}
