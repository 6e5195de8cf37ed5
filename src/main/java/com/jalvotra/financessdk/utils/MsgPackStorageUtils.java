/*
 * Stores byte arrays as files named by the MD5 of a key and reads them back as objects through one
 * shared MessagePack instance. saveBytes, loadObject and deleteCache all resolve the same file
 * from FileHelper.getUsableDir and md5Key, so a key saved with one call is found by the others.
 * loadObject can decode only bytes that are a msgpack encoding of the requested class, such as
 * bytes written with getMessagePack.
 */
package com.jalvotra.financessdk.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.msgpack.MessagePack;

/**
 * 基于msgpack的对象存储工具类
 */
@SuppressWarnings({"unused", "SameParameterValue"})
public class MsgPackStorageUtils {

    // A single shared instance. loadObject registers classes on it, so registrations build up over
    // its lifetime.
    private static final MessagePack messagePack = new MessagePack();

    private MsgPackStorageUtils() {
    }

    public static MessagePack getMessagePack() {
        return messagePack;
    }

    /**
     * 保存二进制数据
     *
     * @param data 数据内容
     * @param key  对应的缓存key
     * @return 是否保存成功，true:保存成功，false:保存失败
     */
    @SuppressWarnings("CatchMayIgnoreException")
    public static boolean saveBytes(byte[] data, String key) {
        boolean saveFile = false;
        // Null or empty data, or an empty key, returns false without touching disk.
        if (data != null && data.length >= 1 && !TextUtils.isEmpty(key)) {
            try {
                File dir = FileHelper.getUsableDir();
                File saveFile_ = new File(dir, md5Key(key));
                // A Throwable from resolving the directory or writing the file leaves the result
                // false.
                saveFile = FileUtil.writeBytes(data, saveFile_);
            } catch (Throwable ignore) {
            }
        }
        return saveFile;
    }

    /**
     * 读取对象数据
     *
     * @param eClass 需要读取数据类型的Class对象
     * @param key     该对象对应的缓存key
     * @param <E>     需要读取的数据类型
     * @return 需要类型的对象，如果对象不存在会返回null
     */
    @SuppressWarnings("CatchMayIgnoreException")
    public static <E> E loadObject(Class<E> eClass, String key) {
        E data = null;
        if (eClass != null && !TextUtils.isEmpty(key)) {
            FileInputStream in = null;
            try {
                // The class is registered before read so that MessagePack has a template for
                // eClass. A missing file throws, the exception is swallowed and null is returned.
                messagePack.register(eClass);
                File dir = FileHelper.getUsableDir();
                File saveFile = new File(dir, md5Key(key));
                in = new FileInputStream(saveFile);
                data = messagePack.read(in, eClass);
            } catch (Throwable ignore) {
            } finally {
                //释放file文件
                StrongUtils.closeQuietly(in);
            }
        }
        return data;
    }

    /**
     * 根据key计算保存该key的对象文件的名称
     *
     * @param key 对象对应的key
     * @return key的MD5小写十六进制串，MD5不可用时返回原key
     */
    private static String md5Key(String key) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the file name depends on that charset
            // for non-ASCII keys.
            digest.update(key.getBytes());
            StringBuilder builder = new StringBuilder();
            // Each digest byte becomes two hex digits, high nibble first. Masking with 0x0F stops
            // sign extension, so a byte of -1 (0xFF) gives "ff". The result has 32 characters.
            for (byte b : digest.digest()) {
                builder.append(Integer.toHexString((b >> 4) & 0x0F));
                builder.append(Integer.toHexString(b & 0x0F));
            }
            key = builder.toString().toLowerCase();
        } catch (NoSuchAlgorithmException ignore) {
        }
        return key;
    }

    /**
     * 删除数据
     *
     * @param key  对应的缓存key
     * @return 是否删除成功，文件不存在时也返回true，key为空时返回false
     */
    public static boolean deleteCache(String key) {
        // Returns false for an empty key and true when no file exists. Otherwise it returns the
        // result of File.delete.
        boolean success = true;
        if (TextUtils.isEmpty(key)) {
            success = false;
        } else {
            File dir = FileHelper.getUsableDir();
            File deleteFile = new File(dir, md5Key(key));
            if (deleteFile.exists()) {
                success = deleteFile.delete();
            }
        }
        return success;
    }
}
