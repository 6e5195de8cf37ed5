/*
 * Returns the SHA-1 digest of a string as 40 lowercase hex characters, or the input itself if
 * hashing fails.
 */
package com.lanrovan.wacwebview.util;

import java.security.MessageDigest;

public final class EncryptUtils
{

    private EncryptUtils()
    {

    }

    /**
     * 输出字符为小写
     */
    private static final char[] HEX_DIGITS_LOWER = "0123456789abcdef".toCharArray();

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();


    public static String sha1Hex(String data)
    {
        String result = data;
        try
        {
            MessageDigest crypt = MessageDigest.getInstance("SHA1");
            // getBytes uses the platform default charset, so the hash of non-ASCII text depends on
            // it.
            byte[] sha = crypt.digest(data.getBytes());

            // 把byte字符串输出成为16进制
            StringBuilder sb = new StringBuilder(2 * sha.length);
            for (byte bien : sha)
            {
                // 取出高4位加上低四位
                sb.append(HEX_DIGITS[(bien >> 4) & 0xf]).append(HEX_DIGITS[bien & 0xf]);
            }
            result = sb.toString();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // On any exception the unchanged input is returned, including null for null input.
        return result;
    }
}
