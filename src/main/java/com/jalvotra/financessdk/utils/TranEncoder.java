/*
 * Declares an abstract class that holds a private static array of six boxed bytes.
 */
package com.jalvotra.financessdk.utils;

@SuppressWarnings("unused")
public abstract class TranEncoder {
    // 密钥字节，占位值，需替换为实际密钥
    private static Byte[] encodedBytes = new Byte[]{(byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0};
}
