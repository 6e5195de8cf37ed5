/*
 * Carries an asset amount, kept as a string, to whoever handles the event.
 */
package com.jalvotra.financessdk.event;

/**
 * 资产事件
 */
public class AssetsEvent {
    public String amount;

    public AssetsEvent(String amount) {
        this.amount = amount;
    }
}
