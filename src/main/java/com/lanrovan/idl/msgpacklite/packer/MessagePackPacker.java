/*
 * Writes msgpack values to a StreamOutput: scalars, strings as raw bytes, and array and map
 * headers whose elements the caller writes next. Every integer width goes through write(long),
 * which picks the shortest encoding, and every length goes through writeHeader, so a reader learns
 * each size from its header alone.
 */
package com.lanrovan.idl.msgpacklite.packer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Writes values in the msgpack format (raw strings, no str8/bin types), each integer in its
 * shortest form.
 */
public class MessagePackPacker {
    private final StreamOutput out;

    public MessagePackPacker(StreamOutput out) {
        this.out = out;
    }

    public void writeNil() throws IOException {
        out.writeByte(0xc0);
    }

    public void write(boolean v) throws IOException {
        out.writeByte(v ? 0xc3 : 0xc2);
    }

    public void write(byte v) throws IOException {
        write((long) v);
    }

    public void write(short v) throws IOException {
        write((long) v);
    }

    public void write(int v) throws IOException {
        write((long) v);
    }

    /**
     * Negatives below -32 take int8, int16, int32 or int64 by range; -32 to 127 fit in one byte;
     * larger positives take uint8 to uint64. E.g. -100 gives 0xd0 then one byte, 200 gives 0xcc
     * then 200, 70000 gives 0xce then four bytes.
     */
    public void write(long v) throws IOException {
        if (v < -(1L << 5)) {
            if (v < -(1L << 15)) {
                if (v < -(1L << 31)) {
                    out.writeByte(0xd3);
                    out.writeLong(v);
                } else {
                    out.writeByte(0xd2);
                    out.writeInt((int) v);
                }
            } else if (v < -(1 << 7)) {
                out.writeByte(0xd1);
                out.writeShort((int) v);
            } else {
                out.writeByte(0xd0);
                out.writeByte((int) v);
            }
        } else if (v < (1 << 7)) {
            // A one-byte fixint; for -32 to -1 the low byte, 0xe0 to 0xff, is the negative fixint.
            out.writeByte((int) v);
        } else if (v < (1L << 8)) {
            out.writeByte(0xcc);
            out.writeByte((int) v);
        } else if (v < (1L << 16)) {
            out.writeByte(0xcd);
            out.writeShort((int) v);
        } else if (v < (1L << 32)) {
            out.writeByte(0xce);
            out.writeInt((int) v);
        } else {
            out.writeByte(0xcf);
            out.writeLong(v);
        }
    }

    public void write(float v) throws IOException {
        out.writeByte(0xca);
        out.writeInt(Float.floatToIntBits(v));
    }

    public void write(double v) throws IOException {
        out.writeByte(0xcb);
        out.writeLong(Double.doubleToLongBits(v));
    }

    public void write(String v) throws IOException {
        // Written as UTF-8 bytes under a raw header, so a reader gets bytes, not a string type;
        // "abc" gives 0xa3 then three bytes.
        write(v.getBytes(StandardCharsets.UTF_8));
    }

    public void write(byte[] v) throws IOException {
        writeHeader(v.length, 0xa0, 32, 0xda, 0xdb);
        out.write(v);
    }

    public void writeArrayBegin(int size) throws IOException {
        writeHeader(size, 0x90, 16, 0xdc, 0xdd);
    }

    /**
     * Writes nothing: the begin header already carries the count, so the caller must write exactly
     * that many elements, or for a map that many key-value pairs.
     */
    public void writeArrayEnd() {
    }

    public void writeMapBegin(int size) throws IOException {
        writeHeader(size, 0x80, 16, 0xde, 0xdf);
    }

    public void writeMapEnd() {
    }

    /** The fixed form holds sizes below fixLimit; then a 16-bit or a 32-bit size follows. */
    private void writeHeader(int size, int fix, int fixLimit, int code16, int code32) throws IOException {
        // E.g. a 40-byte string: 40 is not below 32 but is below 65536, so 0xda and a 16-bit
        // length; an array of 5 gives 0x95.
        if (size < fixLimit) {
            out.writeByte(fix | size);
        } else if (size < 65536) {
            out.writeByte(code16);
            out.writeShort(size);
        } else {
            out.writeByte(code32);
            out.writeInt(size);
        }
    }
}
