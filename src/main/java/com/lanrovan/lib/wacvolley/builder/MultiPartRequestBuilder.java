/*
 * Collects file parts and builds the whole multipart/form-data body in memory at build time. It
 * then sets that body and its content type on the MultiPartRequest made by createRequest. The
 * boundary is fixed for each builder instance, so every request built from one builder shares it.
 */
package com.lanrovan.lib.wacvolley.builder;

import com.lanrovan.lib.common.utils.FileUtil;
import com.lanrovan.lib.wacvolley.toolbox.InternalRequest;
import com.lanrovan.lib.wacvolley.toolbox.MultiPartRequest;
import com.lanrovan.lib.wacvolley.toolbox.WacErrorListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Uploads files as multipart/form-data. It builds a {@link MultiPartRequest}, which only the
 * heavy-traffic queue takes.
 */
public class MultiPartRequestBuilder<T> extends RequestBuilder<T> {
    /**
     * A random UUID string serves as the boundary. The same value must appear in the body
     * delimiters and in the content-type header.
     */
    private final String boundary = UUID.randomUUID().toString();
    /**
     * Each entry is {field name, File, mime type}, kept in the order addPart was called, which is
     * the order the parts appear in the body.
     */
    private final List<Object[]> parts = new ArrayList<Object[]>();
    private String url;
    private int method;

    public MultiPartRequestBuilder<T> setUrl(String url) {
        this.url = url;
        return this;
    }

    public MultiPartRequestBuilder<T> setMethod(int method) {
        this.method = method;
        return this;
    }

    /** A file part: the field name, the file (sent under its own name) and its content type. */
    public MultiPartRequestBuilder<T> addPart(String name, File file, String mimeType) {
        parts.add(new Object[]{name, file, mimeType});
        return this;
    }

    @Override
    protected int getMethod() {
        return method;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    protected InternalRequest<T> createRequest(int method, String url, WacErrorListener errorListener) {
        return new MultiPartRequest<T>(method, url, errorListener);
    }

    @Override
    protected InternalRequest<T> buildInternal() {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (Object[] part : parts) {
            File file = (File) part[1];
            byte[] head = ("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + part[0]
                    + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: " + part[2] + "\r\n\r\n")
                    .getBytes(StandardCharsets.UTF_8);
            // Each file is read fully into memory and copied into the body buffer, so the upload's
            // size is limited by the available heap.
            byte[] content = FileUtil.readBytes(file);
            body.write(head, 0, head.length);
            body.write(content, 0, content.length);
            body.write('\r');
            body.write('\n');
        }
        // Closing delimiter: for boundary B the body ends with --B-- and CRLF. With no parts, the
        // body is only this line.
        byte[] end = ("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
        body.write(end, 0, end.length);
        return super.buildInternal().setBodyContentType("multipart/form-data; boundary=" + boundary)
                .setBody(body.toByteArray());
    }
}
