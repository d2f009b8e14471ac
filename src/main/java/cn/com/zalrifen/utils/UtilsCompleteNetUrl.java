package cn.com.zalrifen.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds request URLs: host/seg1/seg2?k1=v1&k2=v2.
 */
public class UtilsCompleteNetUrl {

    /**
     * The URL always ends its path with "?", so callers can append "&Key=value". Values are URL-encoded
     * (UTF-8); a null value is sent empty.
     */
    public static String completeUrl(String host, String[] pathSegments, String[] keys, String[] values) {
        StringBuilder builder = new StringBuilder(host == null ? "" : host);
        if (pathSegments != null) {
            for (String segment : pathSegments) {
                builder.append('/').append(segment);
            }
        }
        builder.append('?');
        if (keys != null) {
            for (int i = 0; i < keys.length; i++) {
                if (i > 0) {
                    builder.append('&');
                }
                String value = values != null && i < values.length ? values[i] : null;
                builder.append(keys[i]).append('=').append(encode(value));
            }
        }
        return builder.toString();
    }

    private static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
