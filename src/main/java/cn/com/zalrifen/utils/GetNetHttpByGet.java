package cn.com.zalrifen.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Blocking HTTP GET; call it off the UI thread.
 */
public class GetNetHttpByGet {
    static final int TIMEOUT_MS = 15000;

    public GetNetHttpByGet() {
    }

    /**
     * Returns the answer body (UTF-8), or null when there is no answer.
     */
    public String getNet(Context context, String url) {
        if (url == null) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestProperty("Accept-Charset", "UTF-8");
            return readBody(connection);
        } catch (IOException | RuntimeException e) {
            ELog.i(GetNetHttpByGet.class, "getNet " + url + " : " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * The body of the answer, from the error stream when the status is not 2xx; null when empty.
     */
    static String readBody(HttpURLConnection connection) throws IOException {
        int code = connection.getResponseCode();
        InputStream in = code >= 200 && code < 300 ? connection.getInputStream() : connection.getErrorStream();
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.size() == 0 ? null : new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }
}
