package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * LineReader
 */
class LineReader implements Closeable {
    /* the underlying stream */
    private final InputStream in;

    private final Charset charset;

    /*
     * 要读取的缓冲区的字节数据, 默认值为8kb.
     * The unread bytes are {@code buffer[pos(inclusive)..limit(exclusive)]}.
     */
    private byte[] buffer;

    /* end of valid data in buffer, between 0 and buffer.length */
    private int limit;

    /* position of the next unread byte in buffer */
    private int pos;

    /**
     * Constructs a new line reader with an 8kb buffer.
     *
     * @param stream
     *            the source {@code InputStream} to read from.
     * @param charset
     *            the encoding used to decode bytes.
     */
    public LineReader(InputStream stream, Charset charset) {
        this(stream, 8192, charset);
    }

    /**
     * Constructs a new {@code LineReader} on the {@link InputStream}
     * {@code in} with the specified capacity and {@link Charset}.
     *
     * @param in
     *            the source {@code InputStream} to read from.
     * @param capacity
     *            the capacity of this line reader's internal buffer.
     * @param charset
     *            the encoding used to decode bytes to the corresponding
     *            characters.
     * @throws NullPointerException
     *             if {@code in} or {@code charset} is {@code null}.
     * @throws IllegalArgumentException
     *             if {@code capacity} is negative or the charset is not
     *             supported.
     */
    public LineReader(InputStream in, int capacity, Charset charset) {
        // Both are required; a null would otherwise only surface later, inside a read or a decode.
        if (in == null || charset == null) {
            throw new NullPointerException();
        }

        // Negative capacities are rejected; zero passes this check.
        if (capacity < 0) {
            throw new IllegalArgumentException("capacity <= 0");
        }

        // Only a charset equal to UTF-8 is accepted, whatever the parameter type allows.
        if (!charset.equals(StandardCharsets.UTF_8)) {
            throw new IllegalArgumentException("Unsupported encoding");
        }

        this.in = in;
        this.charset = charset;
        buffer = new byte[capacity];
    }

    /**
     * Closes this line reader. This implementation closes the source
     * {@code InputStream} and releases the resources associated with it.
     *
     * @throws IOException
     *             if an {@code IOException} occurs.
     */
    @Override
    public void close() throws IOException {
        // Locking on the stream orders close against readLine; a null buffer marks the reader
        // closed, so a second close does nothing.
        synchronized (in) {
            if (buffer != null) {
                buffer = null;
                in.close();
            }
        }
    }

    /**
     * Returns the next line of text available from this reader. A line is
     * terminated by {@code '\n'} or {@code "\r\n"}.
     *
     * @return the contents of the next line, not including any line-termination
     *         characters.
     * @throws EOFException
     *             if the end of the input is reached before a line terminator.
     * @throws IOException
     *             if the reader is closed or an {@code IOException} occurs.
     */
    public String readLine() throws IOException {
        synchronized (in) {
            if (buffer == null) {
                throw new IOException("LineReader is closed");
            }

            // Try in buffer
            if (pos >= limit) {
                fillBuffer();
            }
            // Fast path: the whole line already lies inside the current fill.
            for (int cursor = pos; cursor != limit; cursor++) {
                if (buffer[cursor] == '\n') {
                    int lineEnd = cursor;
                    // The cursor != pos check keeps the look-back inside this line, so an already
                    // consumed byte before pos is never taken as its '\r'.
                    if (cursor != pos && buffer[cursor - 1] == '\r') {
                        lineEnd--;
                    }
                    String res = new String(buffer, pos, lineEnd - pos, charset
                            .name());
                    pos = cursor + 1;
                    return res;
                }
            }

            // Need to read more data from the InputStream
            class LocalStream extends ByteArrayOutputStream {
                LocalStream(int size) {
                    super(size);
                }

                /**
                 * Retrieves the contents of the line buffer as a string,
                 * without a trailing {@code '\r'}.
                 *
                 * @return the contents of the byte array buffer in {@code
                 *         String} form.
                 */
                @Override
                public String toString() {
                    int lineEnd;
                    // The '\r' and '\n' may arrive in different fills, so the trailing '\r' is
                    // removed only once the whole line is collected.
                    if (count > 0 && buf[count - 1] == '\r') {
                        lineEnd = count - 1;
                    } else {
                        lineEnd = count;
                    }

                    try {
                        return new String(buf, 0, lineEnd, charset.name());
                    } catch (UnsupportedEncodingException e) {
                        // The name comes from an existing Charset, so this lookup is not expected
                        // to fail.
                        throw new AssertionError(e);
                    }
                }
            }
            // Sized for the leftover bytes plus 80 bytes of headroom for the rest of the line.
            LocalStream out = new LocalStream(limit - pos + 80);
            do {
                out.write(buffer, pos, limit - pos);
                // Mark unread position as -1
                limit = -1;
                fillBuffer();

                for (int cursor = pos; cursor != limit; cursor++) {
                    if (buffer[cursor] == '\n') {
                        if (cursor != pos) {
                            out.write(buffer, pos, cursor - pos);
                        }
                        pos = cursor + 1;
                        // A '\r' that ended an earlier fill is already in out; toString strips it.
                        return out.toString();
                    }
                }
            } while (true);
        }
    }

    private void fillBuffer() throws IOException {
        // A short read is fine. Only -1 (end of stream) raises EOFException, so a final line
        // without '\n' is never returned.
        int byteCount = in.read(buffer, 0, buffer.length);
        if (byteCount == -1) {
            throw new EOFException();
        }
        pos = 0;
        limit = byteCount;
    }
}
