/*
 * Holds app-wide state in static fields and sets up the process at start. onCreate records the
 * application context, initializes the map SDK, Fresco, the X5 web core and the file logger, and
 * builds the error-log header. In non-debuggable builds it also clears the debug switches and
 * selects the online server. The logged-in User2 is cached statically: getUser_2 loads it lazily
 * from local storage, and checkUser2, getUserToken and getFileServer all read through it. save2Log
 * writes exceptions to the file log and sets a preference flag that uploadLogSuccess clears.
 */
package com.bririrel.jsx;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import androidx.multidex.MultiDex;

import cn.com.zalrifen.utils.ELog;
import cn.com.zalrifen.utils.UtilsAboutSystem;
import cn.com.zalrifen.utils.UtilsSPWriteRead;
import cn.com.zalrifen.utils.enums.ServerType;
import cn.com.zalrifen.utils.interfaces.DebugValuse;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.bririrel.jsx.domain.CheckUser2;
import com.bririrel.jsx.domain.User2;
import com.bririrel.jsx.domain.UserSchool;
import com.bririrel.jsx.elogger.ELogger;
import com.bririrel.jsx.interfaces.Const_StringArray;
import com.bririrel.jsx.server.AliveLocationPath;
import com.bririrel.jsx.server.OtherPlatformAppID;
import com.bririrel.jsx.service.ProductTools;
import com.bririrel.jsx.tools.Tools;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;

import java.io.File;
import java.util.ArrayList;

public class MyApplication extends Application {
    /**
     * Read only through getUser_2, which fills it from local storage on first use; setUser
     * replaces it.
     */
    private static User2 user;//当前用户
    public static String DOMAINS_PATH;
    public static boolean isCanpre = false;
    public static String ZALRIFEN_PARENT_PATH_DATA;
    public static int dragSortListItemWidth = 0;
    public static String newPostLocationToken;

    public static String mesStr;//全局
    public static String ERROR_LOG_HEAD;
    public static int seq = 1;
    /**
     * The application context, set in onCreate; static helpers that need it return or skip their
     * work while it is null.
     */
    private static Context context;
    public static String FILE_LOG_PATH;
    public static boolean isPassWordError = false;
    /**
     * Cached after the first lookup that finds a user. initFileServerHost resets it to null so the
     * next getFileServer call reads the address from the current user again.
     */
    private static String fileServerHost = null;//文件服务器

    public static int COUNT_NOREAD = 0;//未读数量

    /**
     * Returns null when there is no user, no profile or no token, so callers must handle null.
     * Getting the user may itself trigger passwordErrorNeedReLogin, as getUser_2 does.
     */
    public static String getUserToken() {
        User2 user2 = MyApplication.getUser_2();
        String validationToken = null;
        if (user2 != null && user2.getProfile() != null && user2.getProfile().getToken() != null) {
            validationToken = user2.getProfile().getToken();
        }
        return validationToken;
    }

    public static void saveUserInfo() {
        if (context != null) {
            try {
                //保存到本地
                Tools.saveUserInfo(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void initFileServerHost() {
        fileServerHost = null;
    }

    public static String getFileServer() {
        if (fileServerHost == null) {
            CheckUser2 checkUser2 = checkUser2();
            if (checkUser2.isCanUse()) {
                User2 user2 = checkUser2.getUser2();
                fileServerHost = user2.getFileServerAddr();
            }
        }
        return fileServerHost;
    }

    public static boolean checkFileServerCanUser(String fileServer) {
        return !TextUtils.isEmpty(fileServer);
    }

    /**
     * Returns the cached user if one is set, otherwise loads it from local storage. A failed load
     * calls passwordErrorNeedReLogin and returns null, which leaves the cache null so the next
     * call tries the load again.
     */
    private static User2 getUser_2() {
        // 读取本地登录用户数据
        if (user != null) return user;
        if (context == null) {
            return null;
        }
        user = Tools.loginByLocation(context);

        if (user == null) {
            Tools.passwordErrorNeedReLogin(context);
            return null;
        }
        return user;
    }

    public static CheckUser2 checkUser2() {
        User2 user2 = MyApplication.getUser_2();
        // isCanUse mirrors whether a user was found, so callers test it before calling getUser2.
        return new CheckUser2(user2 != null, user2);

    }

    @Override
    public void onLowMemory() {
        // Writes user info to storage when the system reports low memory, before passing the
        // callback on.
        Tools.saveUserInfo(getApplicationContext());
        super.onLowMemory();
    }

    /**
     * Passing null clears the cached user without touching the log header or the recording path.
     */
    public static void setUser(User2 user2) {
        MyApplication.user = user2;
        if (user2 != null) {//记录登录信息
            StringBuilder userInfo = new StringBuilder();
            userInfo.append("--DisPlayName :");
            userInfo.append(user2.getProfile().getDisplayName());
            userInfo.append("--");
            userInfo.append(" ValidationUsername :");
            userInfo.append(user2.getProfile().getValidationUsername());
            // School names are appended only when isNotBelongSchools is false; with schools A and
            // B the text ends "--A--B".
            if (!user2.isNotBelongSchools()) {
                ArrayList<UserSchool> schools = user2.getSchools();
                for (int i = 0; i < schools.size(); i++) {
                    userInfo.append("--");
                    userInfo.append(schools.get(i).getDisplayName());
                }
            }
            // Appends to the header built in onCreate, so each call with a user adds another block
            // of user details.
            ERROR_LOG_HEAD += userInfo.toString();
            AliveLocationPath aliveLocationPath = new AliveLocationPath();
            String parentPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                    .getAbsolutePath();
            // The default recording folder sits under public DCIM and is named with the user's ID.
            // A path stored in the locaVideoPath preference overrides it for setFiles, and with no
            // context setFiles is not called at all.
            aliveLocationPath.setDomains(parentPath + "/Zalrifen/aliveRecoder_" + MyApplication.user.getProfile()
                    .getUserID());
            if (context != null) {
                String recode_path = (String) UtilsSPWriteRead.readInfoFromSP(context, "locaVideoPath",
                        "locaVideoPath_path", UtilsSPWriteRead.TYPE_SP_WRITE.STRING);
                if (recode_path == null) {
                    recode_path = aliveLocationPath.getDomains();
                }
                aliveLocationPath.setFiles(recode_path);
            }
            MyApplication.user.setAliveLocationPath(aliveLocationPath);
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first because static helpers read this field; initNotFinalString below also
        // receives it.
        context = MyApplication.this.getApplicationContext();
        // 在使用 SDK 各组间之前初始化 context 信息，传入 ApplicationContext
        SDKInitializer.initialize(getApplicationContext());
        //设置百度地图SDK使用的坐标类型
        SDKInitializer.setCoordType(CoordType.BD09LL);
        //Fresco
        ImagePipelineConfig config = ImagePipelineConfig
                .newBuilder(MyApplication.this)
                .setDownsampleEnabled(true)
                .build();
        Fresco.initialize(MyApplication.this, config);
        //初始化变量
        ZALRIFEN_PARENT_PATH_DATA = this.getFilesDir().getAbsolutePath() + File.separator + "Zalrifen";
        boolean apkDebugable = UtilsAboutSystem.isApkDebugable(MyApplication.this);
        FILE_LOG_PATH = getFilesDir().getAbsolutePath() + File.separator + "zalrifenLog" + File.separator;
        ERROR_LOG_HEAD = "AppVersion :" + UtilsAboutSystem.getVersionName(this)
                + "--MODEL :" + android.os.Build.MODEL
                + "--SystemVersion :" + Build.VERSION.SDK_INT
                + ","
                + android.os.Build.VERSION.RELEASE;
        // In a debuggable build the switches keep their compiled values. Otherwise every listed
        // debug flag is turned off and the server type is forced to the online server.
        if (!apkDebugable) {
            DebugValuse.deBug = false;
            DebugValuse.deBug_alive = false;
            DebugValuse.deBug_locaCamera = false;
            DebugValuse.deBug_modHeadPwd = false;
            DebugValuse.deBug_videoOnline = false;
            DebugValuse.deBug_visitorPermission = false;
            DebugValuse.deBug_locaVideoUpload = false;
            DebugValuse.deBug_Loca = false;
            DebugValuse.deBug_use_http_login = false;
            DebugValuse.serverType = ServerType.onlineServer;
        }
        DOMAINS_PATH = MyApplication.this.getFilesDir().getAbsolutePath();
        // Runs after the debug switches are settled, so ELog follows the final deBug value.
        ELog.setDeBug(DebugValuse.deBug);
        // Uncaught exceptions on any thread without its own handler go to MyExceptionHandler.
        Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(this));
        //x5before
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean isX5Core) {
                Log.e("app", " onViewInitFinished is " + isX5Core);

            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        QbSdk.setTbsListener(new TbsListener() {
            @Override
            public void onDownloadFinish(int i) {
                Log.d("app", "onDownloadFinish");
            }

            @Override
            public void onInstallFinish(int i) {
                Log.d("app", "onInstallFinish");
            }

            @Override
            public void onDownloadProgress(int progress) {
                Log.d("app", "onDownloadProgress:" + progress);
            }
        });
        //初始化x5环境
        QbSdk.initX5Environment(getApplicationContext(), cb);
        //开启log记录
        ELogger.init(FILE_LOG_PATH, "Zalrifen_" + UtilsAboutSystem.getVersionName(MyApplication.this) + ".txt");
        // Each call prefixes the provider strings again, so this must run once per process, as it
        // does here in onCreate.
        initNotFinalString(context);

        ProductTools.Companion.getInstance().init(MyApplication.this);
        OtherPlatformAppID.Companion.getInstance().init(MyApplication.this);

    }

    /**
     * With package "a.b" and a stored suffix ".x", PIC_PROVIDER becomes "a.b.x"; APK_PROVIDER is
     * built the same way.
     */
    private void initNotFinalString(Context mContext) {
        String packageName = UtilsAboutSystem.getPackageName(mContext);
        ConstNotFinalString.PIC_PROVIDER = packageName + ConstNotFinalString.PIC_PROVIDER;
        ConstNotFinalString.APK_PROVIDER = packageName + ConstNotFinalString.APK_PROVIDER;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        Fresco.shutDown();
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Multidex has to be installed here, before onCreate touches classes that may live in
        // secondary dex files.
        MultiDex.install(this);
    }

    /**
     * Logs only when DebugValuse.deBug is false, modName is non-empty and there is a message or an
     * exception. Exceptions matching a filter string are dropped. Everything else is written, and
     * the log_updata_needupdata preference is set to true, which uploadLogSuccess sets back to
     * false.
     */
    public static void save2Log(String modName, String log, Throwable e) {
        if (DebugValuse.deBug) {
            return;
        }
        if (TextUtils.isEmpty(modName)) {
            return;

        }
        if (log == null && e == null) {
            return;
        }
        if (!filterLog(e)) {
            ELogger.debug(modName, log, e);
            if (context != null) {
                UtilsSPWriteRead.wirteInfoToSP(context, "log_updata", "log_updata_needupdata", true, UtilsSPWriteRead
                        .TYPE_SP_WRITE.BOOLEAN);
            }
        }
    }

    /**
     * True means the log is dropped. The exception's toString, usually its class name and message,
     * is searched for each entry of filter_log_info, and a null exception is never filtered.
     */
    private static boolean filterLog(Throwable e) {
        if (e == null) return false;
        String es = e.toString();
        for (String filter : Const_StringArray.filter_log_info) {
            if (es.contains(filter)) {
                return true;
            }
        }
        return false;
    }

    public static void uploadLogSuccess() {
        if (context != null) {
            UtilsSPWriteRead.wirteInfoToSP(context, "log_updata", "log_updata_needupdata", false, UtilsSPWriteRead
                    .TYPE_SP_WRITE.BOOLEAN);
        }
    }

    /**
     * True for result code 2 or RESULT_CANCELED (0); any other code gives false.
     */
    public static boolean isTestCanRestore(int resultCode) {
        return 2 == resultCode || Activity.RESULT_CANCELED == resultCode;
    }
}
