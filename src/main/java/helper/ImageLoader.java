package helper;

import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;

/**
 * Loads local images into Fresco views.
 */
public class ImageLoader {

    /**
     * Shows an app drawable through a "res://<package>/<id>" URI.
     */
    public static void loadDrawable(SimpleDraweeView draweeView, int drawableRes) {
        draweeView.setImageURI(Uri.parse("res://" + draweeView.getContext().getPackageName() + "/" + drawableRes));
    }

    /**
     * Shows a local file through a file:// URI; a null path (file not written yet) shows nothing new.
     */
    public static void loadImage_Pic_loca(SimpleDraweeView draweeView, String localFilePath) {
        if (localFilePath == null) {
            return;
        }
        draweeView.setImageURI(Uri.fromFile(new File(localFilePath)));
    }
}
