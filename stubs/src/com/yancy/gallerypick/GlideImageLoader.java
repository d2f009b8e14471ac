// Stand-in for the app-side GlideImageLoader of GalleryPick (Glide is not used): decodes the
// local file with BitmapFactory, scaled down to at most 1024 px a side, into the ImageView.
package com.yancy.gallerypick;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.yancy.gallerypick.inter.ImageLoader;

public class GlideImageLoader implements ImageLoader {

    private static final long serialVersionUID = 1L;
    private static final int MAX_SIDE = 1024;

    @Override
    public void displayImage(Activity activity, Context context, String path, ImageView imageView) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        imageView.setImageBitmap(bitmap);
    }
}
