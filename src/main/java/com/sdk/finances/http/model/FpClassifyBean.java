/*
 * Holds one classification of FpItemBean products, with its id, name, type and tags. Its data
 * type, timestamp and server timestamp setters push each value down to every non-null product.
 * Each override first stores the value on this bean through BaseBean and then copies it to the
 * products, so the parent and its items hold the same value.
 */
package com.sdk.finances.http.model;

import com.sdk.finances.http.BaseBean;

import java.util.ArrayList;


public class FpClassifyBean extends BaseBean {

    private int classifyId;
    private String classifyName;
    private int type;
    private ArrayList<FpItemBean> products;
    private ArrayList<String> tags;

    public ArrayList<FpItemBean> getProducts() {
        return products;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    /**
     * Exposes classifyId under the shorter name getId; there is no setter for it in this class.
     */
    public int getId() {
        return classifyId;
    }

    public String getName() {
        return classifyName;
    }

    public int getType() {
        return type;
    }

    /**
     * Products only receive the value if the list is already filled when this runs; items added
     * later keep whatever value they had.
     */
    @Override
    public void setDataType(int dataType) {
        super.setDataType(dataType);
        // A null or empty product list skips the loop, and null entries are passed over without
        // error.
        if (products != null && products.size() > 0) {
            for (FpItemBean bean : products) {
                if (bean != null) {
                    bean.setDataType(dataType);
                }
            }
        }
    }

    @Override
    public void setTimestamp(long timestamp) {
        super.setTimestamp(timestamp);
        if (products != null && products.size() > 0) {
            for (FpItemBean bean : products) {
                if (bean != null) {
                    bean.setTimestamp(timestamp);
                }
            }
        }
    }

    @Override
    public void setServerTimestamp(long serverTimestamp) {
        super.setServerTimestamp(serverTimestamp);
        if (products != null && products.size() > 0) {
            for (FpItemBean bean : products) {
                if (bean != null) {
                    bean.setServerTimestamp(serverTimestamp);
                }
            }
        }
    }
}
