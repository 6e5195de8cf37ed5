/*
 * Holds one trade line: product name, amount, operation description and status, an icon, a color
 * and status tips. Every value is a string except the icon, and each one has a plain getter and
 * setter.
 */
package com.sdk.finances.http.model;

import com.sdk.finances.http.BaseBean;


public final class TradeItemBean extends BaseBean{
    private String productName;
    /**
     * The amount is kept as text, so nothing here parses or formats it as a number.
     */
    private String amountValue;
    private String operationDesc;
    /**
     * An Integer rather than an int, so it is null until set; unboxing it into an int while it is
     * null throws NullPointerException.
     */
    private Integer icon;
    /**
     * The color stays a string; turning it into a color value is left to the caller.
     */
    private String color;
    private String operationStatus;
    private String statusTips;

    public String getProductName() {
        return productName;
    }
    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getAmountValue() {
        return amountValue;
    }
    public void setAmountValue(String amountValue) {
        this.amountValue = amountValue;
    }

    public Integer getIcon() {
        return icon;
    }

    public void setIcon(Integer icon) {
        this.icon = icon;
    }

    public String getOperationDesc() {
        return operationDesc;
    }

    public void setOperationDesc(String operationDesc) {
        this.operationDesc = operationDesc;
    }

    public String getOperationStatus() {
        return operationStatus;
    }
    public void setOperationStatus(String operationStatus) {
        this.operationStatus = operationStatus;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getStatusTips() {
        return statusTips;
    }

    public void setStatusTips(String statusTips) {
        this.statusTips = statusTips;
    }
}
