/*
 * Writes byte arrays to files under the app's internal files directory, names those files by the
 * MD5 of a key, and offers null-tolerant list and collection helpers.
 */
package com.lanrovan.android.loginregistersdk.utils;

import com.lanrovan.android.loginregistersdk.LrApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.List;

/**
 * 存储读取工具类.
 */
public final class LrStorageUtils {
    private static final String LOG_TAG = LrStorageUtils.class.getSimpleName();

    private LrStorageUtils() {}

    /**
     * 内部数据存储空间根目录.
     */
    public static File getFilesDir2() {
        return LrApplication.getContext().getFilesDir();

    }

    /**
     * 写文件.
     */
    public static boolean writeBytes(byte[] bytes, File fLocal) {
        boolean result = true;
        // Null or empty data and a null target all count as failure without touching the file;
        // otherwise an existing file is overwritten.
        if (bytes == null || bytes.length < 1 || fLocal == null) {
            result = false;
        } else {
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(fLocal);
                out.write(bytes);
                out.flush();
            } catch (IOException e) {
                result = false;
            } finally {
                LrIoUtils.closeQuietly(out);
            }
        }
        return result;
    }

    public static File fileForKey(String key) {
        File fileDir = LrStorageUtils.getFilesDir2();
        // Hashing makes any key a valid file name and maps the same key to the same file each
        // time.
        return new File(fileDir, LrMD5Utls.md5(key));
    }

    /**
     * 读取位置的数据对象.
     */
    public static <E> E getOrNull(List<E> list, int idx) {
        // Example: for a list of size 3, indexes 0 to 2 return elements, while -1, 3 or a null
        // list return null.
        return (list != null && idx >= 0 && idx < list.size()) ? list.get(idx) : null;
    }

    /**
     * 集合大小.
     */
    public static int sizeOf(Collection c) {
        return c == null ? 0 : c.size();
    }

    /**
     * 判定集合是否为空.
     */
    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }
}
