/*
 * Builds multipart/form-data request bodies by hand and posts them with HttpURLConnection in
 * fixed-length streaming mode. Both upload methods first build the part heads and the closing tail
 * around a fresh random boundary and sum their exact byte length. They then open the connection
 * with that length, stream heads, content, CRLFs and tail in the same order, and read the answer
 * through GetNetHttpByGet.readBody. Any IO or runtime failure is logged and gives null, and a
 * connection that was opened is always disconnected.
 */
package cn.com.zalrifen.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Blocking multipart/form-data POSTs; call them off the UI thread. Every file goes in a part named
 * "file" with its file name and Content-Type application/octet-stream.
 */
public class GetNetHttpByPost {
    private static final String CRLF = "\r\n";

    public GetNetHttpByPost() {
    }

    /**
     * Posts the files to url. serviceClassName names the service that hosts the upload; the upload
     * itself runs here, on the calling thread. extra1 and extra2 are not used (callers pass null).
     *
     * @return the answer body, or null
     */
    public String uploadFileWithService(Context context, String serviceClassName, ArrayList<File> files, String url,
                                        Object extra1, Object extra2) {
        if (url == null || files == null) {
            return null;
        }
        String boundary = newBoundary();
        ArrayList<byte[]> heads = new ArrayList<>();
        long length = 0;
        // file.length() is read here, before streaming; if a file changes size before it is
        // copied, the bytes written no longer match the fixed length and the upload fails with
        // null.
        for (File file : files) {
            byte[] head = fileHead(boundary, file.getName());
            heads.add(head);
            // The declared length must equal the bytes written later: each part counts its head,
            // the file's size and the CRLF after its content, so a 100-byte head and a 1000-byte
            // file add 1102.
            length += head.length + file.length() + CRLF.length();
        }
        byte[] tail = tail(boundary);
        length += tail.length;

        HttpURLConnection connection = null;
        try {
            connection = open(url, boundary, length);
            OutputStream out = connection.getOutputStream();
            // One 64 KB buffer is reused for every file.
            byte[] buffer = new byte[64 * 1024];
            for (int i = 0; i < files.size(); i++) {
                out.write(heads.get(i));
                InputStream in = new FileInputStream(files.get(i));
                try {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
                // This CRLF ends the part's content before the next boundary line or the tail.
                out.write(CRLF.getBytes(StandardCharsets.UTF_8));
            }
            out.write(tail);
            // Closing the stream finishes the body before the status is read.
            out.close();
            return GetNetHttpByGet.readBody(connection);
        } catch (IOException | RuntimeException e) {
            ELog.i(GetNetHttpByPost.class, "uploadFileWithService " + url + " : " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Posts buffer[0..len) as the "file" part named fileName, with the form field "StartLocation"
     * holding its byte offset in the whole file.
     *
     * @return the answer body, or null
     */
    public static String uploadFile(String fileName, byte[] buffer, int len, String url, int startLocation) {
        if (url == null || buffer == null) {
            return null;
        }
        String boundary = newBoundary();
        // StartLocation goes as a plain form part before the file part.
        byte[] field = ("--" + boundary + CRLF
                + "Content-Disposition: form-data; name=\"StartLocation\"" + CRLF + CRLF
                + startLocation + CRLF).getBytes(StandardCharsets.UTF_8);
        byte[] head = fileHead(boundary, fileName);
        byte[] tail = tail(boundary);
        // The sum covers the field part, the file head, len content bytes, the CRLF and the tail;
        // a len beyond buffer.length makes the write below throw, so the method returns null.
        long length = field.length + head.length + len + CRLF.length() + tail.length;

        HttpURLConnection connection = null;
        try {
            connection = open(url, boundary, length);
            OutputStream out = connection.getOutputStream();
            out.write(field);
            out.write(head);
            out.write(buffer, 0, len);
            out.write(CRLF.getBytes(StandardCharsets.UTF_8));
            out.write(tail);
            out.close();
            return GetNetHttpByGet.readBody(connection);
        } catch (IOException | RuntimeException e) {
            ELog.i(GetNetHttpByPost.class, "uploadFile " + url + " : " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static HttpURLConnection open(String url, String boundary, long length) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setUseCaches(false);
        connection.setConnectTimeout(GetNetHttpByGet.TIMEOUT_MS);
        connection.setReadTimeout(GetNetHttpByGet.TIMEOUT_MS);
        connection.setRequestProperty("Charset", "UTF-8");
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        // Content-Length is sent up front and the body is streamed without being buffered whole,
        // so the bytes written must match length exactly.
        connection.setFixedLengthStreamingMode(length);
        return connection;
    }

    private static String newBoundary() {
        // A random UUID without dashes makes the boundary unlikely to appear inside file content.
        return "----JSX" + UUID.randomUUID().toString().replace("-", "");
    }

    private static byte[] fileHead(String boundary, String fileName) {
        // The head ends with a blank line (two CRLFs), so the raw content follows directly.
        return ("--" + boundary + CRLF
                + "Content-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"" + CRLF
                + "Content-Type: application/octet-stream" + CRLF + CRLF).getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] tail(String boundary) {
        // The closing delimiter is the boundary followed by two dashes.
        return ("--" + boundary + "--" + CRLF).getBytes(StandardCharsets.UTF_8);
    }
}
