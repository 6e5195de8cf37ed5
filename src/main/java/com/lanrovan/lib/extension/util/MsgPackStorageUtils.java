/*
 * Reads MessagePack-encoded objects back from files under the app directory that
 * FileUtil.getAppDir returns, naming each file by the MD5 hex of a caller key. load reads from
 * that directory itself, and loadFromDir reads from a named subdirectory inside it. Both methods
 * register the target class with one shared MessagePack instance before reading. Both return null
 * on a null class, an empty key or any failure, and both close the stream in every case.
 */
package com.lanrovan.lib.extension.util;

import android.text.TextUtils;

import com.lanrovan.lib.common.assist.Safety;
import com.lanrovan.lib.common.utils.FileUtil;
import com.lanrovan.lib.extension.app.AppContextStatic;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.msgpack.MessagePack;

public class MsgPackStorageUtils {

    /**
     * Shared by every load call, so each class registered through load or loadFromDir stays
     * registered on this one instance.
     */
    private static final MessagePack messagePack = new MessagePack();

    private MsgPackStorageUtils() {
    }

    public static MessagePack getMessagePack() {
        return messagePack;
    }

    public static <E> E load(Class<E> eClass, String key) {
        if (eClass == null || TextUtils.isEmpty(key)) {
            return null;
        }
        E data = null;
        FileInputStream in = null;
        try {
            // Registration must come before read so the instance knows how to unpack eClass.
            messagePack.register(eClass);
            File dir = FileUtil.getAppDir(AppContextStatic.getAppContext());
            // The file name is the hashed key, so the same key always maps to the same file.
            File saveFile = new File(dir, md5(key));
            in = new FileInputStream(saveFile);
            // Any failure from opening or reading, such as a missing file or mismatched data, is
            // caught as Throwable, leaving data null.
            data = messagePack.read(in, eClass);
        } catch (Throwable ignored) {
        } finally {
            Safety.closeQuietly(in);
        }
        return data;
    }

    public static <E> E loadFromDir(Class<E> eClass, String dir, String key) {
        if (eClass == null || TextUtils.isEmpty(key)) {
            return null;
        }
        E data = null;
        FileInputStream in = null;
        try {
            messagePack.register(eClass);
            File rootDir = FileUtil.getAppDir(AppContextStatic.getAppContext());
            File subDir = new File(rootDir, dir);
            // Same naming as load, but the file sits in the subdirectory dir under the app
            // directory.
            File saveFile = new File(subDir, md5(key));
            in = new FileInputStream(saveFile);
            data = messagePack.read(in, eClass);
        } catch (Throwable ignored) {
        } finally {
            Safety.closeQuietly(in);
        }
        return data;
    }

    /**
     * Turns the key's default-charset bytes into 32 lowercase hex digits, two per digest byte,
     * high nibble first; the byte -1 (0xff) gives "f" then "f". If MD5 is unavailable, the key
     * itself is returned.
     */
    private static String md5(String in) {
        String out = in;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(in.getBytes());
            byte[] bytes = digest.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xf after the shift drops the sign bits that a negative byte
                // carries, so the value stays in 0..15 and toHexString yields exactly one digit.
                sb.append(Integer.toHexString((b >> 4) & 0xf));
                sb.append(Integer.toHexString(b & 0xf));
            }
            out = sb.toString().toLowerCase();
        } catch (NoSuchAlgorithmException ignored) {
        }
        return out;
    }
}
