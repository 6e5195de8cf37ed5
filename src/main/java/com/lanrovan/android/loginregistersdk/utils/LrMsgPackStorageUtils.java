/*
 * Persists objects with MessagePack in internal storage: saveObject serialises to the file
 * LrStorageUtils derives from the key, and loadObject reads it back as the given type. Both share
 * one MessagePack instance and log any failure, returning false or null instead of throwing.
 */
package com.lanrovan.android.loginregistersdk.utils;

import android.text.TextUtils;

import com.lanrovan.lib.common.assist.Log;

import java.io.FileInputStream;

import org.msgpack.MessagePack;

/**
 * messagePack序列化工具.
 */
public final class LrMsgPackStorageUtils {
    private static final String LOG_TAG = LrMsgPackStorageUtils.class.getSimpleName();

    private LrMsgPackStorageUtils() {
    }

    private static final MessagePack messagePack = new MessagePack();

    /**
     * 数据对象持久化到私有目录中.
     */
    public static boolean saveObject(Object obj, String key) {
        boolean result = false;
        if (obj != null && !TextUtils.isEmpty(key)) {
            try {
                // Registers the class on the shared instance before use, in both directions, so
                // write and read have a template for it.
                messagePack.register(obj.getClass());
                byte[] bytes = messagePack.write(obj);
                result = LrStorageUtils.writeBytes(bytes, LrStorageUtils.fileForKey(key));
            } catch (Throwable t) {
                Log.e(LOG_TAG, "save2DataDir", t);
            }
        }
        return result;
    }

    /**
     * 私有目录中读取持久化对象.
     */
    public static <E> E loadObject(Class<E> type, String key) {
        Object result = null;
        if (type != null && !TextUtils.isEmpty(key)) {
            FileInputStream in = null;
            try {
                messagePack.register(type);
                in = new FileInputStream(LrStorageUtils.fileForKey(key));
                // A key never saved has no file, so the FileInputStream constructor throws and
                // null is returned.
                result = messagePack.read(in, type);
            } catch (Throwable t) {
                Log.e(LOG_TAG, "read4DataDir", t);
            } finally {
                LrIoUtils.closeQuietly(in);
            }
        }
        return (E) result;
    }
}
