/*
 * Decrypts a hex string with AES, keyed by the 16-byte MD5 digest of the seed's UTF-8 bytes.
 */
package com.lanrovan.android.neutron.utils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class EncryptUtils {

    public static String decrypt(String message, String seed) throws UnsupportedEncodingException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        String result = null;
        // A null message or seed gives null without touching the cipher.
        if (message != null && seed != null) {
            byte[] sourceBytes = seed.getBytes("utf-8");
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] first = md.digest(sourceBytes);

            SecretKeySpec skeySpec = new SecretKeySpec(first, "AES");

            // The bare AES name leaves mode and padding to the provider's default.
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            byte[] bytes = cipher.doFinal(hexToBytes(message));
            // The plaintext is decoded with the platform default charset.
            result = new String(bytes);
        }
        return result;

    }

    private static byte[] hexToBytes(String message) {
        // Two hex digits per byte, so an odd trailing digit is ignored; e.g. 0aff gives {10, -1},
        // since 0xff narrows to -1.
        byte[] res = new byte[message.length() / 2];
        for (int i = 0; i < res.length; i++) {
            res[i] = Integer.valueOf(message.substring(2 * i, 2 * i + 2), 16).byteValue();
        }
        return res;
    }
}
