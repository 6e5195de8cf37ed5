/*
 * Carries a list of InfoIconBean entries, each a string name and value, through plain getters and
 * setters. The list is stored and returned as given and is null until set.
 */
package com.sdk.finances.http.model;

import com.sdk.finances.http.BaseBean;


import java.util.List;

public class MyAssetsInfoBean extends BaseBean {

    private List<InfoIconBean> infoIcon;

    public List<InfoIconBean> getInfoIcon() {
        return infoIcon;
    }

    public void setInfoIcon(List<InfoIconBean> infoIcon) {
        this.infoIcon = infoIcon;
    }

    /**
     * Being static, each entry can be created without an outer MyAssetsInfoBean.
     */
    public static class InfoIconBean {
        private String infoIconItemName;

        private String infoIconItemValue;

        public String getInfoIconItemName() {
            return infoIconItemName;
        }

        public void setInfoIconItemName(String infoIconItemName) {
            this.infoIconItemName = infoIconItemName;
        }

        public String getInfoIconItemValue() {
            return infoIconItemValue;
        }

        public void setInfoIconItemValue(String infoIconItemValue) {
            this.infoIconItemValue = infoIconItemValue;
        }
    }
}
