/*
 * Turns a failed request's WacError into feedback for the user, mostly a toast chosen by the
 * Volley error type. Server errors are checked first, then only errors with a non-empty message
 * are sorted by type. For BBSParseError it reads the server code and can open the login link or
 * the change-name screen. Two public static flags record that one of those screens was triggered,
 * and nothing here resets them. A null context or error does nothing.
 */
package com.jalvotra.caimibbssdk.network;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.jalvotra.caimibbssdk.R;
import com.jalvotra.caimibbssdk.app.fragment.BBSMainFragment;
import com.jalvotra.caimibbssdk.utils.BBSUIHelper;
import com.lanrovan.lib.link.quick.JumpLink;
import com.lanrovan.lib.wacvolley.toolbox.MaintenanceUtils;
import com.lanrovan.lib.wacvolley.toolbox.WacError;

public class BBSNetError {

    /**
     * Set true when an expired-login code opens the login link; never cleared in this class.
     */
    public static boolean loginExpired = false;

    /**
     * Set true after code 5100 opens the change-name screen.
     */
    public static boolean mainFragmentShown = false;

    public static void handleError(Context context, WacError error) {
        if (context == null || error == null) {
            return;
        }
        VolleyError volleyError = error.getVolleyError();
        NetworkResponse response = volleyError.networkResponse;
        // A maintenance response shows its maintenance content; any other server error shows the
        // generic service message, never the raw text.
        if (volleyError instanceof ServerError) {
            ServerError serverError = (ServerError) volleyError;
            if (MaintenanceUtils.isMaintenance(serverError)) {
                BBSUIHelper.showToast(context, MaintenanceUtils.getMaintenanceContent(serverError));
            } else {
                BBSUIHelper.showToast(context, context.getString(R.string.bbs_service_error));
            }
        } else if (!TextUtils.isEmpty(volleyError.getMessage())) {

            // Four cases count as an expired login: codes 5005, 4008 and 5004, or code -1 together
            // with one fixed message text.
            if (volleyError instanceof BBSParseError) {
                BBSParseError bbsParseError = (BBSParseError) volleyError;
                if (bbsParseError.getErrorCode() == 5005
                        || bbsParseError.getErrorCode() == 4008
                        || bbsParseError.getErrorCode() == 5004
                        || (bbsParseError.getErrorCode() == -1 && TextUtils.equals("登陆过期，请重新登录",
                        bbsParseError.getMessage()))) {
                    BBSUIHelper.showToast(context, context.getResources().getString(R.string.bbs_LoginExpired));
                    JumpLink.openLinkDefault(context, "lanrovan://login", null);
                    loginExpired = true;
                } else if (bbsParseError.getErrorCode() == 5100) {
                    BBSMainFragment.openChangeName(context);
                    mainFragmentShown = true;
                } else if (bbsParseError.getErrorCode() == 500) {
                    BBSUIHelper.showToast(context, context.getResources().getString(R.string.bbs_ServerWrong));
                } else {
                    // Unmatched codes, including the default 0, show the server's own message,
                    // which the enclosing branch has already checked is non-empty.
                    BBSUIHelper.showToast(context, volleyError.getMessage());
                }
            } else if (volleyError instanceof TimeoutError) {
                BBSUIHelper.showToast(context, context.getString(R.string.bbs_timeout_error));
            } else if (volleyError instanceof ParseError) {
                BBSUIHelper.showToast(context, context.getString(R.string.bbs_parse_error));
            } else if (volleyError instanceof AuthFailureError) {
                BBSUIHelper.showToast(context, context.getString(R.string.bbs_auth_error));
            } else if (volleyError instanceof NoConnectionError) {
                // A connection failure while the device reports a network is shown as a timeout.
                if (!BBSUIHelper.isNetworkAvailable(context)) {
                    BBSUIHelper.showToast(context, context.getString(R.string.bbs_offline_error));
                } else {
                    BBSUIHelper.showToast(context, context.getString(R.string.bbs_timeout_error));
                }
            }
        } else {
            // Reached for any non-server error whose message is empty, a BBSParseError among them.
            // A non-empty message on a type not listed above shows no toast at all.
            BBSUIHelper.showToast(context, context.getResources().getString(R.string.bbs_failure));
        }
    }
}
