/*
 * Reversibly encodes strings with a repeating byte key. Each source byte is split into two
 * nibbles, and each nibble is XORed with the low nibble of the next key byte and stored alongside
 * bits 4 to 6 of that key byte. ByteCodec then turns the doubled buffer into text, and decode
 * reverses the steps, reading only the low nibbles.
 */
package unnamed;

public class KeyedCipher {
    private static Byte[] key = {

    };

    public static String encode(String src) {
        if (src == null) {
            return null;
        }
        byte[] srcBuf = src.getBytes();
        int srcLen = srcBuf.length;
        byte[] dstBuf = new byte[srcLen << 1];
        int keyLen = key.length;
        for (int i = 0; i < srcLen; i++) {
            dstBuf[0 + (i << 1)] = (byte) ((key[(i << 1) % keyLen] & 0x70) | ((key[(i << 1) % keyLen] & 0x0F) ^ (srcBuf[i] >> 4)));
            dstBuf[1 + (i << 1)] = (byte) ((key[(1 + (i << 1)) % keyLen] & 0x70) | ((key[(1 + (i << 1)) % keyLen] & 0x0F) ^ (srcBuf[i] & 0x0F)));
        }
        return ByteCodec.encode(dstBuf);
    }

    public static String decode(String ciphertext) {
        if (ciphertext == null) {
            return null;
        }
        byte[] srcBuf = ByteCodec.decode(ciphertext);
        int srcLen = srcBuf.length;
        // Each pair of input bytes yields one output byte; both directions use the platform
        // default charset.
        byte[] dstBuf = new byte[srcLen >> 1];
        int keyLen = key.length;
        for (int i = 0; i < srcLen; i = i + 2) {
            byte high = (byte) ((key[i % keyLen] & 0x0F) ^ (srcBuf[i] & 0x0F));
            byte low = (byte) ((key[(i + 1) % keyLen] & 0x0F) ^ (srcBuf[i + 1] & 0x0F));
            dstBuf[i >> 1] = (byte) ((high << 4) | (low & 0x0F));
        }
        return new String(dstBuf);
    }
}
