package com.bririrel.jsx;

import android.content.Context;

import com.bririrel.jsx.elogger.ELogger;

/**
 * Writes an uncaught exception to the ELogger file, then hands it to the default handler that
 * was installed before this one.
 */
public class MyExceptionHandler implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler previous;

    public MyExceptionHandler(Context context) {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // A second application instance (tests) must not log each crash twice.
        if (handler instanceof MyExceptionHandler) {
            handler = ((MyExceptionHandler) handler).previous;
        }
        previous = handler;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        ELogger.debug(MyExceptionHandler.class.getSimpleName(), "thread " + t.getName(), e);
        if (previous != null) {
            previous.uncaughtException(t, e);
        }
    }
}
