/*
 * Hashes text with MessageDigest and writes each digest byte as two hex digits; getMD5 makes the
 * same call.
 */
package com.lanrovan.lib.common.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a text's UTF-8 bytes as 32 lower-case hex digits; used for cache file names and content
 * hashes.
 */
public class MD5Util {

    public static String md5(String text) {
        try {
            // Null is hashed as an empty string, so md5(null) equals md5("").
            byte[] digest = MessageDigest.getInstance("MD5").digest(
                    (text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(32);
            for (byte b : digest) {
                // The mask undoes sign extension: byte 0xAB is -85, (-85 >> 4) & 0xf is 10 ('a')
                // and -85 & 0xf is 11 ('b').
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getMD5(String text) {
        return md5(text);
    }
}
