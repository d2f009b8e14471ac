package com.bririrel.jsx.tools;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

import cn.com.zalrifen.utils.UtilsCompleteNetUrl;
import cn.com.zalrifen.utils.UtilsTheadPool;
import cn.com.zalrifen.utils.interfaces.ConstHost;
import cn.com.zalrifen.utils.services.ToolsObjectWithNet;

import com.bririrel.jsx.MyApplication;
import com.bririrel.jsx.domain.CheckUser2;
import com.bririrel.jsx.domain.MainActivity5DomainFromWeb;
import com.bririrel.jsx.domain.PermissionByNet;
import com.bririrel.jsx.domain.User2;
import com.bririrel.jsx.enums.DataSource;
import com.bririrel.jsx.interfaces.OnChangeSchoolResultListener;
import com.bririrel.jsx.interfaces.OnTestJustForResultCodeSuccessListener;
import com.bririrel.jsx.receiver.GetPerMissionReceiver;

/**
 * Network calls for the current school: permissions (API/GetPermission, cached in the
 * "user_Permission" file) and the manager roster (API/GetManagerRoster).
 */
public class Tools_GetNet {
    /**
     * Gates getNetPermissionThread; MainActivity2 sets it before starting it and clears it in
     * onDestroy.
     */
    public static boolean isCanGetNet = false;

    private static final long PERMISSION_RETRY_MS = 5000;

    /**
     * Loads the permissions of schoolID on a pool thread, with a progress dialog when
     * isShowProgress. On 200 they are set on the user and saved; changeResultSuccess then runs.
     * changeResultComplete runs always, last. Both run on the UI thread.
     */
    public static void getNet_show(final Activity activity, boolean isShowProgress, boolean fromWeb, final int schoolID,
                                   final OnChangeSchoolResultListener listener) {
        final ProgressDialog[] progressDialog = new ProgressDialog[1];
        if (isShowProgress) {
            activity.runOnUiThread(() -> {
                if (!activity.isFinishing()) {
                    progressDialog[0] = new ProgressDialog(activity);
                    progressDialog[0].setMessage("正在加载...");
                    progressDialog[0].show();
                }
            });
        }
        final CheckUser2 checkUser2 = MyApplication.checkUser2();
        UtilsTheadPool.runThead(() -> {
            final boolean success = checkUser2.isCanUse() && getPermission(activity, checkUser2.getUser2(), schoolID);
            activity.runOnUiThread(() -> {
                if (progressDialog[0] != null && progressDialog[0].isShowing() && !activity.isDestroyed()) {
                    progressDialog[0].dismiss();
                }
                if (listener != null) {
                    if (success) {
                        listener.changeResultSuccess();
                    }
                    listener.changeResultComplete();
                }
            });
        });
    }

    /**
     * On a pool thread, loads the current school's permissions, retrying after a failed
     * connection while isCanGetNet holds and the activity lives, then sends the
     * GetPerMissionReceiver broadcast. A user in no school has no permissions to load and gets the
     * broadcast at once. A non-200 answer ends it (getResultCode has reacted to it).
     */
    public static void getNetPermissionThread(final Activity activity) {
        UtilsTheadPool.runThead(() -> {
            while (isCanGetNet && !activity.isFinishing()) {
                CheckUser2 checkUser2 = MyApplication.checkUser2();
                if (!checkUser2.isCanUse()) {
                    return;
                }
                User2 user2 = checkUser2.getUser2();
                if (user2.isNotBelongSchools()) {
                    break;
                }
                PermissionByNet domain = requestPermission(activity, user2,
                        user2.getCurUserSchool().getUserSchool().getSchoolID());
                if (domain != null) {
                    if (!savePermission(activity, user2, domain)) {
                        return;
                    }
                    break;
                }
                try {
                    Thread.sleep(PERMISSION_RETRY_MS);
                } catch (InterruptedException e) {
                    return;
                }
            }
            if (isCanGetNet) {
                Tools.sendMyBroadCastReceiver(activity, new Intent(GetPerMissionReceiver.class.getCanonicalName()));
            }
        });
    }

    /**
     * Blocking: API/GetManagerRoster for the current school; 200 → testSuccess.
     */
    public static void getNetManagerRoster(Activity activity,
                                           OnTestJustForResultCodeSuccessListener<MainActivity5DomainFromWeb> listener) {
        CheckUser2 checkUser2 = MyApplication.checkUser2();
        if (!checkUser2.isCanUse() || checkUser2.getUser2().isNotBelongSchools()) {
            return;
        }
        int schoolID = checkUser2.getUser2().getCurUserSchool().getUserSchool().getSchoolID();
        String url = UtilsCompleteNetUrl.completeUrl(ConstHost.HOST_IP_WS,
                new String[]{"API", "GetManagerRoster"},
                new String[]{"ValidationToken", "SchoolID"},
                new String[]{MyApplication.getUserToken(), schoolID + ""});
        new ToolsObjectWithNet().getObjectFromNetGsonWithTest(activity, url, MainActivity5DomainFromWeb.class, listener);
    }

    /**
     * Blocking fetch and store; true when a 200 answer was stored.
     */
    private static boolean getPermission(Activity activity, User2 user2, int schoolID) {
        PermissionByNet domain = requestPermission(activity, user2, schoolID);
        return domain != null && savePermission(activity, user2, domain);
    }

    private static PermissionByNet requestPermission(Activity activity, User2 user2, int schoolID) {
        String url = UtilsCompleteNetUrl.completeUrl(ConstHost.HOST_IP_WS,
                new String[]{"API", "GetPermission"},
                new String[]{"ValidationToken", "SchoolID"},
                new String[]{user2.getProfile().getToken(), schoolID + ""});
        return new ToolsObjectWithNet().getObjectFromNetGson(activity, url, PermissionByNet.class);
    }

    /**
     * A 200 answer is set on the user it was asked for and saved to files/user_Permission; any
     * other code goes through getResultCode (10000 → log in again). True when stored.
     */
    private static boolean savePermission(Activity activity, User2 user2, PermissionByNet domain) {
        if (domain.getResultCode(activity) != 200) {
            return false;
        }
        user2.setPermissionByNet(activity, DataSource.loca, domain);
        Tools.saveObject(activity.getFilesDir().getAbsolutePath(), "user_Permission", domain);
        return true;
    }
}
