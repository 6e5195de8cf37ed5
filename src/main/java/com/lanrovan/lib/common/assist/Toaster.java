/*
 * Builds short-duration toasts from the application context taken at construction, so a Toaster
 * does not keep a reference to an Activity passed in. showToast builds and displays a toast in one
 * call.
 */
package com.lanrovan.lib.common.assist;

import android.content.Context;
import android.widget.Toast;

public class Toaster {
    private Context context;

    public Toaster(Context context) {
        this.context = context.getApplicationContext();
    }

    public Toast makeToast(String text) {
        return Toast.makeText(context, text, Toast.LENGTH_SHORT);
    }

    public void showToast(String text) {
        makeToast(text).show();
    }
}
