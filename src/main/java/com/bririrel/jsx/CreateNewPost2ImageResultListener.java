/*
 * Stores the local path of a finished image download on the ImageInfo the listener was built for;
 * the CreateNewPost2 reference is kept but never read here.
 */
package com.bririrel.jsx;

import android.content.Context;

import com.bririrel.jsx.domain.ImageInfo;

import helper.listener.IDownloadResult;

class CreateNewPost2ImageResultListener extends IDownloadResult {
    final CreateNewPost2 post;
    final ImageInfo imageInfo;

    CreateNewPost2ImageResultListener(CreateNewPost2 post, Context mContext, ImageInfo imageInfo) {
        super(mContext);
        this.post = post;
        this.imageInfo = imageInfo;
    }

    @Override
    public void onResult(String path) {
        imageInfo.setImageLocaPath(path);
    }
}
