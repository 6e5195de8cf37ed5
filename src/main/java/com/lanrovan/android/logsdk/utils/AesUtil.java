/*
 * Encrypts a payload in one call. Any failure in hashing or cipher setup reaches the caller as an
 * exception.
 */
package com.lanrovan.android.logsdk.utils;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the log upload body: AES with the MD5 of the log key as the 128-bit key. The log
 * server holds the same key.
 */
public class AesUtil {

    /** Placeholder: the log server's real key is not in the code. */
    private static final String LOG_KEY = "_LOG_KEY_PLACEHOLDER_";

    public static byte[] encrypt(byte[] content) throws Exception {
        // The MD5 digest is 16 bytes, which gives an AES-128 key. It is computed again on every
        // call.
        byte[] key = MessageDigest.getInstance("MD5").digest(LOG_KEY.getBytes("utf-8"));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        // PKCS5 padding rounds the output up to the next multiple of 16 bytes, so 100 bytes in
        // give 112 bytes out.
        return cipher.doFinal(content);
    }
}
