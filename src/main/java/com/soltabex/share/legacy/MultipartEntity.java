/*
 * Builds a multipart/form-data request body with three parts in order: the text parameters, one
 * part named pic holding the whole stream, then the closing boundary. The constructor precomputes
 * the total length. The body can be written only once, through writeTo, because getContent returns
 * null and the stream is consumed.
 */
package com.soltabex.share.legacy;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.message.BasicHeader;

public class MultipartEntity extends AbstractHttpEntity {
    private final static String MULTIPART_FORM_DATA = "Multipart/form-data";
    private InputStream mContent;
    private String mTextContent;
    /**
     * The header length, set in the constructor as stream size plus parameter bytes plus file
     * header plus closing line.
     */
    private long mLength = 0;
    private final static String BOUNDARY = "--------------et567z";
    private String mSplitter;
    /**
     * The closing delimiter is "--" plus BOUNDARY plus "--", preceded by the CRLF that ends the
     * file data. It is 28 bytes long.
     */
    private static final byte[] END_DATA = ("\r\n----------------et567z--\r\n").getBytes();
    private final int BUFFER_SIZE = 2048;

    public MultipartEntity(InputStream is, PostParameter[] params) {
        if (is == null) {
            throw new IllegalArgumentException("stream cannot be null");
        }
        this.mContent = is;

        int length = 0;
        try {
            // available() is taken as the stream size. If it throws, the stream counts as 0 bytes.
            length = is.available();
        } catch (IOException e1) {
        }
        mLength = length;
        if (params != null) {
            StringBuilder sb = new StringBuilder();
            // Each parameter becomes a part of its own, with a name header, a blank line and its
            // value.
            for (PostParameter p : params) {
                sb.append("--")
                    .append(BOUNDARY)
                    .append("\r\n")
                    .append("Content-Disposition: form-data; name=\"" + p.mName + "\"\r\n")
                    .append("\r\n")
                    .append(p.mValue)
                    .append("\r\n");
            }
            mTextContent = sb.toString();
            length = 0;
            if (mTextContent != null) {
                try {
                    // Counted in UTF-8 bytes, so a value with multibyte characters adds its byte
                    // count, not its character count.
                    length = mTextContent.getBytes("UTF-8").length;
                } catch (UnsupportedEncodingException e) {
                }
            }
            mLength += length;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("--") // 分割线
            .append(BOUNDARY)  // 分割线Multipart-Body 里有 BOUNDARY
            .append("\r\n")
            .append("Content-Disposition: form-data;name=\"pic\";filename=\"LanroVan\"\r\n") // 图片参数
            .append("Content-Type: image/*\r\n\r\n"); // 参数头设置类型
        mSplitter = sb.toString();
        // The file part header is ASCII, so its character count equals its byte count. For
        // example, a 1000-byte stream with no parameters gives 1000 plus the length of this header
        // plus 28.
        mLength += sb.length();
        mLength += END_DATA.length;
    }

    @Override
    public Header getContentType() {
        return new BasicHeader("Content-Type", MULTIPART_FORM_DATA + "; boundary=" + BOUNDARY);
    }

    @Override
    public boolean isRepeatable() {
        // Not repeatable, because writeTo drains mContent and a second write would send an empty
        // file part.
        return false;
    }

    @Override
    public long getContentLength() {
        return mLength;
    }

    @Override
    public InputStream getContent() {
        return null;
    }

    @Override
    public void writeTo(OutputStream output) throws IOException {
        if (output == null) {
            throw new IllegalArgumentException("Output stream may not be null");
        }

        if (mTextContent != null) {
            output.write(mTextContent.getBytes());
        }

        output.write(mSplitter.getBytes());
        byte[] buffer = new byte[BUFFER_SIZE];
        // The loop reads until read returns -1. A read of 0 bytes writes nothing and reads again.
        for (int len = 0; len != -1;) {
            len = mContent.read(buffer, 0, BUFFER_SIZE);
            if (len > 0) {
                output.write(buffer, 0, len);
            }
        }
        output.write(END_DATA);
        output.flush();
    }

    @Override
    public boolean isStreaming() {
        return false;
    }

}
