/*
 * Runs each song download on its own worker thread and keeps the IDs in progress in the shared
 * static set, so a second request for an ID already in that set is dropped. The worker streams the
 * response into a .part file, renames it to the final name, and reports start, progress, end or
 * error through send and newIntent. When a worker finishes, its ID is released and the service
 * stops once the set is empty.
 */
package com.bririrel.jsx.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.com.zalrifen.utils.UtilsSPWriteRead;

import com.bririrel.jsx.receiver.DownLoadMp3ProgressReceiver;
import com.bririrel.jsx.receiver.DownLoadMp3ProgressReceiver.OnDownLoadProgressListener;
import com.bririrel.jsx.tools.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

/**
 * Downloads songs (extras int "ID", String "Down_Url", String "Name"), one thread each, to
 * files/DownLoadMp3/W_&lt;ID&gt;.mp3. Start, progress, end (with the path) or error go out as
 * DownLoadMp3ProgressReceiver broadcasts; a success sets SP ("hadDownLoadMp3IDs", ID) to 1.
 */
public class DownLoadMp3Service extends Service {
    /**
     * IDs of the running downloads.
     */
    public static final Collection<Integer> downLoads = Collections.synchronizedSet(new HashSet<>());

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no song, so the only step is to stop if nothing is downloading.
        if (intent == null) {
            stopIfIdle();
            return START_NOT_STICKY;
        }
        // A missing ID extra becomes 0 and a missing URL becomes null; download then reports the
        // null URL as an error broadcast.
        final int id = intent.getIntExtra("ID", 0);
        final String url = intent.getStringExtra("Down_Url");
        // The same song is downloaded only once at a time.
        if (!downLoads.add(id)) {
            return START_NOT_STICKY;
        }
        new Thread(() -> {
            try {
                download(id, url);
            } finally {
                downLoads.remove(id);
                stopIfIdle();
            }
        }, "DownLoadMp3_" + id).start();
        return START_NOT_STICKY;
    }

    private void stopIfIdle() {
        if (downLoads.isEmpty()) {
            stopSelf();
        }
    }

    private void download(int id, String url) {
        send(id, OnDownLoadProgressListener.TAG_START, null);
        File dir = new File(getFilesDir(), "DownLoadMp3");
        File target = new File(dir, "W_" + id + ".mp3");
        // Bytes go to a .part file first, so the name announced in the end broadcast only ever
        // holds a finished file.
        File part = new File(dir, "W_" + id + ".mp3.part");
        HttpURLConnection connection = null;
        try {
            if (url == null) {
                throw new IOException("no Down_Url");
            }
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            // The length is -1 when the server sends none; then no percentages go out during the
            // copy and the completeness check is skipped.
            long total = connection.getContentLengthLong();
            long done = 0;
            int lastPercent = -1;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0) {
                        // The long multiplication comes before the division: 524288 of 2097152
                        // bytes gives 52428800 / 2097152 = 25, and a broadcast goes out only when
                        // this whole percent changes.
                        int percent = (int) (done * 100 / total);
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            send(id, OnDownLoadProgressListener.TAG_PROGRESS, percent);
                        }
                    }
                }
            }
            // A stream that ends short of the announced length counts as a failure, and the catch
            // deletes the partial file.
            if (total > 0 && done != total) {
                throw new IOException("incomplete: " + done + " of " + total);
            }
            // && binds tighter than ||, so this fails when an old target exists and cannot be
            // deleted, or when the rename fails.
            if (target.exists() && !target.delete() || !part.renameTo(target)) {
                throw new IOException("cannot write " + target);
            }
            // With an unknown length no percent was sent in the loop, so 100 is sent here; a
            // complete known length already reached 100 in the loop.
            if (lastPercent != 100) {
                send(id, OnDownLoadProgressListener.TAG_PROGRESS, 100);
            }
            // Written only after the rename succeeds, so an ID is marked as downloaded only once
            // its final file exists.
            UtilsSPWriteRead.wirteInfoToSP(this, "hadDownLoadMp3IDs", "" + id, 1, UtilsSPWriteRead.TYPE_SP_WRITE.INT);
            Intent intent = newIntent(id, OnDownLoadProgressListener.TAG_END);
            intent.putExtra(OnDownLoadProgressListener.COMPLETEPATH, target.getAbsolutePath());
            Tools.sendMyBroadCastReceiver(this, intent);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            part.delete();
            send(id, OnDownLoadProgressListener.TAG_ERROR, null);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * A null percent leaves out the PERCENT extra, as for the start and error broadcasts.
     */
    private void send(int id, String tag, Integer percent) {
        Intent intent = newIntent(id, tag);
        if (percent != null) {
            intent.putExtra(OnDownLoadProgressListener.PERCENT, (int) percent);
        }
        Tools.sendMyBroadCastReceiver(this, intent);
    }

    private Intent newIntent(int id, String tag) {
        // The action is the receiver's canonical class name, which Tools.sendMyBroadCastReceiver
        // limits to this app's package.
        Intent intent = new Intent(DownLoadMp3ProgressReceiver.class.getCanonicalName());
        intent.putExtra(OnDownLoadProgressListener.ID, id);
        intent.putExtra(OnDownLoadProgressListener.TAG, tag);
        return intent;
    }
}
