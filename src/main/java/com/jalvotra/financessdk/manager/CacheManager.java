/*
 * Keeps app-wide, login-independent values in one private preferences file, plus a switch
 * configuration stored as msgpack bytes. init must run first: it captures the application context,
 * records the current app version and clears the banner-loaded flag. Until then
 * getCachePreferences returns null, so every getter returns its default and every put is dropped.
 * The switch configuration is saved under its own key and read back with a fallback to
 * SwitchManager's default.
 */
package com.jalvotra.financessdk.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalvotra.financessdk.utils.MsgPackStorageUtils;
import com.jalvotra.financessdk.utils.PackageUtil;
import com.jalvotra.financessdk.utils.StrongUtils;
import com.sdk.finances.http.model.SwitchBean;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;

import org.msgpack.packer.Packer;

/**
 * 不要在这里放任何资产相关数据, 这里存储的不依赖用户登录.
 */
public class CacheManager {

    /**
     * Keys used in the cache preferences file; all are read and written through the typed helpers
     * below.
     */
    public interface CacheKey {
        /**
         * 版本比较
         */
        static final String PREVIOUS_VERSION_CODE = "fin_previous_version_code";

        static final String PREVIOUS_VERSION_NAME = "fin_previous_version_name";

        static final String IS_FIRST_OPEN = "fin_is_first_open";

        static final String IS_BANNER_LOADED = "fin_is_banner_loaded";

    }

    private static Context appContext;

    /**
     * Keeps the application context rather than the given one, so the static field never pins an
     * Activity. The version check and banner reset read preferences, so they must run after the
     * field is set.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
        checkAppVersion();
        resetBannerLoaded();
    }

    /**
     * On first open, or whenever the installed version code differs from the stored one, the
     * current name and code are saved and the first-open flag is cleared. Example: a fresh install
     * has first-open true, so both values are written; a later launch with code 12 after 11 writes
     * them again, while a launch with 12 after 12 writes nothing.
     */
    public static void checkAppVersion() {
        String previousVersionName = getString(CacheKey.PREVIOUS_VERSION_NAME, "");
        int previousVersionCode = getInt(CacheKey.PREVIOUS_VERSION_CODE, 0);
        String currVersionName = PackageUtil.getVersionName(appContext);
        int currVersionCode = PackageUtil.getVersionCode(appContext);
        if (getBoolean(CacheKey.IS_FIRST_OPEN, true) || currVersionCode != previousVersionCode) {
            putString2(CacheKey.PREVIOUS_VERSION_NAME, currVersionName);
            putInt2(CacheKey.PREVIOUS_VERSION_CODE, currVersionCode);
            putBoolean2(CacheKey.IS_FIRST_OPEN, false);
        }
    }

    /**
     * Called from init, so the banner-loaded flag is false after every init call.
     */
    public static void resetBannerLoaded() {
        putBoolean2(CacheKey.IS_BANNER_LOADED, false);
    }

    /**
     * Returns null before init; each helper below checks for that, so reads fall back to defValue
     * and writes do nothing.
     */
    public static SharedPreferences getCachePreferences() {
        return appContext == null ? null : appContext.getSharedPreferences("finance_cache_preference", Context.MODE_PRIVATE);
    }

    public static String getString(String cacheKey, String defValue) {
        SharedPreferences cachePref = getCachePreferences();
        return cachePref != null ? cachePref.getString(cacheKey, defValue) : defValue;
    }

    /**
     * Writes with apply, so later reads see the value at once while the disk write happens in the
     * background.
     */
    public static void putString2(String cacheKey, String defValue) {
        SharedPreferences cachePref = getCachePreferences();
        if (cachePref != null) {
            cachePref.edit().putString(cacheKey, defValue).apply();
        }
    }

    public static boolean getBoolean(String cacheKey, boolean defValue) {
        SharedPreferences cachePref = getCachePreferences();
        return cachePref != null ? cachePref.getBoolean(cacheKey, defValue) : defValue;
    }

    public static void putBoolean2(String cacheKey, boolean defValue) {
        SharedPreferences cachePref = getCachePreferences();
        if (cachePref != null) {
            cachePref.edit().putBoolean(cacheKey, defValue).apply();
        }
    }

    public static int getInt(String cacheKey, int defValue) {
        SharedPreferences cachePref = getCachePreferences();
        return cachePref != null ? cachePref.getInt(cacheKey, defValue) : defValue;
    }

    public static void putInt2(String cacheKey, int defValue) {
        SharedPreferences cachePref = getCachePreferences();
        if (cachePref != null) {
            cachePref.edit().putInt(cacheKey, defValue).apply();
        }
    }


    /**
     * Storage key for the msgpack bytes of the switch configuration.
     */
    private static final String KEY_SWITCH = "httpWcbSwitch";

    /**
     * Reads the stored switch and falls back to SwitchManager's default when nothing loads. It is
     * synchronized on the class together with saveSwitchBean, so a read never overlaps a write.
     */
    public static synchronized SwitchBean getSwitchBean() {
        SwitchBean mode = MsgPackStorageUtils.loadObject(SwitchBean.class, KEY_SWITCH);
        if (mode == null) {
            mode = SwitchManager.getInstance().getDefaultSwitch();
        }
        return mode;
    }

    /**
     * Packs the bean with msgpack into an in-memory buffer and passes the bytes to storage under
     * KEY_SWITCH. EOFException is ignored and other exceptions are only printed, so no failure
     * reaches the caller. Both streams are closed in finally whatever happens.
     */
    public static synchronized void saveSwitchBean(SwitchBean mode) {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        Packer packer = MsgPackStorageUtils.getMessagePack().createPacker(bo);
        try {
            packer.write(mode);
            MsgPackStorageUtils.saveBytes(bo.toByteArray(), KEY_SWITCH);
        } catch (EOFException e) {
            // skip
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            StrongUtils.closeQuietly(bo);
            StrongUtils.closeQuietly(packer);
        }
    }
}
