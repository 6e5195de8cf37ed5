/*
 * Singleton that maps a class name, or the code in a throwable's stack trace, to a WaxInfo. On
 * construction it reads, by reflection, the generatedWaxDimList field of
 * com.lanrovan.android.waxdim.GeneratedWaxDimManager; if that class or field cannot be read the
 * list stays null and every lookup returns null. Lookups ask each WaxDim in list order and return
 * the first non-null WaxInfo. Throwable lookup walks the cause chain and each stack top-down,
 * skipping platform and library frames and reducing inner classes to their outer class.
 */
package com.lanrovan.android.configsdk.waxdim;

import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.util.Log;

import com.lanrovan.android.configsdk.vo.WaxInfo;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Keeps the class from being removed or renamed by shrinking tools, so it can still be found by
 * name.
 */
@Keep
public class WaxDimManager {
    private static WaxDimManager sWaxDimManager;
    /**
     * Frames whose class name starts with any of these prefixes are skipped; the trailing dot
     * means "java.util.List" matches but "javafoo.X" does not.
     */
    private final String[] byPassPackages = new String[]{
            "android.",
            "dalvik.",
            "java.",
            "javax.",
            "com.android.internal.",
            "rx.",
    };
    private List<WaxDim> mWaxDimList;

    public static WaxDimManager getInstance() {
        // The check and creation both happen under the class lock, so concurrent first calls
        // create one instance.
        synchronized (WaxDimManager.class) {
            if (sWaxDimManager == null) {
                sWaxDimManager = new WaxDimManager();
            }
        }
        return sWaxDimManager;
    }

    private WaxDimManager() {
        mWaxDimList = getWaxDimListFromGeneratedWaxDimManager();
    }

    /**
     * Replaces the list outright; later lookups use only the new list.
     */
    void setWaxDimList(List<WaxDim> waxDim) {
        mWaxDimList = waxDim;
    }

    private List<WaxDim> getWaxDimListFromGeneratedWaxDimManager() {
        List<WaxDim> ret = null;
        try {
            Class clazz = Class.forName("com.lanrovan.android.waxdim.GeneratedWaxDimManager");
            Object object = clazz.newInstance();
            Field field = clazz.getDeclaredField("generatedWaxDimList");
            field.setAccessible(true);
            // The cast is unchecked, so the element type is not verified here.
            ret = (List<WaxDim>) field.get(object);
        } catch (Exception e) {
            Log.e("WaxDimManager", "failed to get generatedWaxDimList", e);
        }
        return ret;
    }

    @Nullable
    public WaxInfo findWaxInfoByClassName(String waxClassName) {
        if (mWaxDimList != null) {
            for (WaxDim waxDim : mWaxDimList) {
                WaxInfo waxInfo = waxDim.getWaxInfo(waxClassName);
                if (waxInfo != null) {
                    return waxInfo;
                }
            }
        }
        return null;
    }

    @Nullable
    public WaxInfo findWaxInfoByThrowable(Throwable throwable) {
        Throwable cur = throwable;
        // Searches the outer throwable's frames before its cause's: a wrapper exception's own
        // frames are matched first, then those of the exception it wraps.
        while (cur != null) {
            StackTraceElement[] stackTraceElements = cur.getStackTrace();
            WaxInfo waxInfo = findWaxInfoByStackTrace(stackTraceElements);
            if (waxInfo != null) {
                return waxInfo;
            }
            cur = cur.getCause();
        }
        return null;
    }

    @Nullable
    public WaxInfo findWaxInfoByStackTrace(StackTraceElement[] stackTraceElements) {
        if (stackTraceElements == null) {
            return null;
        }
        for (StackTraceElement element : stackTraceElements) {
            String elementClassName = element.getClassName();
            if (!isSystemPackage(elementClassName)) {
                // Cuts at the first '$': "com.x.Foo$Bar$1" becomes "com.x.Foo", so inner and
                // anonymous classes resolve to their top-level class.
                int i = elementClassName.indexOf("$");
                String className;
                if (i == -1) {
                    className = elementClassName;
                } else {
                    className = elementClassName.substring(0, i);
                }
                WaxInfo waxInfo = findWaxInfoByClassName(className);
                if (waxInfo != null) {
                    return waxInfo;
                }
            }
        }
        return null;
    }

    private boolean isSystemPackage(String clazz) {
        boolean isSystem = false;
        for (String s : byPassPackages) {
            if (clazz.startsWith(s)) {
                isSystem = true;
                break;
            }
        }
        return isSystem;
    }
}
