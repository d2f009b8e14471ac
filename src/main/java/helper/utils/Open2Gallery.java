/*
 * Builds a GalleryPick GalleryConfig from its arguments and opens the picker or the camera with
 * it. The public openGallery and openGallerySingle overloads fill in defaults and funnel into the
 * full openGallery. openGalleryCamera builds its own fixed config for one image with a 500 by 500
 * crop. Every config uses GlideImageLoader and stores pictures under /Gallery/Pictures. The config
 * is set on the shared GalleryPick instance just before opening.
 */
package helper.utils;

import android.app.Activity;

import com.yancy.gallerypick.GlideImageLoader;
import com.yancy.gallerypick.config.GalleryConfig;
import com.yancy.gallerypick.config.GalleryPick;
import com.yancy.gallerypick.inter.IHandlerCallBack;

import java.util.ArrayList;
import java.util.List;

//定义图片选择器 可选可跳过直接拍照


public class Open2Gallery {

    /**
     * Package-private, so it is reached by the overloads here and by GetPic2Use. SINGLE true turns
     * multi-select off, and multiSelectCount and maxSize bound how many images may be picked. When
     * ifCroped is set, the crop ratio is fixed at 1:1 with an output of widthCut by heightCut.
     */
    static void openGallery(Activity activity, String providerStr, List<String> pathList, IHandlerCallBack mIHandlerCallBack,
                                   int REQUEST_CODE, boolean SINGLE, int multiSelectCount, int maxSize, boolean showCamera, boolean ifCroped, int widthCut, int heightCut) {
        GalleryConfig galleryConfig = new GalleryConfig.Builder()
                .imageLoader(new GlideImageLoader())    // ImageLoader 加载框架（必填）
                .iHandlerCallBack(mIHandlerCallBack)     // 监听接口（必填）
                .provider(providerStr)   // provider(必填)
                .pathList(pathList)// 记录已选的图片
                .multiSelect(!SINGLE)    // 是否多选
                .multiSelect(!SINGLE, multiSelectCount)    // 配置是否多选的同时 配置多选数量
                .maxSize(maxSize)       // 配置多选时 的多选数量。
                .crop(ifCroped)           // 快捷开启裁剪功能
                .crop(ifCroped, 1, 1, widthCut, heightCut)    // 配置裁剪功能的参数，   裁剪比例 1:1
                .isShowCamera(showCamera)     // 是否现实相机按钮
                .filePath("/Gallery/Pictures")          // 图片存放路径
                .build();
        // The config must be set before open, since open takes only the activity and REQUEST_CODE.
        GalleryPick.getInstance().setGalleryConfig(galleryConfig).open(activity, REQUEST_CODE);

    }

    /**
     * Goes straight to the camera through openCamera, with no request code. The shot is cropped
     * 1:1 to 500 by 500.
     */
    public static void openGalleryCamera(Activity activity, String providerStr, IHandlerCallBack mIHandlerCallBack) {
        List<String> pathList = new ArrayList<>();
        GalleryConfig galleryConfig = new GalleryConfig.Builder()
                .imageLoader(new GlideImageLoader())    // ImageLoader 加载框架（必填）
                .iHandlerCallBack(mIHandlerCallBack)     // 监听接口（必填）
                .provider(providerStr)   // provider权限
                .pathList(pathList)// 记录已选的图片
                .multiSelect(false)    // 是否多选
                .multiSelect(false, 1)    // 配置是否多选的同时 配置多选数量
                .maxSize(1)       // 配置多选时 的多选数量。
                .crop(true)           // 快捷开启裁剪功能
                .crop(true, 1, 1, 500, 500)    // 配置裁剪功能的参数，   裁剪比例 1:1
                .isShowCamera(true)     // 是否现实相机按钮
                .filePath("/Gallery/Pictures")          // 图片存放路径
                .build();
        GalleryPick.getInstance().setGalleryConfig(galleryConfig).openCamera(activity);
    }

    public static void openGallery(Activity activity, String providerStr, List<String> pathList, IHandlerCallBack mIHandlerCallBack,
                                   int REQUEST_CODE, boolean SINGLE, int multiSelectCount, int maxSize) {
        // No camera button and no crop, so the 0 by 0 crop size goes with cropping off.
        openGallery(activity, providerStr, pathList, mIHandlerCallBack, REQUEST_CODE, SINGLE, multiSelectCount, maxSize,  false, false, 0,0);
    }

    public static void openGallerySingle(Activity activity, String providerStr, IHandlerCallBack mIHandlerCallBack, int REQUEST_CODE) {
        // A fresh list means nothing is preselected, and at most one image can be picked.
        openGallery(activity, providerStr, new ArrayList<String>(), mIHandlerCallBack, REQUEST_CODE, true, 0, 1);
    }

    public static void openGallerySingle(Activity activity, String providerStr, IHandlerCallBack mIHandlerCallBack) {
        // The request code defaults to 0.
        openGallerySingle(activity, providerStr, mIHandlerCallBack, 0);
    }

}
