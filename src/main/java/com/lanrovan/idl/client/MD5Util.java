/*
 * Computes one MD5 digest over several byte arrays, fed in order, and renders it as lowercase hex.
 */
package com.lanrovan.idl.client;

import java.security.MessageDigest;

public class MD5Util {

    public static String checkSum(byte[]... datas) {
        String result = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            for (byte[] d : datas)
                md.update(d);
            byte[] encryptBuffer = md.digest();
            StringBuffer strbuf = new StringBuffer(encryptBuffer.length * 2);

            // Each byte becomes two digits, high nibble first: 0xA3 gives "a3", so a digest always
            // yields 32 characters.
            for (int i = 0; i < encryptBuffer.length; i++) {
                strbuf.append(Character.forDigit((encryptBuffer[i] & 0xf0) >> 4, 16));
                strbuf.append(Character.forDigit(encryptBuffer[i] & 0xf, 16));
            }
            result = strbuf.toString();
        } catch (Exception e) {
        }
        // Null means hashing failed, and RpcCall treats that as a request error.
        return result;
    }
}
