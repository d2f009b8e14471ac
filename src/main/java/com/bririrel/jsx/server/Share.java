package com.bririrel.jsx.server;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.bririrel.jsx.service.ProductTools;

/**
 * WeChat login and share. No WeChat SDK is available: login only opens WeChat when it is
 * installed; its answer would arrive as the OpenWeiXinBackSuccessReceiver broadcast.
 */
public class Share {
    private static final String WEIXIN_PACKAGE = "com.tencent.mm";
    private final Activity activity;

    public Share(Activity activity) {
        this.activity = activity;
    }

    public static boolean isCanUseShare(Activity activity) {
        return ProductTools.Companion.getInstance().isNeedShare();
    }

    public boolean isInstallWeixin() {
        try {
            activity.getPackageManager().getPackageInfo(WEIXIN_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens WeChat by its launch intent when installed; otherwise does nothing.
     */
    public void LoginByWeiXin() {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(WEIXIN_PACKAGE);
        if (intent != null) {
            activity.startActivity(intent);
        }
    }
}
