// Stand-in for GalleryPick's com.yancy.gallerypick.inter.ImageLoader (the library is not served on
// Maven Central): shows a local image file in an ImageView.
package com.yancy.gallerypick.inter;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {

    void displayImage(Activity activity, Context context, String path, ImageView imageView);
}
