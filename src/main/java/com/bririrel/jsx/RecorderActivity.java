package com.bririrel.jsx;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.zalrifen.utils.EMessage;
import cn.com.zalrifen.utils.activity.BaseActivity;

import com.bririrel.jsx.domain.CheckUser2;
import com.bririrel.jsx.enums.AliveRecorderStopType;
import com.bririrel.jsx.interfaces.OnRecorderStatusChangedListener;
import com.bririrel.jsx.server.RecorderVoiceN441_PackagMp4;
import com.ffmpeg.AVCEncode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Base of the recorder screens: shows the camera preview, and while a recording is being written
 * (mMediaRecorderRecording and isWrite2SD) encodes each preview frame with AVCEncode and hands the
 * access unit to getFrameData, stamped on the recording clock that the audio thread shares. The
 * play button asks the subclass to start or stop through recorderStatusChange.
 * <p>
 * getHandler() gets 9 (show the focus frame, obj its RelativeLayout.LayoutParams or null for the
 * centre), 10 (hide it) and 11 (preview frames per second in arg1).
 */
@SuppressWarnings("deprecation")
public abstract class RecorderActivity extends BaseActivity implements OnRecorderStatusChangedListener,
        RecorderVoiceN441_PackagMp4.OnRecorderVoiceListener {
    protected volatile boolean mMediaRecorderRecording = false;
    protected int videoWidth = 1280;
    protected int videoHeight = 720;
    protected int videoRate = 25;
    /**
     * Preview frames in NV21, else YV12.
     */
    protected boolean USE_NV21 = true;
    /**
     * Set by the writer once its files are open; frames are encoded only while it is set.
     */
    protected static volatile boolean isWrite2SD = false;
    /**
     * The next frame written is a recording's first: its still is saved.
     */
    protected boolean isFirstFrame = true;
    /**
     * AVCEncode handle, 0 when none.
     */
    protected final AtomicLong encoderHandle = new AtomicLong(0);

    protected ImageView iv_play_aliverecord;
    protected ImageView iv_networkstate_aliverecord;
    protected ImageView iv_fouse_aliverecord;
    protected TextView tv_time_aliverecord;
    protected TextView tv_log_aliverecord;
    protected TextView tv_fps_aliverecord;

    protected Camera mCamera;
    private TextureView textureView;
    /**
     * Preview target until the view's own surface is available (it never is without a display).
     */
    private SurfaceTexture detachedTexture;
    private boolean previewing = false;
    private final byte[] encodeBuffer = new byte[4096];

    private final Object clockLock = new Object();
    private boolean clockStarted = false;
    private long clockOriginMicros;

    private int fpsCount;
    private long fpsStartMillis;

    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            onFrame(data);
        }
    };

    private final TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            startPreview(surface);
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            if (mCamera != null) {
                mCamera.stopPreview();
            }
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    };

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_alive_recorder);
        textureView = findViewById(R.id.atv_preview_aliverecord);
        iv_play_aliverecord = findViewById(R.id.iv_play_aliverecord);
        iv_networkstate_aliverecord = findViewById(R.id.iv_networkstate_aliverecord);
        iv_fouse_aliverecord = findViewById(R.id.iv_fouse_aliverecord);
        tv_time_aliverecord = findViewById(R.id.tv_time_aliverecord);
        tv_log_aliverecord = findViewById(R.id.tv_log_aliverecord);
        tv_fps_aliverecord = findViewById(R.id.tv_fps_aliverecord);
        openCamera();
    }

    private void openCamera() {
        try {
            mCamera = Camera.open();
            if (mCamera == null && Camera.getNumberOfCameras() > 0) {
                mCamera = Camera.open(0);
            }
        } catch (RuntimeException e) {
            mCamera = null;
        }
        if (mCamera == null) {
            EMessage.obtain(parentHandler, 2, "无法打开摄像头");
            return;
        }
        try {
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setPreviewSize(videoWidth, videoHeight);
            parameters.setPreviewFormat(USE_NV21 ? ImageFormat.NV21 : ImageFormat.YV12);
            parameters.setPreviewFrameRate(videoRate);
            mCamera.setParameters(parameters);
        } catch (RuntimeException e) {
            showLog("摄像头不支持 " + videoWidth + "x" + videoHeight + "@" + videoRate);
        }
        mCamera.setPreviewCallback(previewCallback);
        textureView.setSurfaceTextureListener(surfaceTextureListener);
        if (textureView.isAvailable()) {
            startPreview(textureView.getSurfaceTexture());
        } else {
            detachedTexture = new SurfaceTexture(0);
            startPreview(detachedTexture);
        }
    }

    private void startPreview(SurfaceTexture surface) {
        if (mCamera == null) {
            return;
        }
        try {
            if (previewing) {
                mCamera.stopPreview();
            }
            mCamera.setPreviewTexture(surface);
            mCamera.setPreviewCallback(previewCallback);
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            EMessage.obtain(parentHandler, 2, "摄像头预览失败");
            return;
        }
        if (detachedTexture != null && surface != detachedTexture) {
            detachedTexture.release();
            detachedTexture = null;
        }
        if (!previewing) {
            previewing = true;
            // Posted: the subclass's handler does not exist yet while initView runs.
            parentHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCamera != null && !mMediaRecorderRecording && !isFinishing()) {
                        recorderStatusChange(RECORDER_STATUS.NORMAL, null);
                        focus(null);
                    }
                }
            });
        }
    }

    /**
     * Shows the focus frame (params null: centred) and focuses; the frame hides when done.
     */
    private void focus(RelativeLayout.LayoutParams params) {
        if (mCamera == null) {
            return;
        }
        EMessage.obtain(getHandler(), 9, params);
        try {
            mCamera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    EMessage.obtain(getHandler(), 10);
                }
            });
        } catch (RuntimeException e) {
            EMessage.obtain(getHandler(), 10);
        }
    }

    private void onFrame(byte[] data) {
        countFps();
        if (!mMediaRecorderRecording || !isWrite2SD || data == null
                || data.length < videoWidth * videoHeight * 3 / 2) {
            return;
        }
        if (isNeedOSD()) {
            ShowOSD(data);
        }
        long pts = getRecordPtsMicros();
        if (isFirstFrame) {
            String still = writeStill(data);
            if (still != null) {
                setVideoShotPath(still);
            }
            isFirstFrame = false;
        }
        int length = AVCEncode.EncodeOneFrame(encoderHandle.get(), data, encodeBuffer);
        if (length < 0) {
            errorVideoEncoding("视频编码失败,请重试");
            return;
        }
        if (length > 0) {
            getFrameData(encodeBuffer, length, pts);
        }
    }

    private void countFps() {
        long now = SystemClock.elapsedRealtime();
        if (fpsCount == 0) {
            fpsStartMillis = now;
        }
        fpsCount++;
        if (now - fpsStartMillis >= 1000) {
            EMessage.obtain(getHandler(), 11, (int) ((fpsCount - 1) * 1000L / (now - fpsStartMillis)), null);
            fpsCount = 0;
        }
    }

    /**
     * Saves a quarter-size JPEG of the frame as getFileName() + ".jpg" in the user's recording
     * files folder (the app's files folder without a user).
     *
     * @return its path, or null when it could not be written
     */
    private String writeStill(byte[] frame) {
        File dir;
        CheckUser2 checkUser2 = MyApplication.checkUser2();
        if (checkUser2.isCanUse() && checkUser2.getUser2().getAliveLocationPath() != null
                && checkUser2.getUser2().getAliveLocationPath().getFiles() != null) {
            dir = new File(checkUser2.getUser2().getAliveLocationPath().getFiles());
        } else {
            dir = getFilesDir();
        }
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        int scale = 4;
        int w = videoWidth / scale;
        int h = videoHeight / scale;
        int lumaSize = videoWidth * videoHeight;
        int chromaSize = lumaSize / 4;
        int[] colors = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int sx = x * scale;
                int sy = y * scale;
                int luma = frame[sy * videoWidth + sx] & 0xff;
                int u;
                int v;
                if (USE_NV21) {
                    int c = lumaSize + (sy / 2) * videoWidth + (sx / 2) * 2;
                    v = frame[c] & 0xff;
                    u = frame[c + 1] & 0xff;
                } else {
                    int c = (sy / 2) * (videoWidth / 2) + sx / 2;
                    v = frame[lumaSize + c] & 0xff;
                    u = frame[lumaSize + chromaSize + c] & 0xff;
                }
                int r = clamp(luma + (int) (1.402f * (v - 128)));
                int g = clamp(luma - (int) (0.344f * (u - 128) + 0.714f * (v - 128)));
                int b = clamp(luma + (int) (1.772f * (u - 128)));
                colors[y * w + x] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(colors, w, h, Bitmap.Config.ARGB_8888);
        File file = new File(dir, getFileName() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out)) {
                return null;
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        } finally {
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static int clamp(int c) {
        return c < 0 ? 0 : (c > 255 ? 255 : c);
    }

    /**
     * The recording clock in µs, shared by video frames and audio records: counted from the play
     * tap, or from the first stamp when recording was started otherwise. Never 0, which the index
     * writers read as "unset".
     */
    @Override
    public long getRecordPtsMicros() {
        long now = System.nanoTime() / 1000;
        synchronized (clockLock) {
            if (!clockStarted) {
                clockStarted = true;
                clockOriginMicros = now;
            }
            return Math.max(1, now - clockOriginMicros);
        }
    }

    private void restartRecordClock() {
        synchronized (clockLock) {
            clockStarted = true;
            clockOriginMicros = System.nanoTime() / 1000;
        }
    }

    @Override
    public void setOnclick() {
        iv_play_aliverecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMediaRecorderRecording) {
                    recorderStatusChange(RECORDER_STATUS.STOP, AliveRecorderStopType.CLICK);
                } else {
                    restartRecordClock();
                    recorderStatusChange(RECORDER_STATUS.PREPARE, null);
                }
            }
        });
        textureView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    int w = iv_fouse_aliverecord.getLayoutParams().width;
                    int h = iv_fouse_aliverecord.getLayoutParams().height;
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
                    params.leftMargin = (int) event.getX() - w / 2;
                    params.topMargin = (int) event.getY() - h / 2;
                    focus(params);
                    v.performClick();
                }
                return true;
            }
        });
    }

    /**
     * True for an IDR slice (NAL type 5) or a sequence parameter set (7), from the NAL header byte
     * after the start code.
     */
    protected boolean isIFrame(byte nalHeader) {
        int nalType = nalHeader & 0x1f;
        return nalType == 5 || nalType == 7;
    }

    /**
     * Releases the preview, the camera and the encoder; harmless when already released.
     */
    protected void releaseCamare() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            try {
                mCamera.stopPreview();
            } catch (RuntimeException ignored) {
            }
            mCamera.release();
            mCamera = null;
        }
        previewing = false;
        if (detachedTexture != null) {
            detachedTexture.release();
            detachedTexture = null;
        }
        long handle = encoderHandle.getAndSet(0);
        if (handle != 0) {
            AVCEncode.Destory(handle);
        }
    }

    @Override
    public void onMySaveInstanceState(Bundle outState) {
    }

    @Override
    public void childResume() {
    }

    /**
     * The device's back acts as the title bar's: finishWithClick() (a recording is stopped first).
     */
    @Override
    public void onBackPressed() {
        finishWithClick();
    }

    @Override
    protected void onDestroy() {
        recorderStatusChange(RECORDER_STATUS.DESTORY, null);
        super.onDestroy();
    }

    public abstract void startStop();

    public abstract void endStop(AliveRecorderStopType type);

    public abstract void errorVideoEncoding(String showMessage);

    public abstract void showLog(String log);

    protected abstract int getAudioNotEcodingSize();

    protected abstract Handler getHandler();

    /**
     * Draws the watermark into the frame, in place.
     */
    protected abstract void ShowOSD(byte[] rawData);

    /**
     * The encoder's bit rate.
     */
    protected abstract int getBit();

    protected abstract boolean isNeedOSD();

    /**
     * One encoded access unit, encoded[0, length), and its pts in µs.
     */
    protected abstract void getFrameData(byte[] encoded, int length, long ptsMicros);

    protected abstract void setVideoShotPath(String path);

    protected abstract String getFileName();
}
