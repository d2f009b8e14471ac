package cn.com.zalrifen.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Pixel conversions and writing bitmaps to files.
 */
public class UtilsPic {
    private static final int JPEG_QUALITY = 90;

    public static int Dp2Px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int Px2Dp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Writes the bitmap as JPEG to path; a null bitmap writes nothing.
     */
    public static void loadPic2SD(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return;
        }
        writeJpeg(bitmap, path);
    }

    /**
     * Writes the bitmap as JPEG over path.
     *
     * @return path, or null when it could not be written
     */
    public static String loadPic2SDCardFormSamePath(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return null;
        }
        return writeJpeg(bitmap, path) ? path : null;
    }

    private static boolean writeJpeg(Bitmap bitmap, String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
            out.flush();
            return ok;
        } catch (IOException e) {
            return false;
        }
    }
}
