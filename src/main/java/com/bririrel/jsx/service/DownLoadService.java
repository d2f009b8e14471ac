/*
 * Downloads one update APK at a time on a background thread and then hands it to the package
 * installer. onStartCommand refuses new work while the static isDownloading flag is set. The
 * worker calls download and then install, and in finally it clears the flag and stops its own
 * start request. Results are shown only as toasts, which are posted to the main looper because the
 * worker thread has none.
 */
package com.bririrel.jsx.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bririrel.jsx.ConstNotFinalString;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the app update ("Key_Down_Url", saved as "&lt;Key_App_Name&gt;.apk" in the external
 * files Download folder, or the files folder) and then offers to install it through an
 * ACTION_VIEW intent with a FileProvider uri (authority ConstNotFinalString.APK_PROVIDER).
 */
public class DownLoadService extends Service {
    /**
     * Static and volatile because it is set in onStartCommand on the main thread and cleared by
     * the worker thread.
     */
    private static volatile boolean isDownloading = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final String url = intent == null ? null : intent.getStringExtra("Key_Down_Url");
        String name = intent == null ? null : intent.getStringExtra("Key_App_Name");
        if (url == null || isDownloading) {
            // During a download this request must not call stopSelf, because its newer start id
            // would stop the service while the worker still runs.
            if (!isDownloading) {
                stopSelf(startId);
            }
            return START_NOT_STICKY;
        }
        isDownloading = true;
        // A missing or blank name falls back to "update", so the file is saved as update.apk.
        final String appName = name == null || name.trim().isEmpty() ? "update" : name.trim();
        toast("开始下载" + appName);
        new Thread(() -> {
            try {
                File apk = download(url, appName);
                toast("下载完成");
                install(apk);
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
                toast("下载失败");
            } finally {
                isDownloading = false;
                // This stops the service only if no later start request has arrived since this
                // one.
                stopSelf(startId);
            }
        }, "DownLoadApk").start();
        return START_NOT_STICKY;
    }

    private File download(String url, String appName) throws IOException {
        File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // getExternalFilesDir returns null when shared storage is unavailable; the internal files
        // folder is then used instead.
        if (dir == null || (!dir.exists() && !dir.mkdirs())) {
            dir = getFilesDir();
        }
        File apk = new File(dir, appName + ".apk");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
        } catch (IOException e) {
            // A failed transfer removes the partly written APK before the exception is rethrown.
            apk.delete();
            throw e;
        } finally {
            connection.disconnect();
        }
        return apk;
    }

    private void install(File apk) {
        Uri uri = FileProvider.getUriForFile(this, ConstNotFinalString.APK_PROVIDER, apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK is required to start an activity from a service, and the read grant lets the
        // installer open the content uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }

    private void toast(final String text) {
        new Handler(Looper.getMainLooper()).post(
                () -> Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show());
    }
}
