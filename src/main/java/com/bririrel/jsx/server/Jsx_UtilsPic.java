/*
 * Encodes one picture file as JPEG bytes. It decodes the bounds first, chooses a power-of-two
 * sample size so the decode stays near the target, scales the result exactly down to the cap, and
 * then compresses at quality 70 for the small version or 85 for the send version.
 */
package com.bririrel.jsx.server;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bririrel.jsx.domain.MediaInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Compresses a picture for posting: JPEG bytes of MediaInfo.getPath_absolute(), scaled so its
 * longer side is at most 480 px (preview) or 1280 px (send).
 */
public class Jsx_UtilsPic {
    private static final int SMALL_MAX_SIDE = 480;
    private static final int SEND_MAX_SIDE = 1280;

    public Jsx_UtilsPic() {
    }

    /**
     * @throws FileNotFoundException when the path is null or no file
     * @throws IOException           when the file is not a decodable picture
     */
    public byte[] loadBitmapFromFile(MediaInfo mediaInfo, boolean isSmall) throws IOException {
        String path = mediaInfo.getPath_absolute();
        if (path == null || !new File(path).isFile()) {
            throw new FileNotFoundException("no picture at " + path);
        }
        int maxSide = isSmall ? SMALL_MAX_SIDE : SEND_MAX_SIDE;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the dimensions, so no pixel memory is spent before the sample
        // size is chosen.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A file that cannot be decoded leaves outWidth and outHeight unset, at 0 or below, so it
        // is rejected here.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("cannot decode " + path);
        }
        int sampleSize = 1;
        // The loop doubles sampleSize while halving again would still leave the longer side at or
        // above the cap. For example, 4000x3000 with a cap of 1280 gives 4000/2=2000, which is at
        // least 1280, so sampleSize becomes 2; then 4000/4=1000, which is below 1280, so it stops
        // and the decode is about 2000x1500.
        while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= maxSide) {
            sampleSize *= 2;
        }
        // New Options are needed because the old ones still have inJustDecodeBounds set, which
        // would return no bitmap.
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + path);
        }
        int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // Continuing the example, 1280/2000=0.64 gives 1280x960. Math.max(1, …) keeps a very thin
        // image from rounding to zero width.
        if (longSide > maxSide) {
            float scale = (float) maxSide / longSide;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                    Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            // createScaledBitmap can return the source itself, and recycling it then would destroy
            // the result.
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, isSmall ? 70 : 85, out);
        // The bitmap is freed right after compression because the bytes already hold the result.
        bitmap.recycle();
        return out.toByteArray();
    }
}
