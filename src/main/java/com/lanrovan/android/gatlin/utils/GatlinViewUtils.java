/*
 * Sets the text cursor drawable of a TextView: through the public call from Android Q, and by
 * reflection before it.
 */
package com.lanrovan.android.gatlin.utils;

import android.os.Build;
import android.widget.TextView;

import java.lang.reflect.Field;

public class GatlinViewUtils {

    /**
     * The cursor of a text field; before API 29 through the field the platform keeps it in.
     */
    public static void setCursorDrawable(TextView textView, int drawableRes) {
        // setTextCursorDrawable exists only from API 29, so older versions must write the field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            textView.setTextCursorDrawable(drawableRes);
        } else {
            try {
                Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
                // The field is private, so access has to be opened before the set.
                field.setAccessible(true);
                field.set(textView, drawableRes);
            } catch (Exception e) {
                // the platform's cursor stays
            }
        }
    }
}
