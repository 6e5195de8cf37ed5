/*
 * Forwards each write unchanged to the wrapped DataOutputStream, so writeByte keeps only the low 8
 * bits of its int and writeShort the low 16. The write methods are package-private for this
 * package's packers, and close also closes the wrapped stream.
 */
package com.lanrovan.idl.msgpacklite.packer;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Where a packer writes: big-endian values on a data stream.
 */
public class StreamOutput {
    private final DataOutputStream out;

    public StreamOutput(DataOutputStream out) {
        this.out = out;
    }

    void writeByte(int b) throws IOException {
        out.writeByte(b);
    }

    void writeShort(int v) throws IOException {
        out.writeShort(v);
    }

    void writeInt(int v) throws IOException {
        out.writeInt(v);
    }

    void writeLong(long v) throws IOException {
        out.writeLong(v);
    }

    void write(byte[] b) throws IOException {
        out.write(b);
    }

    public void close() throws IOException {
        out.close();
    }
}
