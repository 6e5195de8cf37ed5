/*
 * Holds one home page function entry: a name, a target URL, tip and main icon sources, an event id
 * and code, and a function id. The nested FuncIds enum pairs named functions with the string ids
 * that funcId may hold.
 */
package com.sdk.finances.http.model;

import com.sdk.finances.http.BaseBean;


public class HomeFuncBean extends BaseBean {

    private String name;
    private String url;
    private String tipIconSrc;
    private String iconSrc;
    /**
     * Kept as a string, unlike the int event id in FunctionEntranceBean. eventCode has a getter
     * but no setter.
     */
    private String eventId;
    private String eventCode;

    private String funcId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTipIconSrc() {
        return tipIconSrc;
    }

    public void setTipIconSrc(String tipIconSrc) {
        this.tipIconSrc = tipIconSrc;
    }

    public String getIconSrc() {
        return iconSrc;
    }

    public void setIconSrc(String iconSrc) {
        this.iconSrc = iconSrc;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    /**
     * The analytics key registered for eventId.
     */
    public String getEventCode() {
        return eventCode;
    }

    public String getFuncId() {
        return funcId;
    }

    public void setFuncId(String funcId) {
        this.funcId = funcId;
    }


    /**
     * Maps SIGN to 101 and COUPON to 102. Because funcId is a plain string, compare getFuncId()
     * with getValue() rather than with the enum name.
     */
    public enum FuncIds{
        SIGN("101"),
        COUPON("102");
        /**
         * Set once in the constructor; it is not final, but nothing here changes it.
         */
        private String value;

        FuncIds(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }


}
