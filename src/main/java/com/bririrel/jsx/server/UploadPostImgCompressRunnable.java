/*
 * Drains a shared deque of post items, writing each item's image as a JPEG into the send
 * directory, stamping a watermark on it and storing the result path on the item's MediaInfo. The
 * loop takes items until the deque is empty or close is called. Each item gets compressStart, then
 * a single outcome call: compressComplete, compressError or compressFileError. isRun reads false
 * once the loop ends, for either reason.
 */
package com.bririrel.jsx.server;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.com.zalrifen.utils.Utils;
import cn.com.zalrifen.utils.UtilsPic;
import cn.com.zalrifen.utils.interfaces.DebugValuse;

import com.bririrel.jsx.MyApplication;
import com.bririrel.jsx.domain.CheckUser2;
import com.bririrel.jsx.domain.MediaInfo;
import com.bririrel.jsx.domain.PostUploadDomain;
import com.bririrel.jsx.domain.User2;
import com.bririrel.jsx.domain.UserSchool;
import com.bririrel.jsx.interfaces.Const;
import com.bririrel.jsx.interfaces.OnUploadPostImgCompressListener;
import com.bririrel.jsx.service.ProductTools;
import com.bririrel.jsx.tools.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingDeque;

public class UploadPostImgCompressRunnable implements Runnable {
    private LinkedBlockingDeque<PostUploadDomain> postUploadDomains;
    private OnUploadPostImgCompressListener uploadPostImgCompressListener;
    private Context context;
    /**
     * volatile so that a close call from another thread is seen by the loop in run.
     */
    private volatile boolean isRun;

    public UploadPostImgCompressRunnable(Context context, LinkedBlockingDeque<PostUploadDomain> postUploadDomains, OnUploadPostImgCompressListener uploadPostImgCompressListener) {
        this.context = context;
        this.postUploadDomains = postUploadDomains;
        this.uploadPostImgCompressListener = uploadPostImgCompressListener;
        isRun = true;
    }

    public boolean isRun() {
        return isRun;
    }

    public void close() {
        isRun = false;
    }

    @Override
    public void run() {
        // The size is read again after each item, so items added while the loop runs are also
        // processed. A null poll result, from a deque emptied in between, is skipped.
        int size = postUploadDomains.size();
        while (isRun && size != 0) {
            PostUploadDomain domain = postUploadDomains.poll();
            if (domain != null) {
                if (uploadPostImgCompressListener != null) {
                    uploadPostImgCompressListener.compressStart(domain);
                }
                getImageToSDCard(domain);
            }
            size = postUploadDomains.size();
        }
        // Set here too when the loop ended because the deque emptied, not only through close.
        isRun = false;
    }

    public void getImageToSDCard(PostUploadDomain postUploadDomain) {
        MediaInfo mediaInfo = postUploadDomain.getMediaInfo();
        // A missing source path is reported as a file error, not a compression error.
        if (mediaInfo.getPath_absolute() == null) {
            uploadPostImgCompressListener.compressFileError(postUploadDomain);
            return;
        }
        byte[] image;
        Jsx_UtilsPic jsx_utilsPic = new Jsx_UtilsPic();
        try {
            image = jsx_utilsPic.loadBitmapFromFile(mediaInfo, false);
            //获取压缩完成后的URl
            String url = compress_ToSend(false, image, mediaInfo.getPath_absolute());
            // No compressed file (empty image, or the file could not be created) is a failed
            // compression, with nothing to stamp.
            if (url == null) {
                if (uploadPostImgCompressListener != null) {
                    uploadPostImgCompressListener.compressError(postUploadDomain);
                }
                return;
            }
            // Watermark text comes only from a usable user. In debug builds it is the current
            // school's display name when the user belongs to schools; otherwise it is used only
            // when the user has exactly one school.
            CheckUser2 checkUser2 = MyApplication.checkUser2();
            String waterText = null;
            if (checkUser2.isCanUse()) {
                User2 user2 = checkUser2.getUser2();
                if (DebugValuse.deBug) {
                    if (!user2.isNotBelongSchools()) {
                        waterText = user2.getCurUserSchool().getUserSchool().getDisplayName();
                    }
                }
                else {
                    ArrayList<UserSchool> userSchools = user2.getSchools();
                    if (userSchools.size() == 1) {
                        waterText = userSchools.get(0).getDisplayName();
                    }
                }
            }
            // A resource value of 0 means no image watermark, so only the text, or nothing, is
            // passed on.
            int waterRes = ProductTools.Companion.getInstance().getPostWaterRes();
            Bitmap waterBitmap = null;
            if (waterRes != 0) {
                waterBitmap = BitmapFactory.decodeResource(context.getResources(), waterRes);
            }
            // The compressed file is decoded back into a Bitmap, stamped, and then saved over the
            // same path.
            Bitmap watermarkedBitmap = Tools.createWaterBitmap(context, BitmapFactory.decodeFile(url), waterBitmap, waterText);
            String pathToSend = UtilsPic.loadPic2SDCardFormSamePath(watermarkedBitmap, url);
            // The pixels are freed once the stamped bitmap has been saved, so it must not be used
            // after this line.
            watermarkedBitmap.recycle();
            // A null path is stored as well, and that case is then reported as compressError.
            mediaInfo.setPath_toSend(pathToSend);
            if (uploadPostImgCompressListener != null) {
                if (pathToSend == null) {
                    uploadPostImgCompressListener.compressError(postUploadDomain);
                }
                else {
                    uploadPostImgCompressListener.compressComplete(postUploadDomain);
                }
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            if (uploadPostImgCompressListener != null) {
                uploadPostImgCompressListener.compressFileError(postUploadDomain);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            if (uploadPostImgCompressListener != null) {
                uploadPostImgCompressListener.compressError(postUploadDomain);
            }
        }
    }

    /**
     * Returns the absolute path of the written JPEG, or null when there is nothing to write or the
     * directory or file cannot be created.
     */
    private String compress_ToSend(boolean showMode, byte[] image, String pathtemp) throws IOException {
        if (image == null || image.length == 0) {
            return null;
        }
        File filePath;
        if (showMode) {
            filePath = new File(Const.POSTPICTOSHOW);
        }
        else {
            filePath = new File(Const.POSTPICTOSEND);
        }
        if (!filePath.exists()) {//创建目录
            if (!filePath.mkdirs()) {
                return null;
            }
        }
        String path2Name = Utils.getPath2Name(pathtemp);
        // The file name comes from the source path through Utils.getPath2Name, so any earlier file
        // with that name is deleted and replaced.
        File imageFile = new File(filePath, path2Name + ".jpg");
        if (imageFile.exists()) {
            imageFile.delete();
        }
        if (!imageFile.createNewFile()) {
            return null;
        }
        // The stream is closed even if the write throws; the IOException then reaches
        // getImageToSDCard, which reports compressFileError.
        try (FileOutputStream fos = new FileOutputStream(imageFile)) {
            fos.write(image);
        }
        return imageFile.getAbsolutePath();
    }
}
