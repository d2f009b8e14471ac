/*
 * Two ready-made single-image picks built on Open2Gallery.openGallery, both with request code 0,
 * the camera button shown and an empty preselection list. They differ only in cropping.
 */
package helper.utils;

import android.app.Activity;

import com.yancy.gallerypick.inter.IHandlerCallBack;

import java.util.ArrayList;
import java.util.List;

public class GetPic2Use {
//处理相册 读取相册文件 进行裁切
public  void selectHead(Activity activity,String providerStr,IHandlerCallBack mIHandlerCallBack){
    List<String> pathList=new ArrayList<>();
    // Crops to a 1:1 square with a 500 by 500 output.
    Open2Gallery.openGallery(activity,providerStr,pathList,mIHandlerCallBack,0,true,0,1,true,true,500,500);
}

//直接获取图片不裁切
public static void getPicWithOutCrop(Activity activity,String providerStr,IHandlerCallBack mIHandlerCallBack){
    List<String> pathList=new ArrayList<>();
    Open2Gallery.openGallery(activity,providerStr,pathList,mIHandlerCallBack,0,true,0,1,true,false,1,1);
}
}
