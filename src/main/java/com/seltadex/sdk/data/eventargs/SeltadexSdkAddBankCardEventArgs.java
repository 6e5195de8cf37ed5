/*
 * Reads an added bank card's serial, card number and bank name from the event map, returning an
 * empty string for any absent key.
 */
package com.seltadex.sdk.data.eventargs;

import java.util.Map;

@SuppressWarnings("WeakerAccess")
public class SeltadexSdkAddBankCardEventArgs extends SeltadexSdkEventArgs {
    private static final long serialVersionUID = 23423423L;
    public static final String BankSerial = "bankSerial";
    public static final String BankCard = "bankCard";
    /**
     * Private, unlike the two public keys above, so the bank name is read only through
     * getBankName.
     */
    private static final String BankName = "bankName";

    public SeltadexSdkAddBankCardEventArgs(Map<String, String> entries) {
        super(entries);
    }

    public String getBankSerial() {
        return getValue(BankSerial, "");
    }

    public String getBankCard() {
        return getValue(BankCard, "");
    }

    public String getBankName() {
        return getValue(BankName, "");
    }
}
