package com.lanrovan.android.bbs.lib.noprofession.system;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanrovan.lib.common.sdk.SDKManager;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Key-value storage of the forum library. Calls without a file name use the library's own file;
 * getPrivateKeyName gives a file per user (or host key).
 */
public class BBSSharedPreferencesUtils {

    private static final String DEFAULT_FILE = "bbs_lib_preferences";

    private static SharedPreferences prefs(String file) {
        return SDKManager.getInstance().getContext().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    /**
     * The file name kept for one user: "bbs_" and the MD5 of the key.
     */
    public static String getPrivateKeyName(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(key).getBytes(StandardCharsets.UTF_8));
            StringBuilder name = new StringBuilder("bbs_");
            for (byte b : digest) {
                name.append(String.format("%02x", b));
            }
            return name.toString();
        } catch (NoSuchAlgorithmException e) {
            return "bbs_" + key;
        }
    }

    public static String getPrivateKeyName(long uid) {
        return getPrivateKeyName(String.valueOf(uid));
    }

    public static boolean getBoolean(String key, boolean def) {
        return getBoolean(DEFAULT_FILE, key, def);
    }

    public static boolean getBoolean(String file, String key, boolean def) {
        return prefs(file).getBoolean(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        putBoolean(DEFAULT_FILE, key, value);
    }

    public static void putBoolean(String file, String key, boolean value) {
        prefs(file).edit().putBoolean(key, value).apply();
    }

    public static void putBoolean3(String key, boolean value) {
        putBoolean(DEFAULT_FILE, key, value);
    }

    public static void putBoolean4(String file, String key, boolean value) {
        putBoolean(file, key, value);
    }

    public static String getString(String key, String def) {
        return getString(DEFAULT_FILE, key, def);
    }

    public static String getString(String file, String key, String def) {
        return prefs(file).getString(key, def);
    }

    public static void putString(String file, String key, String value) {
        prefs(file).edit().putString(key, value).apply();
    }

    public static void putString3(String file, String key, String value) {
        putString(file, key, value);
    }

    public static void putString4(String key, String value) {
        putString(DEFAULT_FILE, key, value);
    }

    public static long getLong(String file, String key, long def) {
        return prefs(file).getLong(key, def);
    }

    public static void putLong2(String file, String key, long value) {
        prefs(file).edit().putLong(key, value).apply();
    }

    public static int getInt(String file, String key, int def) {
        return prefs(file).getInt(key, def);
    }

    public static void putInt3(String file, String key, int value) {
        prefs(file).edit().putInt(key, value).apply();
    }
}
