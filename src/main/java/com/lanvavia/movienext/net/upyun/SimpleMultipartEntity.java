/*
 * Collects multipart/form-data parts in one in-memory buffer and serves them as an HTTP entity.
 * The constructor picks a random boundary and sets the content type. Each addPart appends a
 * boundary line, its headers, a blank line, the payload and a CRLF. The closing boundary is added
 * only when getBody builds the body for getContent or writeTo, so parts can be added until the
 * entity is sent.
 */
package com.lanvavia.movienext.net.upyun;

import org.apache.http.entity.AbstractHttpEntity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Random;

/**
 * A multipart/form-data body built in memory: text fields and file parts in the order added,
 * closed by the final boundary.
 */
public class SimpleMultipartEntity extends AbstractHttpEntity {

    private static final char[] BOUNDARY_CHARS =
            "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
    private static final String CRLF = "\r\n";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final String boundary;
    /**
     * Holds every part written so far, without the closing boundary.
     */
    private final ByteArrayOutputStream parts = new ByteArrayOutputStream();

    public SimpleMultipartEntity() {
        StringBuilder sb = new StringBuilder();
        Random random = new Random();
        // Thirty characters, each drawn from the 64 in BOUNDARY_CHARS, all of them ASCII.
        for (int i = 0; i < 30; i++) {
            sb.append(BOUNDARY_CHARS[random.nextInt(BOUNDARY_CHARS.length)]);
        }
        boundary = sb.toString();
        setContentType("multipart/form-data; boundary=" + boundary);
    }

    private void write(String text) {
        byte[] bytes = text.getBytes(UTF_8);
        parts.write(bytes, 0, bytes.length);
    }

    /**
     * A text field.
     */
    public void addPart(String key, String value) {
        write("--" + boundary + CRLF
                + "Content-Disposition: form-data; name=\"" + key + "\"" + CRLF
                + "Content-Type: text/plain; charset=UTF-8" + CRLF + CRLF
                + value + CRLF);
    }

    /**
     * A file part; the stream is read to its end and closed.
     */
    public void addPart(String key, String fileName, InputStream in) throws IOException {
        write("--" + boundary + CRLF
                + "Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + fileName + "\"" + CRLF
                + "Content-Type: application/octet-stream" + CRLF + CRLF);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                parts.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        // Ends the file bytes so that the next boundary starts on its own line.
        write(CRLF);
    }

    private byte[] getBody() {
        byte[] end = ("--" + boundary + "--" + CRLF).getBytes(UTF_8);
        ByteArrayOutputStream body = new ByteArrayOutputStream(parts.size() + end.length);
        body.write(parts.toByteArray(), 0, parts.size());
        body.write(end, 0, end.length);
        return body.toByteArray();
    }

    @Override
    public boolean isRepeatable() {
        // Every read rebuilds the body from the buffer, so it can be sent again.
        return true;
    }

    @Override
    public long getContentLength() {
        // String length equals byte length here because the boundary is ASCII. With a 30-character
        // boundary, the closing line adds 2 + 30 + 2 + 2 = 36 bytes.
        return parts.size() + ("--" + boundary + "--" + CRLF).length();
    }

    @Override
    public InputStream getContent() throws IOException {
        return new ByteArrayInputStream(getBody());
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        outstream.write(getBody());
    }

    @Override
    public boolean isStreaming() {
        return false;
    }
}
