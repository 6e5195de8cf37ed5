/*
 * Contract a byte source keeps for a reader: hasMore says whether unread bytes remain, readByte
 * and read take raw bytes, and each getter returns one value of its type, all consumed in
 * sequence.
 */
package com.lanrovan.idl.msgpacklite.unpacker;

import java.io.IOException;

/**
 * What MessageReader reads from: single bytes, byte runs and big-endian numbers. The get
 * methods read a value, and advance() ends it.
 */
public interface Input {

    boolean hasMore();

    byte readByte() throws IOException;

    void read(byte[] b, int off, int len) throws IOException;

    void advance();

    short getShort() throws IOException;

    int getInt() throws IOException;

    long getLong() throws IOException;

    float getFloat() throws IOException;

    double getDouble() throws IOException;
}
