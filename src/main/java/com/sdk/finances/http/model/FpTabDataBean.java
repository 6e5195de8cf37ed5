/*
 * Holds a description and a list of FpClassifyBean. Data type, timestamp and server timestamp are
 * forwarded to each non-null classification, which forwards them again to its products. One call
 * on this bean therefore reaches every FpItemBean two levels down.
 */
package com.sdk.finances.http.model;

import com.sdk.finances.http.BaseBean;

import java.util.ArrayList;


public class FpTabDataBean extends BaseBean{
    private String desc;
    private ArrayList<FpClassifyBean> classifies;

    public ArrayList<FpClassifyBean> getClassifies() {
        return classifies;
    }

    /**
     * Replacing the list does not resend an earlier data type or earlier timestamps; call those
     * setters again afterwards if the new classifications need them.
     */
    public void setClassifies(ArrayList<FpClassifyBean> classifies) {
        this.classifies = classifies;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public void setDataType(int dataType) {
        super.setDataType(dataType);
        // A null list, an empty list and null entries are all skipped without error.
        if (classifies != null && classifies.size() > 0) {
            for (FpClassifyBean bean : classifies) {
                if (bean != null) {
                    bean.setDataType(dataType);
                }
            }
        }
    }

    @Override
    public void setTimestamp(long timestamp) {
        super.setTimestamp(timestamp);
        if (classifies != null && classifies.size() > 0) {
            for (FpClassifyBean bean : classifies) {
                if (bean != null) {
                    bean.setTimestamp(timestamp);
                }
            }
        }
    }

    @Override
    public void setServerTimestamp(long serverTimestamp) {
        super.setServerTimestamp(serverTimestamp);
        if (classifies != null && classifies.size() > 0) {
            for (FpClassifyBean bean : classifies) {
                if (bean != null) {
                    bean.setServerTimestamp(serverTimestamp);
                }
            }
        }
    }
}
