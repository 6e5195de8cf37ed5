/*
 * HTTP entity for a multipart/form-data body holding optional text fields followed by one image
 * read from a stream. The constructor builds the text parts and the file part header as strings
 * and adds up the expected length. writeTo later writes the text parts, the file header, the
 * stream's bytes and a closing marker, in that order. The entity is not repeatable.
 */
package com.jalvotra.caimibbssdk.network;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.message.BasicHeader;

public class MultipartEntity extends AbstractHttpEntity {

	private static final byte[] BOUNDARY_END = "\r\n-------------BOUNDARY-------------\r\n".getBytes();

	private String fileHeader;

	private String textParts;

	private InputStream content;

	private long contentLength = 0L;

	public MultipartEntity(InputStream is, PostParameter[] parameters, String fileName) {
		if (is == null) {
			throw new IllegalArgumentException("stream cannot be null");
		}
		this.content = is;
		int available = 0;
		try {
			// available() is taken as the file's size. If it throws, 0 is used and the length
			// leaves out the file.
			available = is.available();
		} catch (IOException e) {
		}
		contentLength += available;
		if (parameters != null) {
			int length;
			StringBuilder sb = new StringBuilder();
			for (PostParameter entry : parameters) {
				// Each field becomes one part: a dashed boundary line, a Content-Disposition
				// naming the field, a blank line, then the value and CRLF. A null value is written
				// as the text null.
				sb.append("--").append("-----------BOUNDARY-----------").append("\r\n");
				sb.append("Content-Disposition: form-data; name=\"").append(entry.name).append("\"\r\n\r\n");
				sb.append(entry.value).append("\r\n");
			}
			this.textParts = sb.toString();
			try {
				// The text part length is counted in UTF-8 bytes.
				length = this.textParts.getBytes("UTF-8").length;
			} catch (UnsupportedEncodingException e) {
				length = 0;
			}
			contentLength += length;
		}

		StringBuilder split = new StringBuilder();
		split.append("--").append("-----------BOUNDARY-----------").append("\r\n");
		// The file part is always named image and labelled image/jpeg, whatever fileName is.
		split.append("Content-Disposition: form-data;name=\"image\";filename=\"").append(fileName).append("\"\r\n");
		split.append("Content-Type: image/jpeg\r\n\r\n");
		this.fileHeader = split.toString();
		contentLength += split.length();
		contentLength += BOUNDARY_END.length;

	}

	public Header getContentType() {
		// This must stay the same boundary string that the constructor writes before each part.
		return new BasicHeader("Content-Type", "multipart/form-data; boundary=" + "-----------BOUNDARY-----------");
	}

	public boolean isRepeatable() {
		return false;
	}

	public InputStream getContent() throws IOException, IllegalStateException {
		return null;
	}

	public void writeTo(OutputStream outstream) throws IOException {
		if (outstream == null) {
			throw new IllegalArgumentException("Output stream may not be null");
		}
		if (textParts != null) {
			outstream.write(textParts.getBytes());
		}
		outstream.write(fileHeader.getBytes());
		int len = 0;
		byte[] tmp = new byte[2048];
		// This rewinds the stream so every call sends the file from its marked start. A stream
		// with no mark is sent from its current position.
		try {
			content.reset();
		} catch (IOException e) {
		}
		// Reads 2048-byte chunks until read returns -1; a zero-length read just loops again.
		while (len != -1) {
			len = content.read(tmp, 0, tmp.length);
			if (len > 0) {
				outstream.write(tmp, 0, len);
			}
		}
		// The closing marker follows the file bytes.
		outstream.write(BOUNDARY_END);
		outstream.flush();
	}

	public boolean isStreaming() {
		return false;
	}

	public long getContentLength() {
		return contentLength;
	}

}
