package cn.com.zalrifen.utils;

import android.app.Activity;
import android.text.TextUtils;

import cn.com.zalrifen.utils.domains.FileServerAddr;
import cn.com.zalrifen.utils.interfaces.ConstHost;
import cn.com.zalrifen.utils.services.ToolsObjectWithNet;

import com.bririrel.jsx.MyApplication;

/**
 * Network look-ups shared by screens.
 */
public class Utils_net {

    public interface OnGetFileServerAddrListener {
        void getAddr(FileServerAddr addr);
    }

    /**
     * Blocking: asks API/GetFileServer with the current user's token; the listener gets the answer
     * only when it has ResultCode 200 and an IpAddress.
     */
    public static void getFileServerAddr(Activity activity, OnGetFileServerAddrListener listener) {
        String url = UtilsCompleteNetUrl.completeUrl(ConstHost.HOST_IP_WS, new String[]{"API", "GetFileServer"},
                new String[]{"ValidationToken"}, new String[]{MyApplication.getUserToken()});
        FileServerAddr addr = new ToolsObjectWithNet().getObjectFromNetGson(activity, url, FileServerAddr.class);
        if (addr != null && addr.getResultCode(activity) == 200 && !TextUtils.isEmpty(addr.getIpAddress())
                && listener != null) {
            listener.getAddr(addr);
        }
    }
}
