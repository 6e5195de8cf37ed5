/*
 * Hashes strings with a MessageDigest whose algorithm name is read from the MD5.algorithm system
 * property, and turns the digest into text by looking up characters in HEX_DIGITS.
 */
package unnamed;

import java.security.MessageDigest;

public class Md5Utils {
    private static final char[] HEX_DIGITS = {

    };

    /**
     * Reads exactly 16 bytes, so the digest must be at least that long; each byte becomes two
     * table characters, high nibble first, so the byte -1 becomes 255 and uses table index 15
     * twice.
     */
    private static String toHex(byte[] dig) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            int b = dig[i];
            if (b < 0) {
                b += 256;
            }
            sb.append(HEX_DIGITS[b >>> 4]);
            sb.append(HEX_DIGITS[b % 16]);
        }
        return sb.toString();
    }

    public static String md5(String value) {
        return md5Digest(value, "UTF-8", 32);
    }

    public static String md5Digest(String value, String charset, int pos) {
        if (value == null) {
            return "";
        }
        String result = null;
        try {
            MessageDigest md = MessageDigest.getInstance(System.getProperty("MD5.algorithm", ""));
            // pos 16 keeps the middle 16 characters (indices 8 to 23) of the 32-character text and
            // any other value keeps all of it; if any step throws, the method returns null.
            if (pos == 16) {
                result = toHex(md.digest(value.getBytes(charset))).substring(8, 24);
            } else {
                result = toHex(md.digest(value.getBytes(charset)));
            }
        } catch (Exception e) {
        }
        return result;
    }
}
