/*
 * Builds an explicit Intent that targets the given component class from a context.
 */
package com.jalvotra.financessdk.utils;

import android.content.Context;
import android.content.Intent;

@SuppressWarnings("unused")
public class Helper {
    public static Intent createIntent(Context ctx, Class<?> cls) {
        return new Intent(ctx, cls);
    }
}
