/*
 * Reversibly scrambles strings for storage: encode turns each byte into two bytes, one per nibble,
 * each mixed with the cycling key, then Base64-encodes the result; decode reverses it. Both use
 * the platform default charset for the string-to-byte conversion.
 */
package com.lanrovan.android.loginregistersdk.utils;

public  class LrTranEncoder {
    /**
     * Key bytes are used cyclically by output position: output byte i uses mixKey[i % length], so
     * the key may be any non-zero length.
     */
    private static Byte[] mixKey = { 0x30, 0x30, 0x30, 0x30, 0x30, 0x30 };

    /**
     * 加密
     */
    public static String encode(String content) {
        if (content == null) {
            return null;
        }

        byte[] dataBytes = content.getBytes();
        int dataBytesLen = dataBytes.length;
        // Output is twice the input length; a 3-byte string gives 6 bytes, which Base64 turns into
        // 8 characters.
        byte[] buffer = new byte[dataBytesLen << 1];
        int dataBufIdx = 0;
        int nIdx = 0;
        int nMixLen = mixKey.length;
        for (dataBufIdx = 0; dataBufIdx < dataBytesLen; dataBufIdx++) {
            nIdx = dataBufIdx << 1;
            Byte mixer = mixKey[nIdx % nMixLen];
            // Each output byte combines the key byte's 0x70 bits with the data nibble XORed with
            // the key's low nibble.
            Byte mixerH = (byte) (mixer & 0x70);
            Byte mixerL = (byte) (mixer & 0x0f);
            Byte high4 = (byte) (dataBytes[dataBufIdx] >> 4);
            Byte low4 = (byte) (dataBytes[dataBufIdx] & 0x0f);
            buffer[nIdx] = (byte) (mixerH | (high4 ^ mixerL));
            mixer = mixKey[++nIdx % nMixLen];
            mixerH = (byte) (mixer & 0x70);
            mixerL = (byte) (mixer & 0x0f);
            buffer[nIdx] = (byte) (mixerH | (low4 ^ mixerL));
        }
        return Base64.encode(buffer);
    }

    /**
     * 解密
     */
    public static String decode(String content) {
        if (content == null) {
            return null;
        }

        byte[] dataBytes = Base64.decode(content);
        int dataBytesLen = dataBytes.length;
        byte[] buffer = new byte[dataBytesLen >> 1];
        int dataBufIdx = 0;
        int nIdx = 0;
        byte mixer;
        Byte high4, low4;
        int nMixLen = mixKey.length;
        // Steps in pairs, so the decoded Base64 must have even length; an odd length makes the
        // dataBytes[nIdx + 1] read throw ArrayIndexOutOfBoundsException, which loadAccounts
        // catches per entry.
        for (nIdx = 0; nIdx < dataBytesLen; nIdx += 2) {
            // Only the low nibble of each stored byte is read; XOR with the same key low nibble
            // restores the original high and low nibbles in turn.
            mixer = (byte) (mixKey[nIdx % nMixLen] & 0x0f);
            high4 = (byte) (dataBytes[nIdx] & 0x0f ^ mixer);
            mixer = (byte) (mixKey[(nIdx + 1) % nMixLen] & 0x0f);
            low4 = (byte) ((dataBytes[nIdx + 1] & 0x0f ^ mixer) & 0x0f);
            buffer[dataBufIdx] = (byte) (high4 << 4 | low4);
            dataBufIdx++;
        }
        return new String(buffer);
    }

}
