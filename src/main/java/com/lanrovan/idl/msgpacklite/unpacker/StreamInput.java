/*
 * Counts the bytes taken from a stream against a length fixed at construction, so hasMore can stop
 * a reader at the message end without reading ahead. Each method adds its width to position before
 * the stream read. All reads go through DataInputStream, so read fills the whole range or throws.
 */
package com.lanrovan.idl.msgpacklite.unpacker;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a message of known length from a stream.
 */
public class StreamInput implements Input {
    private final DataInputStream in;
    private final int length;
    /**
     * Bytes consumed so far, starting at 0, growing by 1, 2, 4 or 8 per call or by len for read;
     * for example, a byte and then an int make 5.
     */
    private int position;

    public StreamInput(InputStream in, int length) {
        this.in = new DataInputStream(in);
        this.length = length;
    }

    @Override
    public boolean hasMore() {
        return position < length;
    }

    @Override
    public byte readByte() throws IOException {
        position += 1;
        return in.readByte();
    }

    @Override
    public void read(byte[] b, int off, int len) throws IOException {
        position += len;
        in.readFully(b, off, len);
    }

    /**
     * Has nothing to do, because every get method has already taken its bytes from the stream.
     */
    @Override
    public void advance() {
    }

    @Override
    public short getShort() throws IOException {
        position += 2;
        return in.readShort();
    }

    @Override
    public int getInt() throws IOException {
        position += 4;
        return in.readInt();
    }

    @Override
    public long getLong() throws IOException {
        position += 8;
        return in.readLong();
    }

    @Override
    public float getFloat() throws IOException {
        position += 4;
        return in.readFloat();
    }

    @Override
    public double getDouble() throws IOException {
        position += 8;
        return in.readDouble();
    }
}
