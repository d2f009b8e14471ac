package cn.com.zalrifen.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.bririrel.jsx.MyApplication;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Small static helpers.
 */
public class Utils {

    /**
     * The list itself, or a new empty list for null.
     */
    public static <T> ArrayList<T> createArrayNull(ArrayList<T> list) {
        return list == null ? new ArrayList<T>() : list;
    }

    /**
     * Makes the folder dir (with its parents), then the file fileName in it. With replace an existing
     * file is deleted and created again empty; without it an existing file is kept.
     *
     * @return the file's absolute path, or null when the folder or file cannot be made
     */
    public static String createFiles(boolean replace, String dir, String fileName) {
        if (dir == null || fileName == null) {
            return null;
        }
        File folder = new File(dir);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return null;
        }
        File file = new File(folder, fileName);
        try {
            if (file.exists()) {
                if (!replace) {
                    return file.getAbsolutePath();
                }
                if (!file.delete()) {
                    return null;
                }
            }
            return file.createNewFile() ? file.getAbsolutePath() : null;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The full URL of a file-server path: MyApplication.getFileServer() + "/" + relativeUrl, with
     * "?ValidationToken=" + token when a token is given. An absolute http(s) URL is returned as is;
     * null or empty gives null, and so does an unknown file server.
     */
    public static String getFileServer(String relativeUrl, String token) {
        if (TextUtils.isEmpty(relativeUrl)) {
            return null;
        }
        if (relativeUrl.startsWith("http://") || relativeUrl.startsWith("https://")) {
            return relativeUrl;
        }
        String host = MyApplication.getFileServer();
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        while (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        String path = relativeUrl;
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        String url = host + "/" + path;
        if (!TextUtils.isEmpty(token)) {
            url = url + "?ValidationToken=" + token;
        }
        return url;
    }

    /**
     * The file name without folder and extension: "/a/b/c.mp4" gives "c".
     */
    public static String getPath2Name(String path) {
        if (path == null) {
            return null;
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * A selector: pressedColorRes while pressed, normalColorRes otherwise.
     */
    public static Drawable setStateListDrawable(Context context, int pressedColorRes, int normalColorRes) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(ContextCompat.getColor(context, pressedColorRes)));
        drawable.addState(new int[]{}, new ColorDrawable(ContextCompat.getColor(context, normalColorRes)));
        return drawable;
    }
}
