/*
 * Holds the fields of one repayment request and signs them for the WeChat repayment page. Only
 * fields marked @WXPARAMS take part in the signature.
 */
package com.soltabex.share.pay.data;

import com.soltabex.share.pay.WXPARAMS;
import com.soltabex.share.util.MD5;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Comparator;

public class RepaymentInfo {
    public static final String SIGNKEY = "YOUR_SIGN_KEY";
    public static final String SHOW_WXPAY_TITLE = "1";
    public static final String CHANNEL_ID = "8";

    @WXPARAMS
    String channel_id = CHANNEL_ID;

    @WXPARAMS
    public String bank_alias;

    @WXPARAMS
    public String card_tail;

    @WXPARAMS
    public String card_name;

    public String partner_id;

    @WXPARAMS
    public String amount;

    @WXPARAMS
    public String time_stamp;

    public String generateSign() {
        StringBuilder builder = new StringBuilder();
        Field[] fields = getClass().getDeclaredFields();

        // getDeclaredFields has no guaranteed order, so the fields are sorted by name to keep the
        // signed string stable: amount, bank_alias, card_name, card_tail, channel_id, time_stamp.
        Arrays.sort(fields, new Comparator<Field>() {
            @Override
            public int compare(Field fleft, Field fright) {
                if (fleft == null || fright == null) {
                    return 0;
                }
                return fleft.getName().compareTo(fright.getName());
            }
        });

        for (Field field : fields) {
            // Only annotated fields are included, so the static constants and partner_id are
            // skipped; a null value is appended as the text null.
            if (field != null && field.getAnnotation(WXPARAMS.class) != null) {
                field.setAccessible(true);
                try {
                    builder.append(field.getName()).append("=")
                            .append((String) field.get(this)).append("&");
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        // The key is appended last and the MD5 digest is upper-cased, so the signed input reads
        // amount=...&...&time_stamp=...&key= followed by SIGNKEY.
        String toSign = builder.toString().concat("key=" + SIGNKEY);
        String result = MD5.md5(toSign).toUpperCase();
        return result;
    }
}
