/*
 * Writes info logs only while the volatile flag set by setDeBug is on, so a change is seen on
 * every thread.
 */
package cn.com.zalrifen.utils;

import android.util.Log;

/**
 * Log.i that writes only while debug is on (setDeBug).
 */
public class ELog {
    private static volatile boolean deBug = false;

    public static void setDeBug(boolean deBug) {
        ELog.deBug = deBug;
    }

    public static void i(String tag, String msg) {
        if (deBug) {
            // String.valueOf logs a null message as the text null.
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void i(Class<?> clazz, String msg) {
        i(clazz == null ? "ELog" : clazz.getSimpleName(), msg);
    }
}
