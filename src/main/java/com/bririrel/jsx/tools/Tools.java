package com.bririrel.jsx.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.core.content.pm.PackageInfoCompat;

import cn.com.zalrifen.utils.GetNetHttpByPost;
import cn.com.zalrifen.utils.Utils;
import cn.com.zalrifen.utils.UtilsCompleteNetUrl;
import cn.com.zalrifen.utils.UtilsTheadPool;
import cn.com.zalrifen.utils.interfaces.ConstHost;
import cn.com.zalrifen.utils.services.ToolsObjectWithNet;

import com.bririrel.jsx.MyApplication;
import com.bririrel.jsx.R;
import com.bririrel.jsx.RegisterByPhoneNum;
import com.bririrel.jsx.domain.CheckUser2;
import com.bririrel.jsx.domain.JustForResultCodeJSX;
import com.bririrel.jsx.domain.OneVersions;
import com.bririrel.jsx.domain.User2;
import com.bririrel.jsx.domain.Versions;
import com.bririrel.jsx.elogger.ELogger;
import com.bririrel.jsx.interfaces.OnGetNetSuccessListener;
import com.bririrel.jsx.service.DownLoadService;
import com.bririrel.jsx.service.ProductTools;
import com.bririrel.jsx.service.UploadVideoService;
import com.google.gson.Gson;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * App-wide static helpers: the persisted login, the in-process broadcast channel, object files,
 * the update check, the log upload and the watermark pixel work.
 */
public class Tools {
    private static final Gson GSON = new Gson();
    private static final String SP_USER = "user_info";
    private static final String SP_USER_KEY = "user";

    /**
     * Clears the stored login and the cached user, then opens the login screen in a new task.
     */
    public static void passwordErrorNeedReLogin(Context context) {
        if (context == null) {
            return;
        }
        synchronized (Tools.class) {
            MyApplication.setUser(null);
            context.getSharedPreferences(SP_USER, Context.MODE_PRIVATE).edit().remove(SP_USER_KEY).commit();
        }
        Intent intent = new Intent(context, RegisterByPhoneNum.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * As {@link #passwordErrorNeedReLogin(Context)}, and toasts message on the main thread.
     */
    public static void passwordErrorNeedReLogin(Context context, boolean flag, String message) {
        if (context == null) {
            return;
        }
        showToast(context, message);
        passwordErrorNeedReLogin(context);
    }

    /**
     * Shows msg, then sends the user to log in again. extra is not used.
     */
    public static void ErrorMsgNeedReLogin(Activity activity, String msg, boolean flag, Object extra) {
        passwordErrorNeedReLogin(activity, flag, msg);
    }

    private static void showToast(Context context, String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(
                () -> Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show());
    }

    /**
     * Asks API/GetVersion on a pool thread. A version newer than this app's versionCode offers the
     * download through DownLoadService; an equal or older one does nothing. flag, extra and token
     * are not needed by the request.
     */
    public static void checkUpdata(final Activity activity, boolean flag, Object extra, String token) {
        if (activity == null) {
            return;
        }
        UtilsTheadPool.runThead(() -> {
            String url = UtilsCompleteNetUrl.completeUrl(ConstHost.HOST_IP_WS,
                    new String[]{"API", "GetVersion"},
                    new String[]{"PlatformID"},
                    new String[]{ProductTools.Companion.getInstance().getAppUpdatePlatFormID() + ""});
            OneVersions oneVersions = new ToolsObjectWithNet().getObjectFromNetGson(activity, url, OneVersions.class);
            if (oneVersions == null || oneVersions.getResultCode(activity) != 200) {
                return;
            }
            final Versions version = oneVersions.getVersion();
            if (version == null || version.getVersionCode() <= getAppVersionCode(activity)) {
                return;
            }
            activity.runOnUiThread(() -> {
                // An answer that arrives after the screen has closed shows nothing.
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                new AlertDialog.Builder(activity)
                        .setTitle("发现新版本 " + (version.getVersionName() == null ? "" : version.getVersionName()))
                        .setMessage(version.getDes() == null ? "" : version.getDes())
                        .setPositiveButton("下载", (dialog, which) -> {
                            Intent intent = new Intent(activity, DownLoadService.class);
                            intent.putExtra("Key_App_Name", activity.getResources().getString(R.string.app_name));
                            intent.putExtra("Key_Down_Url", version.getDownUrl());
                            activity.startService(intent);
                        })
                        .setNegativeButton("取消", null)
                        .show();
            });
        });
    }

    private static long getAppVersionCode(Context context) {
        try {
            return PackageInfoCompat.getLongVersionCode(
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0));
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Sends the intent to the receivers of this app registered for its action.
     */
    public static void sendMyBroadCastReceiver(Context context, Intent intent) {
        intent.setPackage(context.getPackageName());
        context.getApplicationContext().sendBroadcast(intent);
    }

    /**
     * Sends a plain intent whose action is the receiver class's canonical name.
     */
    public static void sendMyBroadCastReceiver(Context context, Class<?> receiverClass) {
        sendMyBroadCastReceiver(context, new Intent(receiverClass.getCanonicalName()));
    }

    /**
     * Posts the ELogger file to API/UploadLog on a pool thread; a 200 answer clears the upload flag
     * through MyApplication.uploadLogSuccess().
     */
    public static void uploadLog(final Activity activity) {
        UtilsTheadPool.runThead(() -> {
            String token = MyApplication.getUserToken();
            File logFile = ELogger.getLogFile();
            if (token == null || logFile == null || !logFile.exists()) {
                return;
            }
            String url = UtilsCompleteNetUrl.completeUrl(ConstHost.HOST_IP_WS,
                    new String[]{"API", "UploadLog"},
                    new String[]{"ValidationToken"},
                    new String[]{token});
            ArrayList<File> files = new ArrayList<>();
            files.add(logFile);
            String json = new GetNetHttpByPost().uploadFileWithService(activity,
                    UploadVideoService.class.getName(), files, url, null, null);
            JustForResultCodeJSX result = getObjectFromGson(json, JustForResultCodeJSX.class);
            if (result != null && result.getResultCode(activity) == 200) {
                MyApplication.uploadLogSuccess();
            }
        });
    }

    /**
     * Reads a Java-serialised object; null when the file is missing or unreadable.
     */
    public static Object getObject(String fullPath) {
        if (fullPath == null) {
            return null;
        }
        File file = new File(fullPath);
        if (!file.isFile()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Serialises obj to dir/fileName, creating dir. Returns obj, or null when it could not be
     * written.
     */
    public static Object saveObject(String dir, String fileName, Object obj) {
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            return null;
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(folder, fileName)))) {
            out.writeObject(obj);
            out.flush();
            return obj;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Closes each file that is not null, in the order given; a failure ends it there.
     */
    public static void closeFiles(Closeable... files) throws IOException {
        for (Closeable file : files) {
            if (file != null) {
                file.close();
            }
        }
    }

    /**
     * Sets VISIBLE or GONE on the UI thread; callable from any thread.
     */
    public static void ShowOrMissView(Activity activity, final View view, final boolean show) {
        if (activity == null || view == null) {
            return;
        }
        activity.runOnUiThread(() -> view.setVisibility(show ? View.VISIBLE : View.GONE));
    }

    /**
     * Binds the WeChat code to the account through API/BindWeiXin on a pool thread. startGetNet
     * runs on the caller's thread; the other callbacks on the UI thread.
     */
    public static void bindWeiXin_token(final Activity activity, String validationToken, String wxCode,
                                        final OnGetNetSuccessListener<JustForResultCodeJSX> listener) {
        listener.startGetNet();
        final String url = UtilsCompleteNetUrl.completeUrl(ConstHost.HOST_IP_WS,
                new String[]{"API", "BindWeiXin"},
                new String[]{"ValidationToken", "Code"},
                new String[]{validationToken, wxCode});
        UtilsTheadPool.runThead(() -> {
            final JustForResultCodeJSX result = new ToolsObjectWithNet()
                    .getObjectFromNetGson(activity, url, JustForResultCodeJSX.class);
            final boolean success = result != null && result.getResultCode(activity) == 200;
            activity.runOnUiThread(() -> {
                if (success) {
                    listener.getNetSuccess(result);
                } else {
                    listener.getNetError(result);
                }
                listener.endGetNet();
            });
        });
    }

    /**
     * Stores the current user as Gson JSON (SharedPreferences "user_info", key "user"). Nothing is
     * stored when there is no user.
     */
    public static synchronized void saveUserInfo(Context context) {
        CheckUser2 checkUser2 = MyApplication.checkUser2();
        if (!checkUser2.isCanUse()) {
            return;
        }
        String json = GSON.toJson(checkUser2.getUser2());
        context.getSharedPreferences(SP_USER, Context.MODE_PRIVATE).edit().putString(SP_USER_KEY, json).commit();
    }

    /**
     * The user stored by saveUserInfo, or null when absent or unparsable.
     */
    public static synchronized User2 loginByLocation(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_USER, Context.MODE_PRIVATE);
        return getObjectFromGson(sp.getString(SP_USER_KEY, null), User2.class);
    }

    /**
     * Null for null, empty or malformed JSON.
     */
    public static <T> T getObjectFromGson(String json, Class<T> cls) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, cls);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A new bitmap: src with the water image at the bottom right and text above it, right-aligned.
     * water and text may be null.
     */
    public static Bitmap createWaterBitmap(Context context, Bitmap src, Bitmap water, String text) {
        if (src == null) {
            return null;
        }
        Bitmap result = src.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        int w = result.getWidth();
        int h = result.getHeight();
        int margin = Math.max(8, w / 50);
        int bottom = h - margin;
        if (water != null && water.getWidth() > 0 && water.getHeight() > 0) {
            int waterW = Math.max(1, w / 5);
            int waterH = Math.max(1, waterW * water.getHeight() / water.getWidth());
            Rect dst = new Rect(w - margin - waterW, bottom - waterH, w - margin, bottom);
            canvas.drawBitmap(water, null, dst, new Paint(Paint.FILTER_BITMAP_FLAG));
            bottom -= waterH + margin / 2;
        }
        if (!TextUtils.isEmpty(text)) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setTextSize(Math.max(12, w / 30));
            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setShadowLayer(2, 1, 1, Color.BLACK);
            canvas.drawText(text, w - margin, bottom - paint.descent(), paint);
        }
        return result;
    }

    /**
     * Full file-server URL of a relative path; absolute URLs are unchanged, null/empty gives null.
     */
    public static String completeFileUrl2Net(String url) {
        return Utils.getFileServer(url, null);
    }

    /**
     * The checked RadioButton of the group gets 16 sp text, the others 14 sp.
     */
    public static void setRadioButtonTextSizeByGroup(Context context, RadioGroup radioGroup) {
        if (radioGroup == null) {
            return;
        }
        int checkedId = radioGroup.getCheckedRadioButtonId();
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            View child = radioGroup.getChildAt(i);
            if (child instanceof RadioButton) {
                ((RadioButton) child).setTextSize(TypedValue.COMPLEX_UNIT_SP,
                        child.getId() == checkedId ? 16 : 14);
            }
        }
    }

    /**
     * Renders two lines of white, black-outlined text on the key colour 0xFFFF00FF, without
     * anti-aliasing so every pixel is either text or key. [0] int[]{width, height} (both even),
     * [1] the ARGB pixels, row by row.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static ArrayList getBitmapInt(Context context, String line1, String line2) {
        String[] lines = {line1 == null ? "" : line1, line2 == null ? "" : line2};
        Paint fill = new Paint();
        fill.setAntiAlias(false);
        fill.setColor(Color.WHITE);
        fill.setTextSize(24);
        Paint stroke = new Paint(fill);
        stroke.setColor(Color.BLACK);
        stroke.setStyle(Paint.Style.STROKE);
        stroke.setStrokeWidth(2);
        Paint.FontMetrics fm = fill.getFontMetrics();
        int pad = 4;
        int lineHeight = (int) Math.ceil(fm.descent - fm.ascent);
        int textWidth = (int) Math.ceil(Math.max(fill.measureText(lines[0]), fill.measureText(lines[1])));
        int w = Math.max(2, textWidth + 2 * pad);
        int h = Math.max(2, 2 * lineHeight + 3 * pad);
        w += w & 1;
        h += h & 1;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFFF00FF);
        Canvas canvas = new Canvas(bitmap);
        for (int i = 0; i < lines.length; i++) {
            float baseline = pad + i * (lineHeight + pad) - fm.ascent;
            canvas.drawText(lines[i], pad, baseline, stroke);
            canvas.drawText(lines[i], pad, baseline, fill);
        }
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        bitmap.recycle();
        ArrayList result = new ArrayList();
        result.add(new int[]{w, h});
        result.add(pixels);
        return result;
    }

    /**
     * ARGB to YV12 (Y plane, then V, then U, each chroma plane a quarter of the size, BT.601).
     * transFlags gets 1 where the pixel equals keyColor (transparent), else 0. A chroma sample
     * averages the non-transparent pixels of its 2x2 block.
     */
    public static void RGB2YV12(int[] argb, int w, int h, int keyColor, byte[] yuvOut, byte[] transFlags) {
        int frameSize = w * h;
        int cw = w / 2;
        int ch = h / 2;
        if (argb == null || yuvOut == null || transFlags == null || argb.length < frameSize
                || yuvOut.length < frameSize + 2 * cw * ch || transFlags.length < frameSize) {
            return;
        }
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                int index = j * w + i;
                int p = argb[index];
                int r = (p >> 16) & 0xff;
                int g = (p >> 8) & 0xff;
                int b = p & 0xff;
                transFlags[index] = (byte) (p == keyColor ? 1 : 0);
                yuvOut[index] = (byte) clamp(((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
            }
        }
        int vBase = frameSize;
        int uBase = frameSize + cw * ch;
        for (int j = 0; j < ch; j++) {
            for (int i = 0; i < cw; i++) {
                int rs = 0, gs = 0, bs = 0, n = 0;
                for (int dy = 0; dy < 2; dy++) {
                    for (int dx = 0; dx < 2; dx++) {
                        int index = (2 * j + dy) * w + 2 * i + dx;
                        if (transFlags[index] == 0) {
                            int p = argb[index];
                            rs += (p >> 16) & 0xff;
                            gs += (p >> 8) & 0xff;
                            bs += p & 0xff;
                            n++;
                        }
                    }
                }
                int r, g, b;
                if (n == 0) {
                    r = (keyColor >> 16) & 0xff;
                    g = (keyColor >> 8) & 0xff;
                    b = keyColor & 0xff;
                } else {
                    r = rs / n;
                    g = gs / n;
                    b = bs / n;
                }
                int u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
                int v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;
                yuvOut[vBase + j * cw + i] = (byte) clamp(v);
                yuvOut[uBase + j * cw + i] = (byte) clamp(u);
            }
        }
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }

    /**
     * Copies the non-transparent pixels of the YV12 overlay into the YV12 frame at (x, y), in
     * place. A chroma sample is copied when any pixel of its 2x2 block is opaque. Parts outside
     * the frame are skipped.
     */
    public static void OSDYV12(byte[] frame, int frameW, int frameH, byte[] osdYuv, byte[] transFlags,
                               int osdW, int osdH, int x, int y) {
        int frameSize = frameW * frameH;
        int fcw = frameW / 2;
        int fch = frameH / 2;
        int osdSize = osdW * osdH;
        int ocw = osdW / 2;
        int och = osdH / 2;
        if (frame == null || osdYuv == null || transFlags == null
                || frame.length < frameSize + 2 * fcw * fch
                || osdYuv.length < osdSize + 2 * ocw * och || transFlags.length < osdSize) {
            return;
        }
        for (int r = 0; r < osdH; r++) {
            int fy = y + r;
            if (fy < 0 || fy >= frameH) {
                continue;
            }
            for (int c = 0; c < osdW; c++) {
                int fx = x + c;
                if (fx < 0 || fx >= frameW) {
                    continue;
                }
                int index = r * osdW + c;
                if (transFlags[index] == 0) {
                    frame[fy * frameW + fx] = osdYuv[index];
                }
            }
        }
        int fvBase = frameSize;
        int fuBase = frameSize + fcw * fch;
        int ovBase = osdSize;
        int ouBase = osdSize + ocw * och;
        for (int r = 0; r < och; r++) {
            int fy = (y + 2 * r) >> 1;
            if (y + 2 * r < 0 || fy >= fch) {
                continue;
            }
            for (int c = 0; c < ocw; c++) {
                int fx = (x + 2 * c) >> 1;
                if (x + 2 * c < 0 || fx >= fcw) {
                    continue;
                }
                int top = 2 * r * osdW + 2 * c;
                int bottom = top + osdW;
                if (transFlags[top] == 0 || transFlags[top + 1] == 0
                        || transFlags[bottom] == 0 || transFlags[bottom + 1] == 0) {
                    frame[fvBase + fy * fcw + fx] = osdYuv[ovBase + r * ocw + c];
                    frame[fuBase + fy * fcw + fx] = osdYuv[ouBase + r * ocw + c];
                }
            }
        }
    }
}
