package com.bririrel.jsx.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Declared service whose class name identifies video uploads to GetNetHttpByPost
 * (Upload.uploadImage); the upload itself runs in the caller's thread.
 */
public class UploadVideoService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
