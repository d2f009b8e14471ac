/*
 * Stand-in for the native FFmpeg-based codec library (libffmpeg's H.264 encoder behind com.ffmpeg.AVCEncode),
 * which is not available here. It produces a fake H.264 elementary stream: per frame an Annex-B access unit
 * 00 00 00 01, a NAL header (0x65 IDR slice for key frames, 0x41 non-IDR slice otherwise) and a small payload
 * derived from the picture (frame number, CRC-32 of the picture, a coarse grid of luma samples).
 */
package com.ffmpeg;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.CRC32;

public final class AVCEncode {
    private static final int GRID_W = 32;
    private static final int GRID_H = 18;
    /**
     * Bytes of one encoded frame: start code 4, NAL header 1, frame number 4, CRC 4, luma grid.
     */
    private static final int FRAME_BYTES = 4 + 1 + 4 + 4 + GRID_W * GRID_H;

    private static final Map<Long, Encoder> ENCODERS = new ConcurrentHashMap<Long, Encoder>();
    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1);

    private static final class Encoder {
        final int width;
        final int height;
        final int keyInterval;
        long frameIndex;

        Encoder(int width, int height, int keyInterval) {
            this.width = width;
            this.height = height;
            this.keyInterval = keyInterval;
        }
    }

    private AVCEncode() {
    }

    /**
     * @param keyInterval a key frame every this many frames (at least every frame when below 1)
     * @param useNV21     1 for NV21 input, 0 for YV12; both start with the luma plane used here
     * @return a handle, 0 on failure
     */
    public static long Initialize(int width, int height, int frameRate, int bitRate, int keyInterval, int p6, int p7,
            int useNV21) {
        if (width <= 0 || height <= 0) {
            return 0;
        }
        long handle = NEXT_HANDLE.getAndIncrement();
        ENCODERS.put(handle, new Encoder(width, height, Math.max(1, keyInterval)));
        return handle;
    }

    /**
     * Encodes one picture (width × height × 3 / 2 bytes) into out.
     *
     * @return the bytes written; -1 for an unknown handle, -2 for a short picture, -3 for a short out
     */
    public static int EncodeOneFrame(long handle, byte[] yuv, byte[] out) {
        Encoder encoder = ENCODERS.get(handle);
        if (encoder == null) {
            return -1;
        }
        int lumaSize = encoder.width * encoder.height;
        if (yuv == null || yuv.length < lumaSize) {
            return -2;
        }
        if (out == null || out.length < FRAME_BYTES) {
            return -3;
        }
        boolean key;
        long index;
        synchronized (encoder) {
            index = encoder.frameIndex++;
            key = index % encoder.keyInterval == 0;
        }
        int p = 0;
        out[p++] = 0;
        out[p++] = 0;
        out[p++] = 0;
        out[p++] = 1;
        out[p++] = (byte) (key ? 0x65 : 0x41);
        p = putInt(out, p, (int) index);
        CRC32 crc = new CRC32();
        crc.update(yuv, 0, Math.min(yuv.length, lumaSize * 3 / 2));
        p = putInt(out, p, (int) crc.getValue());
        for (int gy = 0; gy < GRID_H; gy++) {
            int y = (gy * encoder.height + encoder.height / 2) / GRID_H;
            for (int gx = 0; gx < GRID_W; gx++) {
                int x = (gx * encoder.width + encoder.width / 2) / GRID_W;
                out[p++] = yuv[y * encoder.width + x];
            }
        }
        return p;
    }

    public static void Destory(long handle) {
        ENCODERS.remove(handle);
    }

    private static int putInt(byte[] b, int p, int v) {
        b[p] = (byte) (v >>> 24);
        b[p + 1] = (byte) (v >>> 16);
        b[p + 2] = (byte) (v >>> 8);
        b[p + 3] = (byte) v;
        return p + 4;
    }
}
