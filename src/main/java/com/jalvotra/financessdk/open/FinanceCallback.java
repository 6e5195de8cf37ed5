/*
 * Host-side callbacks for opening a page from an Activity, requesting an action answered through
 * IRequestActionListener, and start and stop notices.
 */
package com.jalvotra.financessdk.open;

import android.app.Activity;
import android.content.Context;

public interface FinanceCallback {
    void openPage(Activity context, String libUri);

    void requestAction(Context context, IRequestActionListener IRequestAction);

    void onStart(Context context);

    void onStop(Context context);
}
