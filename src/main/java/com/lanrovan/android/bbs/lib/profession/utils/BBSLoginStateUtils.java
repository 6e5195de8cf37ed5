/*
 * Keeps an in-process list of login listeners and reads login state from the SDK extractor.
 * Callers register listeners; whatever learns of a login change calls notifyLoginStatus, which
 * calls every listener in list order. isLoginSuccess checks a login callback payload for a status
 * of success. The payload may be JSON text or an object with a public status field.
 */
package com.lanrovan.android.bbs.lib.profession.utils;

import com.lanrovan.android.bbs.lib.noprofession.system.BBSLogUtils;
import com.lanrovan.lib.common.sdk.SDKManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BBSLoginStateUtils {

    private static final List<LoginStatusChangeListener> listeners;

    static {
        listeners = new ArrayList<>();
    }

    public interface LoginStatusChangeListener {
        void onLogin();

        void onLogout();
    }

    /**
     * Inserting at index 0 makes this listener run before every listener added so far.
     */
    public static void addListenerAtHead(LoginStatusChangeListener listener) {
        if (listener != null) {
            listeners.add(0, listener);
        }
    }

    /**
     * Adding the same listener twice is allowed, and it is then notified once per entry.
     */
    public static void addListener(LoginStatusChangeListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * List.remove drops only the first matching entry, so a listener that was added twice stays
     * registered once.
     */
    public static void removeListener(LoginStatusChangeListener listener) {
        if (listener != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * Listeners must not add or remove listeners from inside onLogin or onLogout. This loop walks
     * the ArrayList with its iterator, which fails on changes made during the walk.
     */
    public static void notifyLoginStatus(boolean login) {

        for (LoginStatusChangeListener listener : listeners) {
            if (login) {
                listener.onLogin();
            } else {
                listener.onLogout();
            }
        }
    }

    public static boolean isLoggedIn() {
        return SDKManager.getInstance().getExtractor().isLoggedIn();
    }

    public static long getUserId() {
        return SDKManager.getInstance().getExtractor().getUserId();
    }

    @SuppressWarnings("all")
    public static boolean isLoginSuccess(Object data) {//判断登录回调数据

        boolean checkStatus = false;

        try {

            if (data != null) {

                if (data instanceof String) {

                    String jsonStr = (String) data;

                    // Malformed JSON throws and is caught below, leaving the result false. A
                    // missing status key gives an empty string, which is also false.
                    JSONObject jsonObject = new JSONObject(jsonStr);

                    String status = jsonObject.optString("status");

                    checkStatus = "success".equals(status);

                } else {

                    Class classType = data.getClass();

                    // getField finds only public fields, including inherited ones. A missing or
                    // non-public status field throws, is logged, and yields false. The check uses
                    // equals, so the field must hold the String success itself.
                    Field status = classType.getField("status");

                    checkStatus = "success".equals(status.get(data));
                }
            }

        } catch (Exception e) {

            BBSLogUtils.logDebug(BBSLoginStateUtils.class.getSimpleName(), "登录回调json 数据解析出错");
        }

        return checkStatus;
    }
}
