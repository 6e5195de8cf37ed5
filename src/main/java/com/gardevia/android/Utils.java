/*
 * Static helpers of the SDK: logging under one tag that happens only in debug mode, a big-endian
 * int reader, a lookup of the first stack frame outside the SDK, an MD5 hex digest, a key/value
 * extractor, a blank check and a hex decoder. The static helpers keep no state between calls.
 */
package com.gardevia.android;

import android.util.Log;

import java.security.MessageDigest;
import java.util.StringTokenizer;

/**
 * 打印报错信息，在调试模式中使用。
 * <p>
 * 也用于获取调用者的 栈对象.
 */
public class Utils {

    String label = "";

    String tag = "";

    String value = "";

    boolean flag = false;

    long timestamp = 0L;

    /**
     * Package-private, so only classes of this package can create instances.
     */
    Utils() {
    }

    static void logException(Exception e) {
        // Logging happens only when Config.debugEnabled is set, and always under the tag
        // "GARDEVIA".
        if (Config.debugEnabled) {
            Log.i("GARDEVIA", e.toString());
        }
    }

    public static void log(String s) {
        if (Config.debugEnabled) {
            Log.i("GARDEVIA", s);
        }
    }

    static void logError(String s, Exception e) {
        if (Config.debugEnabled) {
            Log.i("GARDEVIA", s);
            Log.i("GARDEVIA", e.toString());
        }
    }

    /**
     * Reads a big-endian int from the first four bytes of the array.
     */
    static int bytesToInt(byte[] bytes, int off) {
        // Reads bytes[0..3]; an array shorter than four bytes throws
        // ArrayIndexOutOfBoundsException.
        int result = 0;
        for (int i = 0; i < 4; i++) {
            // "3 - i << 3" parses as (3 - i) << 3, giving shifts of 24, 16, 8 and 0. The 0xFF mask
            // stops sign extension. {0x00, 0x00, 0x01, 0x02} gives 258, and a first byte of 0x80
            // or more gives a negative int.
            result += (bytes[i] & 0xFF) << (3 - i << 3);
        }
        return result;
    }

    /**
     * get {@link StackTraceElement} , find the real caller.
     */
    static StackTraceElement getCallerElement() {
        // Returns the first frame whose class name does not start with "com.gardevia.android". It
        // returns null if there is no such frame or on any exception.
        try {
            // using Throwable to search latest stack element in this thread.
            StackTraceElement[] elements = new Throwable().getStackTrace();
            if (elements != null) {
                // Frame 0 is this method, inside the SDK, so the loop always moves past it.
                for (int idx = 0; idx < elements.length; ++idx) {
                    StackTraceElement traceElement = elements[idx];
                    if (traceElement.getClassName().startsWith(
                            "com.gardevia.android") == false) {
                        // returns the first element outside the SDK.
                        return traceElement;
                    }
                }
            }
        } catch (Exception e) {
            // eat exception.
        }
        return null;
    }

    /**
     * Returns the lowercase hex MD5 of {@code in} followed by {@code appKey}
     * (if not null), or null on error.
     */
    static String md5(String in, String appKey) {
        // A null in fails in getBytes and ends as null through the catch, like any other failure.
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // in is hashed first and appKey after it, so md5("ab", "c") equals md5("abc", null).
            md.update(in.getBytes("utf-8"));
            if (appKey != null) {
                md.update(appKey.getBytes("utf-8"));
            }
            byte[] result = md.digest();
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < result.length; i++) {
                int number = result[i] & 0xFF;
                // Pads single-digit bytes so each byte gives exactly two characters; 0x0a becomes
                // "0a", and the digest is 32 characters long.
                if (number < 0x10) {
                    stringBuffer.append("0");
                }
                stringBuffer.append(Integer.toHexString(number));
            }
            return stringBuffer.toString();
        } catch (Exception e) {
            // The failure is logged only in debug mode; callers just see null.
            logError("MD5 error.", e);
        }
        return null;
    }

    static String extractValue(String str, String key) {
        String v = null;
        // A null or empty string or key gives null.
        if (str != null && str.length() > 0 && key != null && key.length() > 0) {
            // A key longer than one character is a set of delimiter characters, and the last token
            // wins: "k: v" with ": " gives "v".
            if (key.length() > 1) {
                // StringTokenizer skips empty tokens, so trailing delimiters don't give an empty
                // result: "k: v: " with ": " still gives "v".
                StringTokenizer st = new StringTokenizer(str, key);
                while (st.hasMoreTokens()) {
                    v = st.nextToken();
                }
            } else {
                // A one-character key is used as a regular expression, and only the trimmed second
                // piece counts: "a= 1=2" with "=" gives "1".
                String[] sa = str.split(key);
                // Fewer than two pieces gives null, as "abc" with "=" does; "." matches every
                // character, leaves no pieces and so also gives null.
                if (sa != null && sa.length >= 2) {
                    v = sa[1].trim();
                }
            }
        }
        return v;
    }

    static boolean isBlank(String str) {
        // Whitespace-only strings count as blank, because trim removes every character up to
        // U+0020.
        return str == null || str.trim().length() == 0;
    }

    /**
     * 进行16进制数据转化
     *
     * @param hexString
     * @return byte[]
     */
    static byte[] hexToBytes(String hexString) {
        // Null or odd-length input is rejected; an empty string gives an empty array.
        if (hexString == null || hexString.length() % 2 == 1) {
            throw new IllegalArgumentException("this hexString format is wrong");
        } else {
            // to lower case
            hexString = hexString.toLowerCase();
            // The length is halved, so "" gives a zero-length array and the loop does not run.
            final byte[] byteArray = new byte[hexString.length() / 2];
            int k = 0;
            for (int i = 0; i < byteArray.length; i++) {
                // Character.digit gives -1 for a non-hex character, and the mask turns it into
                // 0xff, so such input raises no error: "zz" decodes to (byte) -1.
                byte high = (byte) (Character.digit(hexString.charAt(k), 16) & 0xff);
                byte low = (byte) (Character.digit(hexString.charAt(k + 1), 16) & 0xff);
                // Two digits make one byte: "3f" gives 0x3f (63), and "ff" gives (byte) -1.
                byteArray[i] = (byte) (high << 4 | low);
                k += 2;
            }
            return byteArray;
        }

    }
}
