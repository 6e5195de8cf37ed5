/*
 * Wraps SharedPreferences with static get and put pairs for String, boolean, long and int. Every
 * call first finds its store through getPreferences, which picks either a named private file or
 * the app's default preferences. Every put first deletes the key through remove and then writes
 * the new value. The numbered methods such as putString3 and putBoolean4 are aliases that behave
 * the same.
 */
package com.lanrovan.android.bbs.lib.noprofession.system;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.lanrovan.lib.common.sdk.SDKManager;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Static helpers over SharedPreferences. The context comes from SDKManager, which must be set up
 * before any call. getPrivateKeyName gives a file per user (or host key).
 */
public class BBSSharedPreferencesUtils {

    /**
     * Every member is static, so no instance is needed.
     */
    protected BBSSharedPreferencesUtils() {
    }

    /**
     * The file name kept for one user: "bbs_" and the MD5 of the key.
     */
    public static String getPrivateKeyName(String key) {
        try {
            // String.valueOf turns a null key into the text "null", so a null key and "null" name
            // the same file. An MD5 digest is 16 bytes, which gives "bbs_" followed by 32 hex
            // digits.
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(key).getBytes(StandardCharsets.UTF_8));
            StringBuilder name = new StringBuilder("bbs_");
            for (byte b : digest) {
                // %02x keeps two digits per byte. For example, 10 prints as 0a and -1 prints as
                // ff.
                name.append(String.format("%02x", b));
            }
            return name.toString();
        } catch (NoSuchAlgorithmException e) {
            return "bbs_" + key;
        }
    }

    /**
     * For example, uid 42 hashes the text "42", so it names the same file as
     * getPrivateKeyName("42").
     */
    public static String getPrivateKeyName(long uid) {
        return getPrivateKeyName(String.valueOf(uid));
    }

    public static String getString(String key, String defaultValue) {
        return getString(null /*fileName*/, key, defaultValue);
    }

    public static String getString(String fileName, String key, String defaultValue) {
        return getPreferences(fileName).getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        putString(null, key, value);
    }

    /**
     * Every put removes the key first and then writes. Both edits use apply(), so memory updates
     * at once and the disk write happens in the background.
     */
    public static void putString(String fileName, String key, String value) {
        SharedPreferences pre = getPreferences(fileName);
        remove(fileName, key);
        pre.edit().putString(key, value).apply();
    }

    /**
     * An alias of the putString overload that takes a file name; the numbered put methods all just
     * forward like this.
     */
    public static void putString3(String fileName, String key, String value) {
        putString(fileName, key, value);
    }

    public static void putString4(String key, String value) {
        putString(key, value);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getBoolean(null /*fileName*/, key, defValue);
    }

    public static boolean getBoolean(String fileName, String key, boolean defValue) {
        return getPreferences(fileName).getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        putBoolean(null /*fileName*/, key, value);
    }

    public static void putBoolean(String fileName, String key, boolean value) {
        SharedPreferences pre = getPreferences(fileName);
        remove(fileName, key);
        pre.edit().putBoolean(key, value).apply();
    }

    public static void putBoolean3(String key, boolean value) {
        putBoolean(key, value);
    }

    public static void putBoolean4(String fileName, String key, boolean value) {
        putBoolean(fileName, key, value);
    }

    /**
     * getLong and getInt have no default-file overload; pass null to use the default store.
     */
    public static long getLong(String fileName, String key, long defaultValue) {
        // Reading a key stored with another type throws ClassCastException, e.g. getLong on a
        // value written by putInt.
        return getPreferences(fileName).getLong(key, defaultValue);
    }

    public static void putLong(String fileName, String key, long value) {
        SharedPreferences pre = getPreferences(fileName);
        remove(fileName, key);
        pre.edit().putLong(key, value).apply();
    }

    public static void putLong2(String fileName, String key, long value) {
        putLong(fileName, key, value);
    }

    public static int getInt(String fileName, String key, int defaultValue) {
        return getPreferences(fileName).getInt(key, defaultValue);
    }

    public static void putInt(String fileName, String key, int value) {
        SharedPreferences pre = getPreferences(fileName);
        remove(fileName, key);
        pre.edit().putInt(key, value).apply();
    }

    public static void putInt3(String fileName, String key, int value) {
        putInt(fileName, key, value);
    }

    public static void remove(String fileName, String key) {
        SharedPreferences pre = getPreferences(fileName);
        // If the key is absent, the file is left untouched and no editor is created.
        if (pre.contains(key)) {
            pre.edit().remove(key).apply();
        }
    }

    /**
     * A null or empty fileName selects the default preferences, so the overloads without fileName
     * and those given "" share one store.
     */
    private static SharedPreferences getPreferences(String fileName) {
        Context context = SDKManager.getInstance().getContext();
        if (!TextUtils.isEmpty(fileName)) {
            // MODE_PRIVATE keeps the named file readable only by this app. For example, a name
            // from getPrivateKeyName gives one file per user.
            return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        }
        // The default store is the file that PreferenceManager names after the app's package.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
