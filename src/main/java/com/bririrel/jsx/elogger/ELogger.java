package com.bririrel.jsx.elogger;

import com.bririrel.jsx.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Static file logger: each entry is appended to one file with a timestamp,
 * MyApplication.ERROR_LOG_HEAD, the module name, the message and the stack trace. Nothing is
 * written before init.
 */
public class ELogger {
    private static File logFile;

    /**
     * Creates dirPath when missing; entries then go to dirPath/fileName.
     */
    public static synchronized void init(String dirPath, String fileName) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        logFile = new File(dir, fileName);
    }

    /**
     * The log file set by init, or null before init. It may not exist yet.
     */
    public static synchronized File getLogFile() {
        return logFile;
    }

    public static void debug(Class<?> cls, Throwable e) {
        debug(cls == null ? null : cls.getSimpleName(), null, e);
    }

    public static synchronized void debug(String modName, String log, Throwable e) {
        if (logFile == null) {
            return;
        }
        StringBuilder entry = new StringBuilder();
        entry.append("---- ")
                .append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(new Date()))
                .append('\n');
        entry.append(MyApplication.ERROR_LOG_HEAD).append('\n');
        entry.append("Module :").append(modName).append('\n');
        if (log != null) {
            entry.append(log).append('\n');
        }
        if (e != null) {
            StringWriter stack = new StringWriter();
            e.printStackTrace(new PrintWriter(stack));
            entry.append(stack);
        }
        File dir = logFile.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(logFile, true), StandardCharsets.UTF_8)) {
            writer.write(entry.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
