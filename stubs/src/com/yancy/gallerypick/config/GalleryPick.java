// Stand-in for GalleryPick's com.yancy.gallerypick.config.GalleryPick (the library is not served
// on Maven Central): holds the current GalleryConfig and opens the stand-in picker screen, which
// reports to the config's IHandlerCallBack.
package com.yancy.gallerypick.config;

import android.app.Activity;
import android.content.Intent;

import com.yancy.gallerypick.activity.GalleryPickActivity;

public class GalleryPick {

    private static final GalleryPick INSTANCE = new GalleryPick();

    private GalleryConfig galleryConfig;

    public static GalleryPick getInstance() {
        return INSTANCE;
    }

    public GalleryPick setGalleryConfig(GalleryConfig galleryConfig) {
        this.galleryConfig = galleryConfig;
        return this;
    }

    public GalleryConfig getGalleryConfig() {
        return galleryConfig;
    }

    /**
     * Reports onStart, then opens the picker; the result comes through the callback, so the request
     * code is not used.
     */
    public void open(Activity activity, int requestCode) {
        galleryConfig.getIHandlerCallBack().onStart();
        activity.startActivity(new Intent(activity, GalleryPickActivity.class));
    }

    /**
     * The same flow for one photo taken with the camera app.
     */
    public void openCamera(Activity activity) {
        galleryConfig.getIHandlerCallBack().onStart();
        Intent intent = new Intent(activity, GalleryPickActivity.class);
        intent.putExtra(GalleryPickActivity.EXTRA_CAMERA, true);
        activity.startActivity(intent);
    }
}
