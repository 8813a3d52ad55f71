/*
 * Checks the body SimpleMultipartEntity writes for two text fields and one file. Each part opens
 * with the boundary named in the content type, and a final boundary ending in "--" closes the
 * body. The reported length must match the bytes written, and a second write must give the same
 * bytes.
 */
package com.lanvavia.movienext.net.upyun;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SimpleMultipartEntityTest {

    @Test
    public void bodyHoldsTheFieldsAndTheFileBetweenBoundaries() throws Exception {
        // The file holds a zero byte and a CR LF pair, so any text handling or line splitting of
        // the file would break the exact byte comparison.
        byte[] file = {(byte) 0xFF, (byte) 0xD8, 0, '\r', '\n', 42};
        SimpleMultipartEntity entity = new SimpleMultipartEntity();
        entity.addPart("policy", "cG9saWN5");
        entity.addPart("signature", "abc123");
        entity.addPart("file", "filename", new ByteArrayInputStream(file));

        String contentType = entity.getContentType().getValue();
        assertTrue(contentType.startsWith("multipart/form-data; boundary="));
        // The boundary is whatever follows the '=' in the content type.
        String boundary = contentType.substring(contentType.indexOf('=') + 1);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        entity.writeTo(out);
        byte[] body = out.toByteArray();
        assertEquals(body.length, entity.getContentLength());

        // ISO-8859-1 maps every byte to one char, so the file bytes can be compared exactly.
        String text = new String(body, "ISO-8859-1");
        // Splitting on "--" plus the boundary gives five pieces: the empty text before the first
        // boundary, the three parts, and the closing "--\r\n".
        String[] parts = text.split("--" + boundary);
        assertEquals(5, parts.length);
        assertEquals("", parts[0]);
        assertEquals("\r\nContent-Disposition: form-data; name=\"policy\"\r\n"
                + "Content-Type: text/plain; charset=UTF-8\r\n\r\ncG9saWN5\r\n", parts[1]);
        assertTrue(parts[2].contains("name=\"signature\"") && parts[2].endsWith("\r\n\r\nabc123\r\n"));
        String head = "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"filename\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\n";
        assertTrue(parts[3].startsWith(head));
        // The file content runs from the end of the part headers up to the CR LF that comes before
        // the next boundary, which is why two characters are cut from the end.
        String content = parts[3].substring(head.length(), parts[3].length() - 2);
        assertArrayEquals(file, content.getBytes("ISO-8859-1"));
        assertEquals("--\r\n", parts[4]);
        // Repeatable: a second write gives the same body.
        ByteArrayOutputStream again = new ByteArrayOutputStream();
        entity.writeTo(again);
        assertArrayEquals(body, again.toByteArray());
    }
}
